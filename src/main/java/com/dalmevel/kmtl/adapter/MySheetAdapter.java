/*
 * Binds each CommonModel's text into item_tv. The model's image and select flag are not used by
 * this adapter.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.List;

public class MySheetAdapter extends CommonAdapter<CommonModel> {


    public MySheetAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.item_tv,commonModel.getText());
    }

}
