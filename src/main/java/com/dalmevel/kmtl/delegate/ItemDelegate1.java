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
 * Binds Information items of show type TYPE_1 to item_listview1. This is the text-only layout's
 * title, date, view-count and upvote fields plus one picture in fre_img. The picture is loaded
 * from the single getCover address, and the title is greyed through CommonUtils.getClickStatus.
 */
public class ItemDelegate1 implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_listview1;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return Information.TYPE_1==item.getShowType();
    }

    @Override
    public void convert(ViewHolder helper, Information item, int position) {
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tView = helper.getView(R.id.tv_title);
        setTextColor(tView, item.getId());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_pushTime, item.getPublicationDate());
        helper.setText(R.id.tv_read_count, item.getCommNum() + "浏览");
        helper.setText(R.id.tv_upvote, item.getUpvoteNum() + "点赞");
        // fre_img is a Fresco SimpleDraweeView, so the cover string is parsed into a Uri and
        // Fresco fetches the image.
        SimpleDraweeView  iv = helper.getView(R.id.fre_img);
        iv.setImageURI(Uri.parse(item.getCover()));
    }

    /**
     * Sets grey #b5b5b5 when getClickStatus reports the id as clicked and dark #333333 otherwise.
     * A null view is ignored.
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
