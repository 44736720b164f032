/*
 * Shows the activities the user signed up for by placing an XhhdFragment created with "3" into the
 * container; the back view closes the screen.
 */
package com.dalmevel.kmtl.activity.my;

import android.os.Bundle;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.fragment.zgty.XhhdFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 我报名的活动
 */
@ContentView(R.layout.activity_join_xhhd)
public class MyJoinXhhdActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("我报名的活动");
        getSupportFragmentManager().beginTransaction().replace(R.id.container_ll,XhhdFragment.newInstance("3")).commit();
    }
    @Event({R.id.tv_back})
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
