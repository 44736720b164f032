/*
 * Renders one cell per JzModel with its name and an icon loaded from the model's image string. The
 * text size shrinks for longer names.
 */
package com.dalmevel.kmtl.adapter.matrix;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.JzModel;

import java.util.List;

public class MatrixTypeAdapter extends CommonAdapter<JzModel> {
    public MatrixTypeAdapter(Context context, int layoutId, List<JzModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, JzModel jzModel, int position) {
        TextView tv_matrix_title = holder.getView(R.id.tv_matrix_title);
        // Names of 9 or more characters get 13sp and shorter ones get 14sp, so a 10-character name
        // shows at 13sp. Both branches set a size, so none is left over from an earlier item. A
        // null name throws here.
        if (jzModel.getName().length()>=9){
            tv_matrix_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        }else {
            tv_matrix_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }
        holder.setText(R.id.tv_matrix_title, jzModel.getName());

        SimpleDraweeView sdv_matrix_icon = holder.getView(R.id.iv_matrix_icon);
        sdv_matrix_icon.setImageURI(jzModel.getImg());
    }
}
