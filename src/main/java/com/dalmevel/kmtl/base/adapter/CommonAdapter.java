/*
 * Turns MultiItemTypeAdapter into a single-layout adapter. The constructor registers one delegate
 * that accepts every item and hands binding to the subclass's convert. That delegate is added
 * first and always accepts, so it gets view type 0 and getItemViewType never reaches its
 * exception.
 */
package com.dalmevel.kmtl.base.adapter;

import android.content.Context;

import com.dalmevel.kmtl.base.adapter.base.ItemViewDelegate;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;

import java.util.List;

/*
* 单一布局的列表适配器: 所有数据项都用同一个布局, 由子类的convert绑定数据
* */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);

        // layoutId is final so the anonymous delegate can capture it. Every row inflates this one
        // layout.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * The position passed in is the one MultiItemTypeAdapter computes, not necessarily the index
     * of t in the data list.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);
}
