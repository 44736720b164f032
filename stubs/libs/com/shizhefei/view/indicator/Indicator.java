// Stand-in for com.shizhefei.view.indicator.Indicator (shizhefei ViewPagerIndicator library),
// written from the app's callers: the tab strip contract shared by FixedIndicatorView and
// ScrollIndicatorView, as IndicatorViewPager drives it.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    /** Supplies the tab views. */
    interface TabAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    /** Told when the user taps a tab. */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Styles a tab view by how selected it is (0 = not selected, 1 = selected). */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    void setAdapter(TabAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);

    void setCurrentItem(int item);

    int getCurrentItem();

    /** Follows a page scroll: positionOffset of the way from tab position to tab position + 1. */
    void onPageScrolled(int position, float positionOffset);
}
