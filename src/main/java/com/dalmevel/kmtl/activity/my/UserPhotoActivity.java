/*
 * Shows the user's personal photos in a three-column grid, loaded from the server when the screen
 * starts, and lets the user add photos from the gallery or camera up to a total of three, or
 * select and delete them. The list commonModels is the shared state: getData and doUpload replace
 * it with the server's list, and doDelPhoto trims it. After every change, changeStatus stamps a
 * mode on each item, hands the list to the adapter, and swaps which of the take and delete buttons
 * is visible. The isEdit flag decides whether a tap on a photo toggles its selection or opens it
 * for preview.
 */
package com.dalmevel.kmtl.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.PhotoReviewAcitivty;
import com.dalmevel.kmtl.adapter.my.UserPhotoAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.view.sweetalert.SweetAlertDialog;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人照片
 */
@ContentView(R.layout.activity_user_photo)
public class UserPhotoActivity extends BaseActivity {

    @ViewInject(R.id.xrv_photos)
    private XRecyclerView xrv_photos;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_edit)
    private TextView tv_edit;

    @ViewInject(R.id.btn_take_photo)
    private Button btn_take_photo;
    @ViewInject(R.id.btn_del_photo)
    private Button btn_del_photo;//删除


    private UserPhotoAdapter userPhotoAdapter;

    /**
     * getData and doUpload replace this list with a new object rather than filling it, so the
     * adapter only sees the new list once changeStatus passes it in through setNewData.
     */
    private List<CommonModel> commonModels=null;

    /**
     * Switched by the edit button and reset after a successful delete. While true, item taps
     * toggle selection instead of opening the preview.
     */
    private boolean isEdit=false;


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("个人照片");
        tv_edit.setVisibility(View.VISIBLE);

        xrv_photos.setLayoutManager(new GridLayoutManager(this, 3));
        // Pull-to-refresh is turned off, so the list changes only through getData, upload or
        // delete.
        xrv_photos.setPullRefreshEnabled(false);
        xrv_photos.setRefreshing(false);

        commonModels = new ArrayList<>();
        userPhotoAdapter = new UserPhotoAdapter(this, R.layout.user_photo_item, commonModels);
        userPhotoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // The adapter position is shifted down by one before indexing the list, so
                // position 1 maps to the first photo.
                CommonModel commonModel=commonModels.get(position-1);
                if (isEdit){
                    commonModel.setSelect(!commonModel.isSelect());
                    // Re-pushes the list with type 1 so the toggled selection is redrawn.
                    changeStatus(1);
                }else {
                    // Outside edit mode the model's text value is handed to the preview screen.
                    PhotoReviewAcitivty.jump(mContext,commonModel.getText());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        xrv_photos.setAdapter(userPhotoAdapter);

        getData();
    }

    @Event({R.id.tv_back,R.id.btn_del_photo,R.id.tv_edit,R.id.btn_take_photo})
    private void click(View view){
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_del_photo:
                delPhoto();
                break;
            case R.id.btn_take_photo:
                takePhoto();
                break;
            case R.id.tv_edit:
                // Edit mode cannot be entered on an empty list, which keeps the delete button
                // hidden when there is nothing to select.
                if (commonModels.size() == 0) {
                    showToast("暂无图片可编辑", false);
                    return;
                }
                isEdit=!isEdit;
                if (isEdit){
                    changeStatus(1);
                }else {
                    changeStatus(0);
                }
                break;
        }
    }

    private void delPhoto() {
        // The delete request is sent only after the user confirms in the dialog. Dismissing it
        // without confirming does nothing.
        CommonUtils.getConfirmDialog(UserPhotoActivity.this,"是否确认删除",new SweetAlertDialog.OnSweetClickListener(){
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                doDelPhoto();
            }
        }).show();
    }

    /**
     * Counts the models marked as selected. doDelPhoto uses this count as a guard.
     */
    public int getSelectCount(){
        int count=0;
        for (CommonModel commonModel:commonModels){
            if (commonModel.isSelect()){
                count++;
            }
        }
        return count;
    }

    private void doDelPhoto() {
        // If nothing is selected, no request is sent and the user is asked to pick photos.
        if (commonModels.size() >0 && getSelectCount() > 0) {
            showLoading("删除中...");
            RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl(WebUtils.DELETE_USER_PHOTO));
            // The id parameter starts with "0", and each selected id is appended after a comma.
            // For example, selecting ids 12 and 15 sends "0,12,15".
            StringBuilder id= new StringBuilder("0");
            for (CommonModel commonModel : commonModels) {
                if (commonModel.isSelect()) {
                    id.append(",").append(commonModel.getId());
                }
            }

            requestParams.addQueryStringParameter("id", id.toString());
            WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {

                    try {
                        // The loading dialog is closed before parsing, so it also closes when the
                        // response is not valid JSON.
                        dismissLoading();
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt(WebUtils.STATUS_FLAG);
                        if (WebUtils.SUCCESS_ID == code) {
                            showToast("删除成功!",false);
                            // Selected items are gathered into a separate list first. Removing
                            // them while iterating commonModels with for-each would throw
                            // ConcurrentModificationException.
                            List<CommonModel> list = new ArrayList<>();
                            for (CommonModel commonModel : commonModels) {
                                if (commonModel.isSelect()) {
                                    list.add(commonModel);
                                }
                            }
                            commonModels.removeAll(list);
                            // Deleting leaves edit mode and resets every item to type 0. This
                            // brings the take-photo button back if fewer than three photos remain.
                            isEdit = false;
                            changeStatus(0);
                        } else {
                            showToast(jsonObject.optString(WebUtils.STATUS_MSG),false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dismissLoading();
                    showToast(R.string.net_work_error,false);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });


        } else {
            showToast("请选择照片",false);
        }
    }

    /**
     * 改变按钮状态
     */
    private void changeStatus(int type){

        // Every item gets the same type (1 while editing, 0 otherwise) before the list is handed
        // to the adapter.
        for (CommonModel commonModel:commonModels){
            commonModel.setType(type);
        }
        userPhotoAdapter.setNewData(commonModels);

        switch (type){
            case 1:

                btn_del_photo.setVisibility(View.VISIBLE);
                btn_take_photo.setVisibility(View.GONE);
                break;
            default:
                btn_del_photo.setVisibility(View.GONE);
                // The take button is hidden at exactly three photos, matching the cap that
                // takePhoto applies through maxSelectNum(3 - size).
                if (commonModels.size() != 3) {
                    btn_take_photo.setVisibility(View.VISIBLE);
                }else{
                    btn_take_photo.setVisibility(View.GONE);
                }
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 188 is the request code passed to forResult in takePhoto, so this branch
                // receives the picker's selection.
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    doUpload(selectList);
                    break;
            }

        }
    }


    /**
     * Posts the picked images as multipart parameters named file0, file1 and so on, each read from
     * the image's compressed path, which the picker creates because takePhoto turns on
     * compression. An empty selection sends nothing and shows no loading dialog.
     */
    public void doUpload(final List<LocalMedia> selectList){

        if (selectList.size()> 0) {
            showLoading("上传照片中...");
           RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl(WebUtils.UPLOAD_PERSONAL_PHOTO_URL));
           for (int i=0;i<selectList.size();i++){
               requestParams.addBodyParameter("file" + i, new File(selectList.get(i).getCompressPath()));
           }

            WebUtils.doPost(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        dismissLoading();
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt(WebUtils.STATUS_FLAG);
                        if (code == WebUtils.SUCCESS_ID) {

                            JSONArray jsonArray = jsonObject.optJSONObject("result")
                                    .optJSONArray("list");
                           // The server's photo list replaces the local one completely, so newly
                           // uploaded photos appear without a separate getData call.
                           commonModels= CommonModel.getUserPhotos(jsonArray);
                            // An empty list skips changeStatus, so neither the adapter nor the
                            // buttons are updated.
                            if (commonModels.size() != 0) {
                                changeStatus(0);
                            }
                        } else {
                            // On a non-success code the server's message is shown and the local
                            // list is left unchanged.
                            showToast(jsonObject.optString(WebUtils.STATUS_MSG),false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dismissLoading();
                    showToast(R.string.net_work_error, false);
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


    /**
     * 获取个人照片
     */

    public void getData() {
        // Queries the full photo list with caching bypassed. A successful reply replaces
        // commonModels and refreshes the grid.
        showLoading("获取照片中...");
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl(WebUtils.QUERY_USER_PHOTO));

        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    dismissLoading();

                    JSONObject jsonObject = new JSONObject(s);
                    int return_code = jsonObject.optInt(WebUtils.STATUS_FLAG);
                    if (WebUtils.SUCCESS_ID == return_code) {
                        // optJSONObject returns null if "result" is missing. Calling optJSONArray
                        // on that null would throw a NullPointerException, which the JSONException
                        // catch does not handle.
                        JSONArray jsonArray = jsonObject.optJSONObject("result").optJSONArray("list");
                        commonModels = CommonModel.getUserPhotos(jsonArray);
                        if (commonModels.size() != 0) {
                            changeStatus(0);
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                // Network failures only show a message, and the grid keeps whatever it held
                // before.
                showToast(R.string.net_work_error,false);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Opens the picker with the camera shortcut, allowing between one and the number of remaining
     * slots. For example, with one photo stored, up to two can be picked. Images are compressed
     * into the external cache directory before upload.
     */
    private void takePhoto() {

        // 进入相册
        PictureSelector.create(UserPhotoActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(3-commonModels.size())// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .compressSavePath(getExternalCacheDir().getPath())//压缩图片保存地址
                .imageFormat(".png")
                .forResult(188);
    }

}
