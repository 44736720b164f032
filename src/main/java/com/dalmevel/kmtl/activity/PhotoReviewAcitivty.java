/*
 * Full-screen viewer for one image, loaded by Fresco from the "url" extra. jump builds that
 * intent, so callers start the viewer through it. Tapping the photo shows or hides the title bar,
 * and back closes the screen.
 */
package com.dalmevel.kmtl.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_photo_review_acitivty)
public class PhotoReviewAcitivty extends BaseActivity {


    @ViewInject(R.id.sdv_photo)
    private SimpleDraweeView sdv_photo;

    @ViewInject(R.id.top_rl)
    private RelativeLayout top_rl;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("图片浏览");
        // Requires the "url" extra that jump puts into the intent.
        sdv_photo.setImageURI(Uri.parse(getIntent().getStringExtra("url")));

    }

    @Event(value = {R.id.tv_back,R.id.sdv_photo})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.sdv_photo:
                // Tapping the photo toggles the title bar
                if (top_rl.getVisibility()==View.VISIBLE){
                    top_rl.setVisibility(View.GONE);
                }else {
                    top_rl.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
    }
    /**
     * Works from any Context that can start an activity, for example a list item's click handler.
     */
    public static void jump(Context cxt,String url){
        Intent mIntent=new Intent(cxt, PhotoReviewAcitivty.class);
        mIntent.putExtra("url",url);
        cxt.startActivity(mIntent);
    }
}
