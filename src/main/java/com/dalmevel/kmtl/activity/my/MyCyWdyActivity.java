/*
 * Hosts a CyListFragment for one of four categories chosen by a type string. start maps "1" to "4"
 * to a header title and passes both the title and the type as extras. init reads them back and
 * places the fragment in the container.
 */
package com.dalmevel.kmtl.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.fragment.CyListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 我的文学(1)、书画(2)、摄影(3)、才艺(4)
 */
@ContentView(R.layout.activity_my_cy)
public class MyCyWdyActivity extends BaseActivity {
    private String type = "";

    public static void start(Context context,String type){
        Intent intent = new Intent(context,MyCyWdyActivity.class);
        // Any type other than "1" to "4" leaves the title empty, but the type is still passed on
        // unchanged.
        String title = "";
        if ("1".equals(type)){
            title = "我的文学";
        }else if ("2".equals(type)){
            title = "我的书画";
        }else if ("3".equals(type)){
            title = "我的摄影";
        }else if ("4".equals(type)){
            title = "我的才艺";
        }
        intent.putExtra("title",title);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText(getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        // The type string is handed to the fragment exactly as received.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_cy_container_ll,CyListFragment.newInstance(type)).commit();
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
