/*
 * Renders chat items whose show type is 3 as one line of text in chat_0_item. The content is
 * prefixed with "你" when the item's current uid matches the logged-in user id, and with the name
 * passed to the constructor otherwise.
 */
package com.dalmevel.kmtl.delegate;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.base.ItemViewDelegate;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.ChatModel;

public class ChatBackDelegate implements ItemViewDelegate<ChatModel> {
    private String toName;

    public ChatBackDelegate(String toName) {
        this.toName=toName;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_0_item;
    }

    @Override
    public boolean isForViewType(ChatModel item, int position) {
        return item.getShowType() == 3;
    }

    @Override
    public void convert(ViewHolder holder, ChatModel chatModel, int position)
    {
        // The uid is concatenated onto an empty string so that it is compared as text with the
        // login id, whatever its type.
        if (KMTLApp.getInstance().getLoginUserId().equals(""+chatModel.getCurrentUid())) {
            holder.setText(R.id.tv_back_msg,"你"+chatModel.getContent());
        } else {
            holder.setText(R.id.tv_back_msg,toName+chatModel.getContent());
        }

    }
}
