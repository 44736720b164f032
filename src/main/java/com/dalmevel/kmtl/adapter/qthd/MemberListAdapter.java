/*
 * Shows group members as rows of a head image and a name. Each UserInfo fills the same row layout
 * through CommonAdapter's convert.
 */
package com.dalmevel.kmtl.adapter.qthd;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.UserInfo;

import java.util.List;

/**
 * 小组成员列表：头像 + 姓名
 */
public class MemberListAdapter extends CommonAdapter<UserInfo> {

    public MemberListAdapter(Context context, int layoutId, List<UserInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, UserInfo userInfo, int position) {
        SimpleDraweeView itemHead = holder.getView(R.id.member_item_head);
        // Both the picture and the name are set on every bind, so a recycled row is overwritten
        // with the current member's values rather than keeping the previous one's.
        itemHead.setImageURI(userInfo.getHeadImgUrl());
        holder.setText(R.id.member_item_name, userInfo.getName());
    }
}
