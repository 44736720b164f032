/*
 * Builds a four-tab screen: a fixed indicator bar above a swipeable pager, both driven by one
 * IndicatorViewPager. The inner adapter supplies each tab's label and icon and the fragment for
 * each page, all looked up by the same position.
 */
package com.dalmevel.kmtl.activity.wyjl.qthd;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.fragment.qthd.AllTeamListFragment;
import com.dalmevel.kmtl.fragment.qthd.MyTeamFragment;
import com.dalmevel.kmtl.fragment.qthd.TeamHtListFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qthd)
public class QthdActivity extends BaseActivity {

    @ViewInject(R.id.qthd_indicator)
    FixedIndicatorView fixedIndicatorView;
    @ViewInject(R.id.qthd_vp)
    SViewPager sViewPager;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("群体互动");
        // The first colour is applied to the selected tab's text and the second to the other tabs
        // as pages change.
        fixedIndicatorView.setOnTransitionListener(
                new OnTransitionTextListener().setColor(Color.parseColor("#269fd6"), Color.parseColor("#999999")));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, sViewPager);
        indicatorViewPager.setAdapter(new QthdTopAdapter(getSupportFragmentManager()));
        sViewPager.setCanScroll(true);
        // With four pages, a limit of 4 keeps each fragment alive once created, so switching tabs
        // does not rebuild them.
        sViewPager.setOffscreenPageLimit(4);
    }

    @Event({R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private class QthdTopAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * tabNames, tabIcons and fragmentList are parallel by index; getCount uses tabNames, so
         * all three must keep the same length and order.
         */
        private String[] tabNames = {"我的小组", "小组列表", "最新话题", "我的话题"};
        private int[] tabIcons = {R.drawable.team_wdxz_bg, R.drawable.team_xzlb_bg,
                R.drawable.team_zxht_bg, R.drawable.team_wdht_bg};
        private List<Fragment> fragmentList = new ArrayList<>();

        public QthdTopAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Fragments are created once here, and getFragmentForPage returns these same instances
            // on every call.
            fragmentList.add(new MyTeamFragment());
            fragmentList.add(new AllTeamListFragment());
            // The two topic pages differ only in the first argument to newInstance; the second is
            // empty here, whereas the team page passes a team id.
            fragmentList.add(TeamHtListFragment.newInstance(2, ""));
            fragmentList.add(TeamHtListFragment.newInstance(1, ""));
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView textView = null;
            // A recycled tab view is reused, so text and icon are set on every call to overwrite
            // what an earlier position left.
            if (convertView == null) {
                textView = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.qthd_top_item, container, false);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(tabNames[position]);
            // The icon goes in the top slot, drawing it above the label at its intrinsic size.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragmentList.get(position);
        }
    }
}
