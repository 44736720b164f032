/*
 * Shows the comment list for one news item under a header with its title, time and source. start
 * puts four extras into the intent. init copies the three text extras into the header and puts a
 * CommentListFragment built from "newsId" into the container, replacing any fragment already
 * there.
 */
package com.dalmevel.kmtl.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.fragment.CommentListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论
 */
@ContentView(R.layout.activity_news_comment)
public class NewsCommentActivity extends BaseActivity {

    @ViewInject(R.id.comment_news_title)
    TextView newsTitleTv;
    @ViewInject(R.id.comment_news_time)
    TextView newsTimeTv;
    @ViewInject(R.id.comment_news_source)
    TextView newsSourceTv;

    /**
     * The extras set here are read back by init under the same keys, so a rename must change both
     * places.
     */
    public static void start(Context context, String newsId, String newsTitle, String newsTime, String newsSource) {
        Intent intent = new Intent(context, NewsCommentActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("newsTitle", newsTitle);
        intent.putExtra("newsTime", newsTime);
        intent.putExtra("newsSource", newsSource);
        context.startActivity(intent);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("评论");
        tv_back.setVisibility(View.VISIBLE);
        newsTitleTv.setText(getIntent().getStringExtra("newsTitle"));
        newsTimeTv.setText(getIntent().getStringExtra("newsTime"));
        newsSourceTv.setText(getIntent().getStringExtra("newsSource"));
        // The fragment gets only the news id; the title, time and source stay in this activity's
        // header.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment_news_container, CommentListFragment.newInstance(getIntent().getStringExtra("newsId"))).commit();
    }

    /**
     * Only the back button is bound here, and it closes the screen.
     */
    @Event({R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

}
