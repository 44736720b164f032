/*
 * Multi-type adapter for Information lists that registers five delegates, ItemDelegate0 through
 * ItemDelegate4. MultiItemTypeAdapter asks them which one renders each item. Unlike HomeAdapter,
 * it adds ItemDelegate0 to 3 and leaves out the two home delegates.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;

import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.delegate.ItemDelegate0;
import com.dalmevel.kmtl.delegate.ItemDelegate1;
import com.dalmevel.kmtl.delegate.ItemDelegate2;
import com.dalmevel.kmtl.delegate.ItemDelegate3;
import com.dalmevel.kmtl.delegate.ItemDelegate4;
import com.dalmevel.kmtl.entity.Information;

import java.util.List;

public class ListAdapter extends MultiItemTypeAdapter<Information> {

    public ListAdapter(Context cxt, List<Information> data) {
        super(cxt, data);
        addItemViewDelegate(new ItemDelegate0());
        addItemViewDelegate(new ItemDelegate1());
        addItemViewDelegate(new ItemDelegate2());
        addItemViewDelegate(new ItemDelegate3());
        addItemViewDelegate(new ItemDelegate4());
    }

}
