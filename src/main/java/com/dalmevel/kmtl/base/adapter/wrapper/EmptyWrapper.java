package com.dalmevel.kmtl.base.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalmevel.kmtl.base.adapter.base.ViewHolder;

/**
 * Shows one row holding the empty view while the inner adapter has no rows; otherwise every row
 * is the inner adapter's.
 */
@SuppressWarnings("unchecked")
public class EmptyWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    private RecyclerView.Adapter mInnerAdapter;
    private int mEmptyLayoutId;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // The lists keep changing only the inner adapter (setNewData), so its change
        // notifications are passed on. A change that ends or starts the empty state replaces the
        // whole content (the empty row comes or goes).
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (isEmpty()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeChanged(positionStart, itemCount);
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (isEmpty()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (hasEmptyView() && mInnerAdapter.getItemCount() == itemCount) {
                    // The inner adapter was empty before: the empty row goes.
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(positionStart, itemCount);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (isEmpty()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    private boolean hasEmptyView() {
        return mEmptyLayoutId != 0;
    }

    private boolean isEmpty() {
        return hasEmptyView() && mInnerAdapter.getItemCount() == 0;
    }

    public void setEmptyView(int layoutId) {
        mEmptyLayoutId = layoutId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return ITEM_TYPE_EMPTY;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, mEmptyLayoutId);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM_TYPE_EMPTY) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        if (isEmpty()) {
            return 1;
        }
        return mInnerAdapter.getItemCount();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != ITEM_TYPE_EMPTY) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != ITEM_TYPE_EMPTY) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != ITEM_TYPE_EMPTY) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }
}
