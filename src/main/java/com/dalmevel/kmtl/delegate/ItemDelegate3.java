package com.dalmevel.kmtl.delegate;

import android.graphics.Color;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.base.ItemViewDelegate;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.Information;
import com.dalmevel.kmtl.utils.CommonUtils;

/**
 * Binds Information items of show type TYPE_3 to item_listview3. This is the shared title, date
 * and count fields plus one large picture that is resized to fill the screen width at a 16:9
 * ratio. The screen width is measured once in the constructor and reused for every bind. Only the
 * first entry of getCovers is shown.
 */
public class ItemDelegate3 implements ItemViewDelegate<Information> {

    /**
     * Screen width in pixels, read from CommonUtils when the delegate is created. Later binds use
     * this stored value.
     */
    int screenWidth=0;

    public ItemDelegate3() {
        screenWidth=CommonUtils.getScreenWidth(KMTLApp.getInstance());
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_listview3;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return Information.TYPE_3==item.getShowType();
    }

    @Override
    public void convert(ViewHolder helper, Information item, int position) {
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tView = helper.getView(R.id.tv_title);
        setTextColor(tView, item.getId());
        helper.setText(R.id.tv_pushTime, item.getPublicationDate());
        helper.setText(R.id.tv_read_count, item.getCommNum() + "浏览");
        helper.setText(R.id.tv_upvote, item.getUpvoteNum() + "点赞");
        SimpleDraweeView  iv = helper.getView(R.id.fre_img);

        // The cast requires fre_img's parent in the layout to be a LinearLayout; any other parent
        // type makes this line throw ClassCastException.
        LinearLayout.LayoutParams param= (LinearLayout.LayoutParams) iv.getLayoutParams();
        param.width=screenWidth;
        // Integer arithmetic: a width of 1080 gives 1080*9/16 = 9720/16 = 607, with the .5
        // dropped.
        param.height=screenWidth*9/16;
        iv.setLayoutParams(param);

        // Only index 0 is read, so an empty covers list throws IndexOutOfBoundsException here.
        iv.setImageURI(Uri.parse(item.getCovers().get(0)));
    }

    /**
     * A null view is skipped. Clicked items (getClickStatus true) get grey #b5b5b5 and the rest
     * get dark #333333.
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
