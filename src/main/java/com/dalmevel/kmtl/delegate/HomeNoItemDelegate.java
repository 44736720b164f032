/*
 * Shows the static foot_view layout for Information items whose show type is 6. The layout carries
 * no item data, so convert leaves the holder unchanged.
 */
package com.dalmevel.kmtl.delegate;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.base.ItemViewDelegate;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.Information;

/**
 * 没有更多的时候
 */
public class HomeNoItemDelegate implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.foot_view;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 6;
    }

    /**
     * The footer has no item-specific fields to fill.
     */
    @Override
    public void convert(ViewHolder holder, Information information, int position) {

    }
}
