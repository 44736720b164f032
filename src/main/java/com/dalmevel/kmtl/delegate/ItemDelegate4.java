package com.dalmevel.kmtl.delegate;

import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.base.ItemViewDelegate;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.Information;
import com.dalmevel.kmtl.utils.CommonUtils;

/**
 * Binds Information items of show type TYPE_4 to item_listview4. It fills the title, publication
 * date, view count and upvote count, and loads one picture from getCover into fre_img. Unlike the
 * 16:9 layout, the picture keeps the size set in the layout file. The title colour reflects
 * CommonUtils.getClickStatus for the item id.
 */
public class ItemDelegate4 implements ItemViewDelegate<Information> {


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_listview4;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return Information.TYPE_4==item.getShowType();
    }

    @Override
    public void convert(ViewHolder helper, Information item, int position) {
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tView = helper.getView(R.id.tv_title);
        setTextColor(tView, item.getId());
        helper.setText(R.id.tv_pushTime, item.getPublicationDate());
        helper.setText(R.id.tv_read_count, item.getCommNum() + "浏览");
        helper.setText(R.id.tv_upvote, item.getUpvoteNum() + "点赞");
        // The single cover string is parsed into a Uri for the Fresco view to load.
        SimpleDraweeView  iv = helper.getView(R.id.fre_img);
        iv.setImageURI(Uri.parse(item.getCover()));
    }

    /**
     * A null view is ignored. Otherwise the title is grey #b5b5b5 when getClickStatus is true and
     * dark #333333 when it is false.
     */
    private void setTextColor(TextView tv, String id) {
        if (tv != null) {
            if (CommonUtils.getClickStatus(id)) {
                tv.setTextColor(Color.parseColor("#b5b5b5"));
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
            }
        }
    }
}
