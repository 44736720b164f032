/*
 * Shows three fixed learning tabs under a scrolling title bar, with titles and fragments built as
 * parallel lists in the same order and handed to MyIndicatorAdapter through IndicatorViewPager.
 * The back button closes the screen.
 */
package com.dalmevel.kmtl.activity.tenColumn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MyIndicatorAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.fragment.ListFragment;
import com.dalmevel.kmtl.fragment.wyxx.ZxktFragment;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 我要学习
 */
@Deprecated
@ContentView(R.layout.activity_wyxx)
public class WyxxActivity extends BaseActivity {

    /**
     * Injected from activity_wyxx, so both are set before init runs.
     */
    @ViewInject(R.id.wyxx_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.wyxx_viewPager)
    ViewPager vp;

    @Override
    protected void init(Bundle savedInstanceState) {

        tv_title.setText("我要学习");

        CommonUtils.setScrollIndicatorViewAttribute(mContext, scrollIndicatorView);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("书刊亭");
        titles.add("在线课堂");
        titles.add("知识闯关");

        List<Fragment> fgList = new ArrayList<>();
        // The first and third tabs both get ListFragment.newInstance(""), so they are given the
        // same argument.
        fgList.add(ListFragment.newInstance(""));                       //书刊亭
        fgList.add(new ZxktFragment());                                 //在线课堂
        fgList.add(ListFragment.newInstance(""));                       //知识闯关

        // The limit equals the tab count of 3, which keeps every page alive once created.
        vp.setOffscreenPageLimit(titles.size());
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fgList));
    }

    /**
     * The back button finishes the activity.
     */
    @Event(value = R.id.tv_back)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
