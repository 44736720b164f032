package com.dalmevel.kmtl.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.List;

public class ImgAdapter extends CommonAdapter<CommonModel> {


    public ImgAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        if(TextUtils.isEmpty(commonModel.getImgUrl())){
            ((SimpleDraweeView)holder.getView(R.id.iv_img)).setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + commonModel.getImgRes()));
        }else{
            ((SimpleDraweeView)holder.getView(R.id.iv_img)).setImageURI("file://"+commonModel.getImgUrl());
        }

    }
}
