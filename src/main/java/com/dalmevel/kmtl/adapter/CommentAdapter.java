/*
 * Binds each CommentModel to a comment row: avatar, name, content, date and like count, with a
 * liked or unliked icon chosen by isZan. The reply area is always hidden and the time row's
 * padding is set to zero. When a listener has been set, the like view carries its CommentModel as
 * a tag, so one shared listener can tell which comment was tapped.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.CommentModel;
import com.dalmevel.kmtl.utils.CommonUtils;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentModel> {

    /**
     * Shared by all rows and read in convert, so rows bound before it is set get no like listener
     * from this adapter.
     */
    private View.OnClickListener itemZanClickListener;

    public CommentAdapter(Context context, int layoutId, List<CommentModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommentModel commentModel, int position) {
        ((SimpleDraweeView)holder.getView(R.id.comment_item_head)).setImageURI(commentModel.getCommentHeadUrl());
        holder.setVisible(R.id.comment_item_fh_ll,false);
        holder.getView(R.id.comment_item_time_ll).setPadding(0,0,0,0);
        holder.setText(R.id.comment_item_name,commentModel.getCommentName());
        holder.setText(R.id.comment_item_content,commentModel.getContent());
        holder.setText(R.id.comment_item_time,commentModel.getDate());
        // The int count is turned into text by concatenation, e.g. 12 becomes "12".
        holder.setText(R.id.comment_item_tv_zan,commentModel.getZanCount()+"");
        // setCompoundDrawables draws with the drawable's own bounds, so the icon shows only if the
        // drawable has its bounds set.
        if(commentModel.isZan()){
            ((TextView)holder.getView(R.id.comment_item_tv_zan)).setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.comment_item_zaned),null,null,null);
        }else{
            ((TextView)holder.getView(R.id.comment_item_tv_zan)).setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.comment_item_zan),null,null,null);
        }

        // The tag is set together with the listener so a click can read the comment from the view
        // it came from.
        if(itemZanClickListener != null){
            holder.getView(R.id.comment_item_tv_zan).setTag(commentModel);
            holder.getView(R.id.comment_item_tv_zan).setOnClickListener(itemZanClickListener);
        }

    }

    public void setItemZanClickListener(View.OnClickListener itemZanClickListener) {
        this.itemZanClickListener = itemZanClickListener;
    }
}
