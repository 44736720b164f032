/*
 * Shows three fixed tabs under a scrolling title bar, with tab titles and fragments built as two
 * lists in the same order and bound to the pager through IndicatorViewPager and
 * MyIndicatorAdapter. The back button closes it.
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
import com.dalmevel.kmtl.fragment.wybz.BzcxFragment;
import com.dalmevel.kmtl.fragment.wybz.RxlyFragment;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 我要帮助
 */
@Deprecated
@ContentView(R.layout.activity_wybz)
public class WybzActivity extends BaseActivity {

    /**
     * Both views are injected from activity_wybz before init runs.
     */
    @ViewInject(R.id.wybz_indicator)
    ScrollIndicatorView scrollIndicatorView;      //滚动标题栏
    @ViewInject(R.id.wybz_viewPager)
    ViewPager vp;

    @Override
    protected void init(Bundle savedInstanceState) {

        tv_title.setText("我要帮助");

        CommonUtils.setScrollIndicatorViewAttribute(mContext,scrollIndicatorView);

        List<String> titles = new ArrayList<>();
        titles.add("政策导航");
        titles.add("111热线");
        titles.add("补助查询");
        // A limit of 3 matches the tab count, so all three pages stay alive once created.
        vp.setOffscreenPageLimit(titles.size());

        List<Fragment> fragmentList = new ArrayList<>();

        // This tab's ListFragment gets an empty column id.
        fragmentList.add(ListFragment.newInstance(""));                //政策导航
        fragmentList.add(new RxlyFragment());                          //热线留言
        fragmentList.add(new BzcxFragment());                            //补助查询

        // The indicator was styled above, before the adapter binds titles and fragments to it.
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList));
    }


    /**
     * Tapping back finishes the activity.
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
