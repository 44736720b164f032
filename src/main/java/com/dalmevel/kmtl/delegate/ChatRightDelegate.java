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

public class ChatRightDelegate implements ItemViewDelegate<ChatModel> {
    private String packageName = "";

    public ChatRightDelegate() {
        packageName=KMTLApp.getInstance().getPackageName();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_right_item;
    }

    @Override
    public boolean isForViewType(ChatModel item, int position) {
        return item.getShowType() == 2;
    }

    @Override
    public void convert(ViewHolder holder, ChatModel chatModel, int position) {
        TextView tvTime = holder.getView(R.id.right_item_time);
        // Timestamp rule: the date is visible at position 1 and at multiples of ten, for example
        // 0, 10 and 20, and hidden at positions such as 7 or 13.
        if (1 == position) {
            tvTime.setText(chatModel.getDate());
            tvTime.setVisibility(View.VISIBLE);
        } else if (position % 10 == 0) {
            tvTime.setText(chatModel.getDate());
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        SimpleDraweeView sv_head = holder.getView(R.id.right_item_head);//头像
        sv_head.setImageURI(chatModel.getHeadImg());
        // The content is written into the text view before the type is checked, so the text view
        // holds it even when an image type hides that view. Type 1 then sets the same text again.
        holder.setText(R.id.right_item_tv,chatModel.getContent());
        TextView right_item_tv = holder.getView(R.id.right_item_tv);//内容文字
        SimpleDraweeView right_item_imge = holder.getView(R.id.right_item_imge);//内容图片

        if (chatModel.getType() ==1) {
            //文字
            right_item_tv.setVisibility(View.VISIBLE);
            right_item_imge.setVisibility(View.GONE);
            right_item_tv.setText(chatModel.getContent());
        } else if (chatModel.getType() ==2) {
            right_item_imge.setVisibility(View.VISIBLE);
            right_item_tv.setVisibility(View.GONE);
            // A name with no matching mipmap makes getIdentifier return 0, and the URI then ends
            // in "/0".
            int imageId = KMTLApp.getInstance().getResources().getIdentifier(chatModel.getContent(), "mipmap", packageName);
            right_item_imge.setImageURI(Uri.parse("res://"+packageName+"/" + imageId));
        } else if (chatModel.getType() ==3) {
            right_item_tv.setVisibility(View.GONE);
            right_item_imge.setVisibility(View.VISIBLE);
            // For type 3 the content is a complete image URI and is loaded as is.
            right_item_imge.setImageURI(Uri.parse(chatModel.getContent()));

        } else if (chatModel.getType() ==4) {

        }
    }
}
