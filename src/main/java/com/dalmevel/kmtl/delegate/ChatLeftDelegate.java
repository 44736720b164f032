package com.dalmevel.kmtl.delegate;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.base.ItemViewDelegate;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.ChatModel;

public class ChatLeftDelegate implements ItemViewDelegate<ChatModel> {
    /**
     * Filled in by the constructor from the application, so image binds don't have to ask for the
     * package name again.
     */
    private String packageName = "";

    public ChatLeftDelegate() {
        packageName=KMTLApp.getInstance().getPackageName();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_left_item;
    }

    @Override
    public boolean isForViewType(ChatModel item, int position) {
        return item.getShowType() == 1;
    }

    @Override
    public void convert(ViewHolder holder, ChatModel chatModel, int position) {
        TextView tvTime = holder.getView(R.id.left_item_time);
        // The date shows at position 1 and at every multiple of ten (0, 10, 20 and so on) and is
        // hidden elsewhere, so position 15 hides it. Each branch sets visibility explicitly, so
        // the view never keeps the state from an earlier bind.
        if (1 == position) {
            tvTime.setText(chatModel.getDate());
            tvTime.setVisibility(View.VISIBLE);
        } else if (position % 10 == 0) {
            tvTime.setText(chatModel.getDate());
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        SimpleDraweeView sv_head = holder.getView(R.id.left_item_head);//头像
        sv_head.setImageURI(chatModel.getRealHeadImg());

        TextView left_item_tv = holder.getView(R.id.left_item_tv);//内容文字
        SimpleDraweeView left_item_image = holder.getView(R.id.left_item_image);//内容图片

        // getIdentifier returns 0 when no mipmap has that name, so a missing name gives a URI
        // ending in "/0".
        if (chatModel.getType() == 2) {
            //图片
            int imageResId = KMTLApp.getInstance().getResources().getIdentifier( chatModel.getContent(), "mipmap", packageName);

            left_item_image.setVisibility(View.VISIBLE);
            left_item_tv.setVisibility(View.GONE);
            left_item_image.setImageURI(Uri.parse("res://"+packageName+"/" + imageResId));
        }
        else if (chatModel.getType() ==1) {
            //文字
            left_item_tv.setText(chatModel.getRealContent());
            left_item_tv.setVisibility(View.VISIBLE);
            left_item_image.setVisibility(View.GONE);
        } else if (chatModel.getType() ==3) {
            left_item_image.setVisibility(View.VISIBLE);
            left_item_tv.setVisibility(View.GONE);
            left_item_image.setImageURI(Uri.parse(chatModel.getContent()));
            //图片地址
        } else if (chatModel.getType() ==4) {

        }
    }
}
