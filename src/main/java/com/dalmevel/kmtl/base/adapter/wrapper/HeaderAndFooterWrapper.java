/*
 * Wraps another RecyclerView adapter and forwards every call to it: view types, holder creation,
 * binding, counts and the attach, detach and recycle callbacks. The wrapped list therefore looks
 * unchanged to the RecyclerView. Subclasses such as EmptyWrapper override single calls. The
 * observer registered in the constructor turns any change in the inner adapter into a full
 * notifyDataSetChanged on the wrapper, so a chain of wrappers passes each change outward to the
 * view.
 */
package com.dalmevel.kmtl.base.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Header/footer wrapper. No caller adds header or footer views at this level (lists add theirs
 * through XRecyclerView.addHeaderView / addFootView), so its slots stay empty and every row is
 * handed to the inner adapter unchanged.
 */
@SuppressWarnings("unchecked")
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as a raw type so that holders of any class pass through. The calls on it are therefore
     * unchecked, which the class-level suppression covers.
     */
    protected RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        // The adapter must be non-null, since it is used straight away. Each wrapper built this
        // way adds one observer to its inner adapter.
        mInnerAdapter = adapter;
        // The lists keep changing only the inner adapter (setNewData), so its changes are passed on
        // to whoever holds this wrapper.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Range events become full refreshes because positions are not translated, and a
                // subclass may change the count. For example, an inner list going from 0 to 3
                // items sends onItemRangeInserted(0, 3), but an EmptyWrapper above goes from 1 row
                // to 3, which a forwarded insert of 3 would misreport.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are passed unchanged because this level adds no rows of its own.
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Attach and detach are forwarded so an inner adapter that reacts to its RecyclerView
        // still receives the call.
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }
}
