/*
 * Lists teams with an image, a name and an update badge that shows only when the team's update
 * count is non-zero.
 */
package com.dalmevel.kmtl.adapter.qthd;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.TeamModel;

import java.util.List;

public class MyTeamListAdapter extends CommonAdapter<TeamModel> {

    public MyTeamListAdapter(Context context, int layoutId, List<TeamModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TeamModel teamModel, int position) {

        SimpleDraweeView item_iv = holder.getView(R.id.item_iv);
        item_iv.setImageURI(teamModel.getImgUrl());

        holder.setText(R.id.item_name, teamModel.getName());

        // A count of 0 hides the badge. Any other count, such as 3, shows it as the number
        // followed by the "updates" suffix, and negative counts show too.
        if (teamModel.getUpdateCount() == 0) {
            holder.setVisible(R.id.item_update_count, false);
        } else {
            holder.setVisible(R.id.item_update_count, true);
            holder.setText(R.id.item_update_count, teamModel.getUpdateCount() + "条更新");
        }

    }
}
