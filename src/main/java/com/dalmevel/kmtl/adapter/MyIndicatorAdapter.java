package com.dalmevel.kmtl.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * Text tabs over fragment pages. titles and fragments pair by index; the page count follows
 * fragments, so extra titles (ColumnActivity with an unmatched column id) get no tab.
 */
public class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;
    private List<String> titles;
    private List<Fragment> fragments;

    public MyIndicatorAdapter(FragmentManager fragmentManager, Context context, List<String> titles, List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The tab is a TextView, so the indicator's OnTransitionTextListener can colour and size it.
        TextView textView = (TextView) convertView;
        if (convertView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.indicator_tab, container, false);
        }
        textView.setText(titles.get(position));
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
