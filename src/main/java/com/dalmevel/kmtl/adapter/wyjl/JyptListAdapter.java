/*
 * Fills a row for each UserInfo with name, sign, a visibility flag for one marker, the getSzGh
 * text or a fallback, an age badge and an avatar. The age badge takes its background and icon from
 * the sex string and shows blank text for an age of zero.
 */
package com.dalmevel.kmtl.adapter.wyjl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.CommonUtils;

import java.util.List;

public class JyptListAdapter extends CommonAdapter<UserInfo> {


    public JyptListAdapter(Context context, int layoutId, List<UserInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, UserInfo userInfo, int position) {
        holder.setText(R.id.item_name, userInfo.getName());
        holder.setText(R.id.item_sign, userInfo.getSign());
        holder.setVisible(R.id.item_sm,userInfo.isSm());
        // TextUtils.isEmpty treats null and the empty string alike, so both show the placeholder
        // meaning no union yet.
        if (TextUtils.isEmpty(userInfo.getSzGh()))
            holder.setText(R.id.item_szgh, "暂无工会");
        else
            holder.setText(R.id.item_szgh, userInfo.getSzGh());
        TextView textView = holder.getView(R.id.item_age);
        // Zero counts as no age and leaves the badge text empty, so 0 is never displayed, while an
        // age of 25 shows "25".
        if (userInfo.getAge()==0){
            textView.setText("");
        }else {
            textView.setText("" + userInfo.getAge());
        }
        // Only the exact male and female strings change the badge; other values keep the
        // background and icon the view already had.
        if ("男".equals(userInfo.getSex())) {
            textView.setBackgroundResource(R.mipmap.jypt_age_bg);
            textView.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.boy), null, null, null);
        } else if ("女".equals(userInfo.getSex())) {
            textView.setBackgroundResource(R.mipmap.jypt_age_girl_bg);
            textView.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.girl), null, null, null);
        }
        SimpleDraweeView itemHead =  holder.getView(R.id.item_head);
        itemHead.setImageURI(userInfo.getHeadImgUrl());

    }

}
