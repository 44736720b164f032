/*
 * Binds a SubsidyModel's time, type name and amount into the three text views of a subsidy row.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.SubsidyModel;

import java.util.List;

public class SubsidyAdapter extends CommonAdapter<SubsidyModel> {


    public SubsidyAdapter(Context context, int layoutId, List<SubsidyModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SubsidyModel subsidyModel, int position) {
        holder.setText(R.id.tv_sub_date,subsidyModel.getTime());
        holder.setText(R.id.tv_sub_type,subsidyModel.getTypeName());
        // The amount is concatenated with the currency character, e.g. an amount of 150 shows as
        // "150" followed by that character.
        holder.setText(R.id.tv_sub_money,subsidyModel.getAmount()+"元");
    }
}
