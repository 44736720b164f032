/*
 * Lists teams, with each row showing an image from the team's image URL, the team name and a join
 * button. The button carries the team id as its tag. This lets one shared click listener tell
 * which team was tapped by reading the clicked view's tag.
 */
package com.dalmevel.kmtl.adapter.qthd;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.TeamModel;

import java.util.List;

public class AllTeamListAdapter extends CommonAdapter<TeamModel> {

    /**
     * Shared by every row. It stays null until setJoinTeamClickListener is called.
     */
    private View.OnClickListener joinTeamClickListener = null;

    public AllTeamListAdapter(Context context, int layoutId, List<TeamModel> datas) {
        super(context, layoutId, datas);
    }

    public View.OnClickListener getJoinTeamClickListener() {
        return joinTeamClickListener;
    }

    public void setJoinTeamClickListener(View.OnClickListener joinTeamClickListener) {
        this.joinTeamClickListener = joinTeamClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, TeamModel teamModel, int position) {

        SimpleDraweeView item_iv = holder.getView(R.id.item_iv);
        item_iv.setImageURI(teamModel.getImgUrl());

        holder.setText(R.id.item_name, teamModel.getName());

        holder.setTag(R.id.item_join_btn, teamModel.getId());
        // The listener must be set before rows are bound, because rows bound while it is null get
        // no listener from this adapter.
        if (joinTeamClickListener != null) {
            holder.setOnClickListener(R.id.item_join_btn, joinTeamClickListener);
        }

    }
}
