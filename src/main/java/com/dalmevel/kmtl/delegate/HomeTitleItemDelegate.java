/*
 * Renders Information items with show type 7 as a section heading using home_item_title. Only the
 * item's title is bound, into tv_column_title; no other fields or click state are used.
 */
package com.dalmevel.kmtl.delegate;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.base.ItemViewDelegate;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.Information;

/**
 * 首页的标题
 */
public class HomeTitleItemDelegate implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.home_item_title;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 7;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        holder.setText(R.id.tv_column_title,information.getTitle());
    }
}
