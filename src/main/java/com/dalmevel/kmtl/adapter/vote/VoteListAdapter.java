/*
 * Binds each VoteInfo to a list row: a cover image stretched to full screen width at a 16:9 ratio,
 * the title, a participant count, an in-progress or ended label and a date. The screen width is
 * read once in the constructor and reused for every bound row.
 */
package com.dalmevel.kmtl.adapter.vote;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.VoteInfo;
import com.dalmevel.kmtl.utils.CommonUtils;

import java.util.List;

public class VoteListAdapter extends CommonAdapter<VoteInfo> {

    private int width = 0;

    public VoteListAdapter(Context context, int layoutId, List<VoteInfo> datas) {
        super(context, layoutId, datas);
        width = CommonUtils.getScreenWidth(mContext);
    }

    @Override
    protected void convert(ViewHolder holder, VoteInfo voteInfo, int position) {
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);
        // Integer 16:9 height: a 1080-pixel width gives 1080 * 9 / 16 = 607, with the fraction
        // dropped.
        int bannerHeight = width * 9 / 16;
        ViewGroup.LayoutParams layoutParams = sdv_cover.getLayoutParams();
        layoutParams.height = bannerHeight;
        layoutParams.width = width;
        sdv_cover.setLayoutParams(layoutParams);
        sdv_cover.setImageURI(Uri.parse(voteInfo.getCoverImage()));
        holder.setText(R.id.tv_vote_title, voteInfo.getTitle());
        holder.setText(R.id.tv_number, voteInfo.getNumber() + "人参与投票");
        // A status of 1 shows the in-progress label; any other value shows the ended label.
        holder.setText(R.id.tv_vote_status, voteInfo.getStauts() == 1 ? "进行时" : "已结束");
        holder.setText(R.id.tv_vote_date,voteInfo.getDate());

    }
}
