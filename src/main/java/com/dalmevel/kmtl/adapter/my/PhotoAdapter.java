/*
 * Shows one photo per CommonModel, read from the app's bundled assets, with the model's title
 * taken as a path under the asset root.
 */
package com.dalmevel.kmtl.adapter.my;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.List;

public class PhotoAdapter extends CommonAdapter<CommonModel> {
    public PhotoAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        SimpleDraweeView sdv_photo = holder.getView(R.id.sdv_photo);
        sdv_photo.setImageURI(Uri.parse("asset:///" + commonModel.getTitle()));
    }
}
