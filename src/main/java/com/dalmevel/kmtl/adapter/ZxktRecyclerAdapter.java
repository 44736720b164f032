package com.dalmevel.kmtl.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.CommonModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Course tiles of the 在线课堂 tab: a cover and a name. ZxktFragment feeds it blank items, which
 * show the placeholder cover and "敬请期待".
 */
public class ZxktRecyclerAdapter extends CommonAdapter<CommonModel> {

    public ZxktRecyclerAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.zxkt_item_name, TextUtils.isEmpty(commonModel.getText()) ? "敬请期待" : commonModel.getText());
        SimpleDraweeView sdv = holder.getView(R.id.zxkt_item_cover);
        if (!TextUtils.isEmpty(commonModel.getImgUrl())) {
            sdv.setImageURI(commonModel.getImgUrl());
        } else {
            sdv.setImageURI((String) null);
        }
    }
}
