/*
 * Fills a row for each UserInfo with name, sign, an age badge, an avatar and a remove control, and
 * lets the owner plug in one click listener for that control. The badge's background and left icon
 * switch on the sex string. The row position is stored as the remove view's tag, so the one shared
 * listener can tell which row was clicked.
 */
package com.dalmevel.kmtl.adapter.wyjl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.CommonUtils;

import java.util.List;

public class JyptHmdListAdapter extends CommonAdapter<UserInfo> {

    /**
     * Shared by every row; it stays null until setOnRemoveListener is called.
     */
    private View.OnClickListener onRemoveListener;

    public JyptHmdListAdapter(Context context, int layoutId, List<UserInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, UserInfo userInfo, int position) {
        holder.setText(R.id.item_name, userInfo.getName());
        holder.setText(R.id.item_sign, userInfo.getSign());
        holder.setVisible(R.id.item_sm,userInfo.isSm());
        holder.setText(R.id.item_age, "" + userInfo.getAge());
        TextView textView = holder.getView(R.id.item_age);
        // Only the exact strings for male and female change the badge; any other sex value leaves
        // the background and icon as they were.
        if ("男".equals(userInfo.getSex())) {
            textView.setBackgroundResource(R.mipmap.jypt_age_bg);
            textView.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.boy), null, null, null);
        } else if ("女".equals(userInfo.getSex())) {
            textView.setBackgroundResource(R.mipmap.jypt_age_girl_bg);
            textView.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.girl), null, null, null);
        }
        SimpleDraweeView itemHead = holder.getView(R.id.item_head);
        itemHead.setImageURI(userInfo.getHeadImgUrl());
        TextView tvRemove = holder.getView(R.id.item_yc_hmd);
        // Rows bound while no listener is set get neither the position tag nor a click listener
        // until they are bound again.
        if (onRemoveListener != null) {
            tvRemove.setTag(position);
            tvRemove.setOnClickListener(onRemoveListener);
        }
    }


    public void setOnRemoveListener(View.OnClickListener l) {
        this.onRemoveListener = l;
    }

}
