/*
 * Binds each Information item into one list row: source, title, publication date and area go into
 * four text views, and the cover string is loaded into the image view as a URI. Two independent
 * codes on the item then style the row. The type code picks the text and background of the status
 * chip, and the review code picks the text and color of the check label. Each code runs through
 * its own if-else chain.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.Information;

import java.util.List;

public class XhhdListAdapter extends CommonAdapter<Information> {


    public XhhdListAdapter(Context context, int layoutId, List<Information> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Information information, int position) {
        holder.setText(R.id.xhhd_item_tv_source, information.getSource());
        holder.setText(R.id.xhhd_item_tv_title, information.getTitle());
        holder.setText(R.id.xhhd_item_tv_time, information.getPublicationDate());
        holder.setText(R.id.xhhd_item_tv_area, information.getArea());

        SimpleDraweeView item_img = holder.getView(R.id.item_img);
        // Uri.parse throws a NullPointerException on a null string, so every item needs a non-null
        // cover.
        item_img.setImageURI(Uri.parse(information.getCover()));

        TextView tvStatus = holder.getView(R.id.xhhd_item_tv_status);
        // Types 1, 3 and 5 share one background and differ only in their label, while 2 and 4 each
        // get their own background. Any other type sets neither text nor background on the chip
        // here.
        if (1 == information.getType()) {
            tvStatus.setText("报名未开始");
            tvStatus.setBackgroundResource(R.drawable.xhhd_item_status_bg_yjs);
        } else if (2 == information.getType()) {
            tvStatus.setText("活动报名中");
            tvStatus.setBackgroundResource(R.drawable.xhhd_item_status_bg_bmz);
        } else if (3 == information.getType()) {
            tvStatus.setText("活动未开始");
            tvStatus.setBackgroundResource(R.drawable.xhhd_item_status_bg_yjs);
        } else if (4 == information.getType()) {
            tvStatus.setText("活动进行中");
            tvStatus.setBackgroundResource(R.drawable.xhhd_item_status_bg_jxz);
        } else if (5 == information.getType()) {
            tvStatus.setText("活动已结束");
            tvStatus.setBackgroundResource(R.drawable.xhhd_item_status_bg_yjs);
        }

        // Only review codes 1 to 3 set a label and a color. For example, review 2 shows the passed
        // label in the color parsed from the #18bb59 text.
        if (1 == information.getReview()) {
            holder.setText(R.id.tv_check_status, "待审核");
            holder.setTextColor(R.id.tv_check_status, Color.parseColor("#ffbd1f"));
        } else if (2 == information.getReview()) {
            holder.setText(R.id.tv_check_status, "已通过");
            holder.setTextColor(R.id.tv_check_status, Color.parseColor("#18bb59"));
        } else if (3 == information.getReview()) {
            holder.setText(R.id.tv_check_status, "未通过");
            holder.setTextColor(R.id.tv_check_status, Color.parseColor("#ff3030"));
        }
        // The chip shows only with one of these labels, so a row without a sign-up shows no empty chip.
        holder.setVisible(R.id.tv_check_status, information.getReview() >= 1 && information.getReview() <= 3);
    }


}
