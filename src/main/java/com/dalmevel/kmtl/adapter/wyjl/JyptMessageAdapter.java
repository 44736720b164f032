/*
 * Binds each ChatModel to a conversation row with avatar, name and date, a content preview and an
 * unread badge. The preview depends on the message type, and the badge is hidden or filled from
 * the unread count.
 */
package com.dalmevel.kmtl.adapter.wyjl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.ChatModel;

import java.util.List;

public class JyptMessageAdapter extends CommonAdapter<ChatModel> {

    public JyptMessageAdapter(Context context, int layoutId, List<ChatModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ChatModel chatModel, int position) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.jypt_message_item_head);
        simpleDraweeView.setImageURI(chatModel.getHeadImg());

        holder.setText(R.id.jypt_message_item_name,chatModel.getRealName());
        holder.setText(R.id.jypt_message_item_date,chatModel.getDate());
        // Type 2 shows the word for a sticker and type 3 the word for a picture in place of the
        // raw content; every other type shows getContent as it is.
        if(chatModel.getType()==2){
            holder.setText(R.id.jypt_message_item_content,"表情");
        }else if(chatModel.getType()==3){
            holder.setText(R.id.jypt_message_item_content,"图片");
        }else{
            holder.setText(R.id.jypt_message_item_content,chatModel.getContent());
        }

        TextView textView = holder.getView(R.id.jypt_message_item_not_read);
        // Zero or negative counts hide the badge with GONE so it takes no space; a count of 3
        // shows "3".
        if(chatModel.getNotReadCount()<=0){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(chatModel.getNotReadCount()+"");
        }
    }

}
