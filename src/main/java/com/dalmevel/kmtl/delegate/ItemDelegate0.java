/*
 * Binds Information items of show type TYPE_0 to the text-only item_listview0 layout. It fills the
 * title, the publication date, getCommNum with the "浏览" label and getUpvoteNum with the "点赞"
 * label. The title colour depends on CommonUtils.getClickStatus for the item id.
 */
package com.dalmevel.kmtl.delegate;

import android.graphics.Color;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.base.ItemViewDelegate;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.Information;
import com.dalmevel.kmtl.utils.CommonUtils;

public class ItemDelegate0 implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_listview0;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == Information.TYPE_0;
    }

    @Override
    public void convert(ViewHolder helper, Information item, int position) {
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tView = helper.getView(R.id.tv_title);
        setTextColor(tView, item.getId());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_pushTime, item.getPublicationDate());
        // The count is joined to its label by string concatenation, so 12 appears as "12浏览".
        helper.setText(R.id.tv_read_count, item.getCommNum() + "浏览");
        helper.setText(R.id.tv_upvote, item.getUpvoteNum() + "点赞");
    }

    /**
     * A null view is skipped. Otherwise the title turns grey (#b5b5b5) when getClickStatus is true
     * and dark (#333333) when it is false. Both branches set a colour, so the colour from a
     * previous item is always replaced.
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
