/*
 * Renders a plain list of JzModel items in which each row shows only the model's name in
 * tv_matrix_title. The image field and the position are not used here.
 */
package com.dalmevel.kmtl.adapter.matrix;

import android.content.Context;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.JzModel;

import java.util.List;

public class MatrixListAdpater extends CommonAdapter<JzModel> {
    public MatrixListAdpater(Context context, int layoutId, List<JzModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, JzModel jzModel, int position) {
        holder.setText(R.id.tv_matrix_title, jzModel.getName());
    }
}
