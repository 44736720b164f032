/*
 * Binds each image address in a topic detail grid to a Fresco SimpleDraweeView, using one cell
 * layout for every item through CommonAdapter's single delegate.
 */
package com.dalmevel.kmtl.adapter.qthd;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;

import java.util.List;

/**
 * 话题详情的图片九宫格，每项是一张图片的地址
 */
public class HtDetailImgAdapter extends CommonAdapter<String> {

    public HtDetailImgAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String imgUrl, int position) {
        // getView caches the lookup in the holder, so rebinding a recycled cell does not search
        // its layout again.
        SimpleDraweeView ivImg = holder.getView(R.id.ht_detail_img_iv);
        ivImg.setImageURI(imgUrl);
    }
}
