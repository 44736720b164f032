/*
 * Binds each MessageModel's creation time, title and content into the three text views of a
 * message row. The adapter itself adds no click handling.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.MessageModel;

import java.util.List;

public class MyMessageAdapter extends CommonAdapter<MessageModel> {


    public MyMessageAdapter(Context context, int layoutId, List<MessageModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MessageModel messageModel, int position) {
        holder.setText(R.id.tv_message_time, messageModel.getCreate_time());
        holder.setText(R.id.tv_message_title, messageModel.getTitle());
        holder.setText(R.id.tv_message_content, messageModel.getContent());
    }

}
