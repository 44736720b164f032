package com.dalmevel.kmtl.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of dividerPx between the cells of a grid (or the rows of a list), painted in color. The
 * outer edges get no gap; the cells of a row share the horizontal gaps evenly, so they keep the
 * same width. A horizontal list or grid gets the same gaps with the axes swapped.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerPx;
    private Paint paint;

    public GridDividerItemDecoration(int dividerPx, int color) {
        this.dividerPx = dividerPx;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        // Column c gets c/n of the gap on its left and the rest of its share on its right, so
        // every cell gives up (n-1)/n of a gap in total.
        int left = column * dividerPx / spanCount;
        int right = dividerPx - (column + 1) * dividerPx / spanCount;
        int top = position >= spanCount ? dividerPx : 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.set(top, left, 0, right);
        } else {
            outRect.set(left, top, right, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int decoratedLeft = layoutManager.getDecoratedLeft(child);
            int decoratedTop = layoutManager.getDecoratedTop(child);
            int decoratedRight = layoutManager.getDecoratedRight(child);
            int decoratedBottom = layoutManager.getDecoratedBottom(child);
            // The four strips between the cell and its decorated bounds.
            c.drawRect(decoratedLeft, decoratedTop, decoratedRight, child.getTop(), paint);
            c.drawRect(decoratedLeft, child.getBottom(), decoratedRight, decoratedBottom, paint);
            c.drawRect(decoratedLeft, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), decoratedRight, child.getBottom(), paint);
        }
    }
}
