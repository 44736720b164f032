/*
 * Favorites screen with two tabs, a CollectFragment and an XhhdFragment created with "2". They are
 * bound to the pager through MyIndicatorAdapter, with titles matched to fragments by index. The
 * back view closes the screen.
 */
package com.dalmevel.kmtl.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MyIndicatorAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.fragment.my.CollectFragment;
import com.dalmevel.kmtl.fragment.zgty.XhhdFragment;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_collect)
public class MyCollectActivity extends BaseActivity {
    @ViewInject(R.id.collect_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.collect_viewPager)
    ViewPager vp;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("收藏");
        CommonUtils.setScrollIndicatorViewAttribute(mContext,scrollIndicatorView);
        // Keeps pages up to two away alive, so switching between the two tabs never rebuilds
        // either fragment.
        vp.setOffscreenPageLimit(2);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView,vp);
        List<Fragment> fgs = new ArrayList<>();
        fgs.add(new CollectFragment());
        fgs.add(XhhdFragment.newInstance("2"));
        // Titles pair with fgs by position: the first title labels CollectFragment and the second
        // labels the XhhdFragment.
        List<String> titles = new ArrayList<>();
        titles.add("我的资讯");
        titles.add("我的活动");
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(),mContext,titles,fgs));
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
