/*
 * Multi-type adapter for home-feed Information items that registers three item delegates. The base
 * MultiItemTypeAdapter asks the delegates which one renders each item.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;

import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.delegate.HomeNoItemDelegate;
import com.dalmevel.kmtl.delegate.HomeTitleItemDelegate;
import com.dalmevel.kmtl.delegate.ItemDelegate4;
import com.dalmevel.kmtl.entity.Information;

import java.util.List;

public class HomeAdapter extends MultiItemTypeAdapter<Information> {
    public HomeAdapter(Context context, List<Information> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemDelegate4());
        addItemViewDelegate(new HomeTitleItemDelegate());
        addItemViewDelegate(new HomeNoItemDelegate());
    }
}
