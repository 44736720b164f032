/*
 * Shows a grid of user photos in which each cell loads its cover from the model's text as a URI.
 * Only items of type 1 show a selection mark, and the mark's image follows the item's select flag.
 */
package com.dalmevel.kmtl.adapter.my;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.List;

public class UserPhotoAdapter extends CommonAdapter<CommonModel> {
    public UserPhotoAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        ImageView iv_select = holder.getView(R.id.iv_select);
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);
        sdv_cover.setImageURI(Uri.parse(commonModel.getText()));
        // Type 1 is the only selectable kind. Every other type hides the mark with GONE, so it
        // takes no layout space, and the select flag is then not read.
        if (commonModel.getType() == 1) {
            iv_select.setVisibility(View.VISIBLE);
            if (commonModel.isSelect()) {
                iv_select.setImageResource(R.mipmap.user_photo_selected);
            } else {
                iv_select.setImageResource(R.mipmap.user_photo_select);
            }
        } else {
            iv_select.setVisibility(View.GONE);
        }
    }
}
