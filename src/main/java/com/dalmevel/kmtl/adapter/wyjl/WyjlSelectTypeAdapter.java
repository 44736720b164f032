/*
 * Binds each CommonModel to a single text row and marks selected rows with a check icon drawn on
 * the right of the text.
 */
package com.dalmevel.kmtl.adapter.wyjl;

import android.content.Context;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.utils.CommonUtils;

import java.util.List;

public class WyjlSelectTypeAdapter extends CommonAdapter<CommonModel> {

    public WyjlSelectTypeAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.item_tv, commonModel.getText());
        // The unselected branch clears all four compound drawables, so a recycled row that was
        // selected before does not keep its icon.
        if (commonModel.isSelect()) {
            ((TextView) holder.getView(R.id.item_tv)).setCompoundDrawables(null, null, CommonUtils.getResDrawable(R.mipmap.select_type_gou), null);
        } else {
            ((TextView) holder.getView(R.id.item_tv)).setCompoundDrawables(null, null, null, null);
        }
    }
}
