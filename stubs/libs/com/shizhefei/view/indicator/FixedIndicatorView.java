// Stand-in for com.shizhefei.view.indicator.FixedIndicatorView (shizhefei ViewPagerIndicator
// library), written from the app's callers: a row of tabs of equal width; tapping a tab selects
// it, the transition listener styles the tabs and the optional scroll bar marks the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private final boolean equalWidth;
    private TabAdapter adapter;
    private OnItemSelectedListener itemSelectedListener;
    private OnTransitionListener transitionListener;
    private ScrollBar scrollBar;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;
    /** Run whenever the marked position moves (used by ScrollIndicatorView to follow it). */
    Runnable positionWatcher;

    public FixedIndicatorView(Context context) {
        this(context, true);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.equalWidth = true;
        setOrientation(HORIZONTAL);
    }

    FixedIndicatorView(Context context, boolean equalWidth) {
        super(context);
        this.equalWidth = equalWidth;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams lp = new LayoutParams(equalWidth ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            addView(tab, lp);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pre = currentItem;
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(v, position, pre);
                    }
                    setCurrentItem(position);
                }
            });
        }
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        setCurrentItem(currentItem);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.transitionListener = listener;
        applyTransition();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
        applyTransition();
        positionChanged();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        applyTransition();
        positionChanged();
    }

    int getScrollPosition() {
        return scrollPosition;
    }

    float getScrollOffset() {
        return scrollOffset;
    }

    /** Centre x of the marked position, between two tabs while a page scroll is under way. */
    int markedCenterX() {
        View from = getChildAt(scrollPosition);
        if (from == null) {
            return 0;
        }
        float center = from.getLeft() + from.getWidth() / 2f;
        View to = getChildAt(scrollPosition + 1);
        if (to != null && scrollOffset > 0) {
            float toCenter = to.getLeft() + to.getWidth() / 2f;
            center += (toCenter - center) * scrollOffset;
        }
        return Math.round(center);
    }

    private void applyTransition() {
        if (transitionListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            float percent = 0;
            if (i == scrollPosition) {
                percent = 1 - scrollOffset;
            } else if (i == scrollPosition + 1) {
                percent = scrollOffset;
            }
            transitionListener.onTransition(getChildAt(i), i, percent);
        }
    }

    private void positionChanged() {
        invalidate();
        if (positionWatcher != null) {
            positionWatcher.run();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View from = getChildAt(scrollPosition);
        if (scrollBar == null || from == null) {
            return;
        }
        float tabWidth = from.getWidth();
        View to = getChildAt(scrollPosition + 1);
        if (to != null && scrollOffset > 0) {
            tabWidth += (to.getWidth() - tabWidth) * scrollOffset;
        }
        int barWidth = scrollBar.getWidth(Math.round(tabWidth));
        int barHeight = scrollBar.getHeight(getHeight());
        int left = markedCenterX() - barWidth / 2;
        scrollBar.draw(canvas, left, getHeight() - barHeight, left + barWidth, getHeight());
    }
}
