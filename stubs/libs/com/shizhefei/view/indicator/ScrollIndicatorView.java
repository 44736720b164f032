// Stand-in for com.shizhefei.view.indicator.ScrollIndicatorView (shizhefei ViewPagerIndicator
// library), written from the app's callers: a horizontally scrolling row of tabs (each as wide as
// its content, stretched to fill when they all fit) that keeps the selected tab in view.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final FixedIndicatorView tabStrip;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new FixedIndicatorView(context, false);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tabStrip.positionWatcher = new Runnable() {
            @Override
            public void run() {
                followMarkedTab(tabStrip.getScrollOffset() == 0);
            }
        };
    }

    private void followMarkedTab(boolean smooth) {
        if (getWidth() == 0) {
            return;
        }
        int target = tabStrip.markedCenterX() - getWidth() / 2;
        if (smooth) {
            smoothScrollTo(target, 0);
        } else {
            scrollTo(target, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        followMarkedTab(false);
    }

    @Override
    public void setAdapter(TabAdapter adapter) {
        tabStrip.setAdapter(adapter);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        tabStrip.setOnItemSelectListener(listener);
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        tabStrip.setOnTransitionListener(listener);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        tabStrip.setScrollBar(scrollBar);
    }

    @Override
    public void setCurrentItem(int item) {
        tabStrip.setCurrentItem(item);
    }

    @Override
    public int getCurrentItem() {
        return tabStrip.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        tabStrip.onPageScrolled(position, positionOffset);
    }
}
