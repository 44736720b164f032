package com.dalmevel.kmtl.delegate;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.base.ItemViewDelegate;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.Information;
import com.dalmevel.kmtl.utils.CommonUtils;

/**
 * Binds Information items of show type TYPE_2 to item_listview2, which has the shared title, date,
 * view-count and upvote fields and up to three cover thumbnails from getCovers. The visibility of
 * each image view is decided first from the list size. The size branches then load exactly the
 * views that were made visible, so each shown view gets an image from this item. The title colour
 * follows CommonUtils.getClickStatus.
 */
public class ItemDelegate2 implements ItemViewDelegate<Information> {


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_listview2;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return Information.TYPE_2==item.getShowType();
    }

    @Override
    public void convert(ViewHolder helper, Information item, int position) {
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tView = helper.getView(R.id.tv_title);
        setTextColor(tView, item.getId());
        helper.setText(R.id.tv_pushTime, item.getPublicationDate());
        helper.setText(R.id.tv_read_count, item.getCommNum() + "浏览");
        helper.setText(R.id.tv_upvote, item.getUpvoteNum() + "点赞");
        // The covers count picks the views to fill. A size of 1 fills img_one, and 2 fills img_one
        // and img_two. Three or more fill all three from indexes 0 to 2, and covers past the third
        // are not shown. Unfilled views are hidden, all three when there are no covers.
        helper.getView(R.id.img_one).setVisibility(item.getCovers().size() > 0 ? View.VISIBLE : View.INVISIBLE);
        helper.getView(R.id.img_two).setVisibility(item.getCovers().size() > 1 ? View.VISIBLE : View.INVISIBLE);
        helper.getView(R.id.img_three).setVisibility(item.getCovers().size() > 2 ? View.VISIBLE : View.INVISIBLE);
        // An empty list matches none of the branches, so no image is loaded and the three views
        // stay invisible from the lines above.
        if (item.getCovers().size() == 1) {
           SimpleDraweeView  one = helper.getView(R.id.img_one);
            one.setImageURI(Uri.parse(item.getCovers().get(0)));
        } else if (item.getCovers().size() == 2) {
            SimpleDraweeView one = helper.getView(R.id.img_one);
            one.setImageURI(Uri.parse(item.getCovers().get(0)));
            SimpleDraweeView  two = helper.getView(R.id.img_two);
            two.setImageURI(Uri.parse(item.getCovers().get(1)));
        } else if (item.getCovers().size() > 2) {
            SimpleDraweeView one = helper.getView(R.id.img_one);
            one.setImageURI(Uri.parse(item.getCovers().get(0)));
            SimpleDraweeView two = helper.getView(R.id.img_two);
            two.setImageURI(Uri.parse(item.getCovers().get(1)));
            SimpleDraweeView three = helper.getView(R.id.img_three);
            three.setImageURI(Uri.parse(item.getCovers().get(2)));
        }
    }

    /**
     * A null view is ignored. Otherwise a true getClickStatus for the id gives grey #b5b5b5, and
     * false gives dark #333333.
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
