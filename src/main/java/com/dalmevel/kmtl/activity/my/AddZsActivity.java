/*
 * Form for posting text together with up to nine images. start launches it with a title and an
 * integer type. init sets up a 3-column grid holding a single "add" placeholder; tapping any grid
 * item opens PictureSelector with the images already chosen preselected. The picker result
 * (request code 188) rebuilds imgList and filePathList in getResultImgUrl. The send view validates
 * the text and posts it as a multipart request with the images; on success the screen returns
 * RESULT_OK and finishes.
 */
package com.dalmevel.kmtl.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.ImgAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.GridDividerItemDecoration;
import com.dalmevel.kmtl.utils.WebUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加职工风采
 */
@ContentView(R.layout.activity_add_zs)
public class AddZsActivity extends BaseActivity {
    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.img_recycler)
    RecyclerView imgRecycler;

    ImgAdapter adapter;
    /**
     * Grid items: type 0 is the add placeholder drawn from imgRes, and type 1 is a chosen image
     * whose local path is in imgUrl.
     */
    List<CommonModel> imgList;
    /**
     * Local paths to upload, in the same order as the type 1 entries of imgList.
     */
    List<String> filePathList;

    /**
     * The type is stored as an int extra, and doPost reads it back with -1 as the default.
     */
    public static void start(Context context,String title,int type){
        Intent intent = new Intent(context,AddZsActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText(getIntent().getStringExtra("title"));
        imgRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The 5dp spacing is converted to pixels for the divider decoration.
        imgRecycler.addItemDecoration(new GridDividerItemDecoration(CommonUtils.dip2px(mContext, 5.0F), -1));
        imgRecycler.setNestedScrollingEnabled(false);
        filePathList = new ArrayList<>();
        imgList = new ArrayList<>();
        // The grid starts with only the add tile, so the first tap always opens the picker.
        CommonModel cm = new CommonModel();
        cm.setImgRes(R.mipmap.pic_add);
        cm.setType(0);
        imgList.add(cm);
        adapter = new ImgAdapter(mContext,R.layout.img_item,imgList);
        imgRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Every position opens the picker, whether the tapped item is an image or the
                // placeholder.
                openPicker();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void openPicker(){
        List<LocalMedia> selectList = new ArrayList<>();
        // Rebuilds the current selection from the type 1 entries only, so the picker shows them as
        // already checked and the placeholder is skipped.
        for (CommonModel cm : imgList) {
            if (cm.getType() == 1) {
                LocalMedia lm = new LocalMedia();
                lm.setPath(cm.getImgUrl());
                selectList.add(lm);
            }
        }
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 相册 媒体类型 全部传ofAll()
                .maxSelectNum(9)// 可选择图片的数量
                .minSelectNum(1)// 最小选择数量
                .selectionMedia(selectList)// 是否传入已选图片
                .imageSpanCount(4)// 每行显示个数
                .isCamera(true)// 是否显示拍照按钮
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .forResult(188);//结果回调onActivityResult code
    }

    private void doPost(){
        // Only empty text is rejected; text made only of spaces passes this check and is sent.
        if (TextUtils.isEmpty(etContent.getText().toString())){
            showToast("内容不能为空!",false);
        }else{
            showLoadingDialog();
            RequestParams rp = new RequestParams(WebUtils.getRequestUrl(WebUtils.POST_ZXTG));
            rp.addBodyParameter("Title",etContent.getText().toString());
            rp.addBodyParameter("SelectType","1");
            // The type goes out as a string, so a screen started without a type sends "-1".
            rp.addBodyParameter("Type",""+getIntent().getIntExtra("type",-1));
            if (filePathList.size()>0){
                // Each image becomes its own part named by its index; three images are sent as
                // file0, file1 and file2, in selection order.
                for (int i = 0;i<filePathList.size();i++){
                    rp.addBodyParameter("file"+i,new File(filePathList.get(i)));
                }
            }
            WebUtils.doPost(rp, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The dialog is dismissed before parsing so it closes whatever the status
                    // turns out to be.
                    dismissLoading();
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(s);
                        if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                            showToast("提交成功!", false);
                            // Returns RESULT_OK so the screen that launched this one can react to
                            // the new post.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(obj.optString(WebUtils.STATUS_MSG), false);
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON is only logged; the screen stays open with no toast.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dismissLoading();
                    showToast("网络异常!", false);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Event({R.id.tv_cancel,R.id.tv_send})
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_send:
                doPost();
                break;
        }
    }

    /**
     * 拍照、小视频、选择图片回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current images unchanged.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> selectList;
            switch (requestCode) {
                // Must match the request code passed to forResult in openPicker.
                case 188:
                    // 图片、视频、音频选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    getResultImgUrl(selectList);
                    // The same imgList instance, now rebuilt, is handed back to the adapter.
                    adapter.setNewData(imgList);
                    break;
            }
        }
    }
    /**
     * 获取选择的数据{照片}(遍历获取后的数据，将List包装类转化为纯String)
     *
     * @param list
     */
    private void getResultImgUrl(List<LocalMedia> list) {
        // A null or empty result keeps the previous images. Otherwise both lists are rebuilt from
        // scratch, because the picker returns the whole selection, preselected images included.
        if (list != null && list.size() > 0) {
            filePathList.clear();
            imgList.clear();
            for (int i = 0; i < list.size(); i++) {
                CommonModel cm = new CommonModel();
                cm.setType(1);
                cm.setImgUrl(list.get(i).getPath());
                imgList.add(cm);
                // The add tile is appended after the last image only when fewer than nine images
                // were chosen: 4 picks give 5 grid items, while 9 picks give 9 items and no add
                // tile.
                if (i == (list.size() - 1) && imgList.size() < 9) {
                    CommonModel endCm = new CommonModel();
                    endCm.setImgRes(R.mipmap.pic_add);
                    endCm.setType(0);
                    imgList.add(endCm);
                }
                // Filled with the same paths as the type 1 items, so the upload order matches the
                // grid order.
                filePathList.add(list.get(i).getPath());
            }
        }
    }
}
