/*
 * Grid adapter that shows each CommonModel's resource image and text. The isSelect flag here only
 * decides whether the tv_read_count view is visible.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.List;

public class MainGvAdapter extends CommonAdapter<CommonModel> {

    public MainGvAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        ((ImageView) holder.getView(R.id.iv_img)).setImageResource(commonModel.getImgRes());
        ((TextView) holder.getView(R.id.tv_name)).setText(commonModel.getText());
        // Both branches set visibility explicitly, so a recycled cell never keeps the previous
        // item's visibility.
        if (commonModel.isSelect()) {
            holder.setVisible(R.id.tv_read_count, true);
        } else {
            holder.setVisible(R.id.tv_read_count, false);
        }

    }

}
