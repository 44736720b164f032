/*
 * Fills one question row from a QuestionModel: title, creation time and question text go into
 * three text views, and the reply flag picks the label and background of the reply badge.
 */
package com.dalmevel.kmtl.adapter.bz;

import android.content.Context;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.QuestionModel;

import java.util.List;

public class QuestionAdapter extends CommonAdapter<QuestionModel> {

    public QuestionAdapter(Context context, int layoutId, List<QuestionModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, QuestionModel questionModel, int position) {
        holder.setText(R.id.tv_question_title, questionModel.getTitle());
        holder.setText(R.id.tv_question_time, questionModel.getCreateTime());
        holder.setText(R.id.tv_question_content, questionModel.getQuestion());

        TextView textView = holder.getView(R.id.tv_replay);
        // Both branches set text and background, so the badge keeps nothing from an earlier item.
        // Apart from the label, the two mipmap images are the only difference.
        if (questionModel.isReply()) {
            textView.setText("已回复");
            textView.setBackgroundResource(R.mipmap.question_replyed);
        } else {
            textView.setText("未回复");
            textView.setBackgroundResource(R.mipmap.question_unreply);
        }
    }
}
