/*
 * Binds an Information item to a row: its first cover URL goes into sdv_head, and its title, theme
 * and source go into three text views.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.Information;

import java.util.List;

public class LmfcListAdapter extends CommonAdapter<Information> {

    public LmfcListAdapter(Context context, int layoutId, List<Information> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_head = holder.getView(R.id.sdv_head);
        // Only the first entry of getCovers is shown, so each item must carry at least one cover
        // URL.
        sdv_head.setImageURI(Uri.parse(information.getCovers().get(0)));
        holder.setText(R.id.tv_lm_name,information.getTitle());
        holder.setText(R.id.tv_lm_rw,information.getTheme());
        holder.setText(R.id.tv_lm_zw,information.getSource());
    }
}
