/*
 * Shows a titled screen with a swipeable tab strip whose pages are list fragments, one per entry
 * of the launching intent's "codeList" extra. init reads the "title" extra, shortens it for the
 * header, then calls loadData, which builds the fragments and binds them to the pager through
 * MyIndicatorAdapter with three fixed tab titles. The back view closes the screen.
 */
package com.dalmevel.kmtl.activity.matrix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MyIndicatorAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.entity.BannerInfo;
import com.dalmevel.kmtl.fragment.ListFragment;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 矩阵子类activity(显示3个Tab分类)
 */
@ContentView(R.layout.activity_jz_child)
public class JzChildActivity extends BaseActivity {
    private List<BannerInfo> bannerInfoList;
    @ViewInject(R.id.jz_child_viewPager)
    private ViewPager vp;
    @ViewInject(R.id.jd_child_indicator)
    ScrollIndicatorView scrollIndicatorView;
    private Intent bdIntent;

    @Override
    public void init(Bundle savedInstanceState) {
        tv_back.setVisibility(View.VISIBLE);
        bdIntent = getIntent();
        String title = bdIntent.getStringExtra("title");
        // The "title" extra must be present, since length() is called on it directly; a
        // 10-character title shows its first 7 characters followed by "...".
        if (title.length() > 7) {
            tv_title.setText(title.substring(0, 7) + "...");
        } else {
            tv_title.setText(title);
        }
        // Must run after bdIntent is assigned above, because loadData reads "codeList" from it.
        loadData();
    }


    @Event(R.id.tv_back)
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
        }
    }

    private void loadData() {
        List<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> codeList = bdIntent.getStringArrayListExtra("codeList");
        // One ListFragment per code, in the list's order; the "codeList" extra must be present for
        // this loop.
        for (String s : codeList) {
            fragmentList.add(ListFragment.newInstance(s));
        }
        // Uses the page count as the limit so every page stays alive offscreen and swiping never
        // rebuilds a fragment.
        vp.setOffscreenPageLimit(fragmentList.size());
        CommonUtils.setScrollIndicatorViewAttribute(mContext,scrollIndicatorView);
        // Titles are paired with fragmentList by index, so the first code's page gets the first
        // title.
        List<String> titles = new ArrayList<>();
        titles.add("工会动态");
        titles.add("职工风采");
        titles.add("帮扶救助");
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList));
    }
    @Event({R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
