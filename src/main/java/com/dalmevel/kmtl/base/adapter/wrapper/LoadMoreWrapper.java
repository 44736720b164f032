package com.dalmevel.kmtl.base.adapter.wrapper;

import android.support.v7.widget.RecyclerView;

/**
 * Load-more wrapper. No caller gives this level a load-more view (the list's load-more row is
 * XRecyclerView's own footer), so it adds no row and hands every row to the inner adapter.
 */
public class LoadMoreWrapper extends HeaderAndFooterWrapper {

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
