/*
 * Shows one emoticon cell per CommonModel by putting the model's image resource id into the iv_bq
 * image view. No other field of the model and not the position is read.
 */
package com.dalmevel.kmtl.adapter.chat;

import android.content.Context;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.List;

public class ChatBqAdapter extends CommonAdapter<CommonModel> {

    public ChatBqAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setImageResource(R.id.iv_bq, commonModel.getImgRes());
    }
}
