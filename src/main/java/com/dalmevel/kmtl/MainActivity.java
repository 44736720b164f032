/*
 * Hosts the four main tabs. A FixedIndicatorView is bound to an SViewPager through
 * IndicatorViewPager, and MyAdapter supplies each tab's label view and fragment. Swiping between
 * pages is turned off, so only indicator taps change the page. init also registers a receiver that
 * finishes this activity on the "exit_login" broadcast and starts an update check. onDestroy
 * unregisters that receiver, so registration and unregistration stay paired.
 */
package com.dalmevel.kmtl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.fragment.main.MainFragment;
import com.dalmevel.kmtl.fragment.matrix.MatrixFragment;
import com.dalmevel.kmtl.fragment.my.MyFragment;
import com.dalmevel.kmtl.fragment.vote.VoteFragment;
import com.dalmevel.kmtl.utils.UpdateUtils;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.tabmain_indicator)
    private FixedIndicatorView fixedIndicatorView;

    @ViewInject(R.id.tabmain_viewPager)
    private SViewPager sViewPager;
    /**
     * Kept as a field because the MyAdapter constructor reads it; it must be assigned before the
     * adapter is built, as init does.
     */
    private MainFragment mainFragment;

    @Override
    protected void init(Bundle savedInstanceState) {

        mainFragment = new MainFragment();

        // The first colour goes to the selected tab's text and the second to unselected tabs.
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(
                Color.parseColor("#28a0d6"),Color.parseColor("#999999")));

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicatorView,sViewPager);

        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        sViewPager.setCanScroll(false);
        // With four pages, a limit of 4 keeps every tab's fragment alive instead of recreating it
        // when the user switches tabs.
        sViewPager.setOffscreenPageLimit(4);

        // Any component that sends this action closes the main screen, for example on logout.
        registerReceiver(myBroadCastReceiver,new IntentFilter("exit_login"));
        UpdateUtils update = new UpdateUtils(this);
        update.update();
    }

    BroadcastReceiver myBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("exit_login".equals(action)) {
                finish();
            }
        }
    };

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * tabNames, tabIcons and fragmentList must keep the same length and order, because
         * getCount uses tabNames.length and each position indexes all three.
         */
        private String[] tabNames = {"首页","基层矩阵","投票调查","我的"};
        private int[] tabIcons = {R.drawable.tab_index_selector,R.drawable.tab_jz_selector,
                R.drawable.tab_dc_selector,R.drawable.tab_my_selector};

        /**
         * Filled once in the constructor, so getFragmentForPage returns the same instance for a
         * position every time.
         */
        private List<Fragment> fragmentList = new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentList.add(mainFragment);
            fragmentList.add(new MatrixFragment());
            fragmentList.add(new VoteFragment());
            fragmentList.add(new MyFragment());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            // Reuses the view handed back by the indicator and inflates tab_main only when there
            // is none; the cast requires that layout's root to be a TextView.
            TextView textView = (TextView) convertView;
            if (convertView == null){
                textView = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.tab_main,container,false);
            }

            textView.setText(tabNames[position]);
            // Places the tab icon above the label.
            textView.setCompoundDrawablesWithIntrinsicBounds(0,tabIcons[position],0,0);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragmentList.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadCastReceiver);
    }
}
