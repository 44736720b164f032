/*
 * Adds an empty state to the pass-through wrapper. Once setEmptyView gives a layout, an inner
 * adapter with zero rows makes this report a single row of type ITEM_TYPE_EMPTY built from that
 * layout. The lifecycle callbacks skip that row, so the inner adapter only sees holders it
 * created. Because the base class observes the inner adapter, a setNewData there reaches this
 * wrapper and the count switches between 1 and the real size.
 */
package com.dalmevel.kmtl.base.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalmevel.kmtl.base.adapter.base.ViewHolder;

/**
 * Shows one row holding the empty view while the inner adapter has no rows; otherwise every row
 * is the inner adapter's.
 */
public class EmptyWrapper extends HeaderAndFooterWrapper {
    /**
     * Integer.MAX_VALUE - 1 keeps this type clear of the small delegate keys 0, 1, 2 and so on
     * that MultiItemTypeAdapter hands out.
     */
    public static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    private int mEmptyLayoutId;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    private boolean isEmpty() {
        // With no layout set (id 0), the empty row never appears, even for an empty list.
        return mEmptyLayoutId != 0 && mInnerAdapter.getItemCount() == 0;
    }

    public void setEmptyView(int layoutId) {
        mEmptyLayoutId = layoutId;
        // Notifies so that a list already showing zero rows switches to the empty row at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? ITEM_TYPE_EMPTY : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, mEmptyLayoutId);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row has nothing to bind. Passing it on would make the inner adapter read
        // position 0 of an empty data list.
        if (holder.getItemViewType() != ITEM_TYPE_EMPTY) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? 1 : super.getItemCount();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != ITEM_TYPE_EMPTY) {
            super.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != ITEM_TYPE_EMPTY) {
            super.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != ITEM_TYPE_EMPTY) {
            super.onViewRecycled(holder);
        }
    }
}
