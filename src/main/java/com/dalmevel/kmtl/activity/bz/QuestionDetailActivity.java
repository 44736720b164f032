/*
 * Shows one question from the serializable "questionModel" extra, which MyQuestionActivity puts in
 * when a row is tapped. init fills in the title, creation time and content, then sets the reply
 * badge and reply text from isReply. The back button finishes the screen.
 */
package com.dalmevel.kmtl.activity.bz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.entity.QuestionModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_question_detail)
public class QuestionDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_replay)
    private TextView tv_replay;
    @ViewInject(R.id.tv_question_title)
    private TextView tv_question_title;
    @ViewInject(R.id.tv_question_time)
    private TextView tv_question_time;
    @ViewInject(R.id.tv_question_content)
    private TextView tv_question_content;
    @ViewInject(R.id.tv_question_replay)
    private TextView tv_question_replay;

    /**
     * Read from the intent in init; the caller must supply it, since every field shown comes from
     * it.
     */
    private QuestionModel questionModel;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("详情");

        questionModel = (QuestionModel) getIntent().getSerializableExtra("questionModel");

        tv_question_title.setText(questionModel.getTitle());
        tv_question_time.setText(questionModel.getCreateTime());
        tv_question_content.setText(questionModel.getQuestion());
        // A replied question gets the "已回复" badge and its answer text. Otherwise it gets the "未回复"
        // badge and the placeholder "暂无回复" in place of an answer.
        if(questionModel.isReply()) {
            tv_replay.setText("已回复");
            tv_question_replay.setText(questionModel.getAnswer());
            tv_replay.setBackgroundResource(R.mipmap.question_replyed);
        }else {
            tv_replay.setText("未回复");
            tv_question_replay.setText("暂无回复");
            tv_replay.setBackgroundResource(R.mipmap.question_unreply);
        }
    }

    @Event(value = {R.id.tv_back})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
