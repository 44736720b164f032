/*
 * Lets the user pick a built-in avatar from 22 image assets shown in a four-column grid and
 * uploads it as the new head image. A tap opens a confirmation dialog carrying the chosen model.
 * On confirm, the asset is copied into a temporary file in the external cache directory and stored
 * in the file field, and updateUserHead posts that file with its asset name. A successful reply
 * updates the user's head image URL, re-caches the user, deletes the temporary file and clears the
 * picture library's cache directory.
 */
package com.dalmevel.kmtl.activity.my;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.my.PhotoAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.view.sweetalert.SweetAlertDialog;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_system_photo)
public class SystemPhotoActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rv_photo)
    private RecyclerView rv_photo;
    /**
     * Asset file names in grid order; the adapter and the click handler index the same list by
     * position.
     */
    private List<CommonModel> commonModelList = null;
    private PhotoAdapter photoAdapter;
    private UserInfo userInfo;
    /**
     * Temporary copy of the chosen asset. writeFile's result must be stored here before
     * updateUserHead, which uploads it and later deletes it.
     */
    private File file;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("选择系统头像");
        userInfo = KMTLApp.getInstance().getUserInfo();
        commonModelList = new ArrayList<>();
        initModel();
        photoAdapter = new PhotoAdapter(mContext, R.layout.photo_item, commonModelList);
        photoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The model is attached to the dialog below and read back from it in the confirm
                // handler, rather than captured from this position.
                final CommonModel commonModel = commonModelList.get(position);
                SweetAlertDialog sweetAlertDialog = CommonUtils.getConfirmDialog(mContext, "是否确定设置为个人头像", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        //设置为个人头像
                        sweetAlertDialog.dismiss();
                        CommonModel commonModel = (CommonModel) sweetAlertDialog.getObject();
                        try {
                            // If opening the asset throws, the upload is skipped and only the
                            // stack trace is logged.
                            file = writeFile(getAssets().open(commonModel.getTitle()));
                            updateUserHead(commonModel.getTitle());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                sweetAlertDialog.setObject(commonModel);
                sweetAlertDialog.show();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_photo.setLayoutManager(new GridLayoutManager(this, 4));
        rv_photo.setAdapter(photoAdapter);
    }

    /**
     * Each name is both the asset path opened on selection and the fileName sent to the server, so
     * entries must match files in assets.
     */
    private void initModel() {
        commonModelList.add(new CommonModel("photo_1.png"));
        commonModelList.add(new CommonModel("photo_2.png"));
        commonModelList.add(new CommonModel("photo_3.png"));
        commonModelList.add(new CommonModel("photo_4.png"));
        commonModelList.add(new CommonModel("photo_5.png"));
        commonModelList.add(new CommonModel("photo_6.png"));
        commonModelList.add(new CommonModel("photo_7.png"));
        commonModelList.add(new CommonModel("photo_8.png"));
        commonModelList.add(new CommonModel("photo_9.png"));
        commonModelList.add(new CommonModel("photo_10.png"));
        commonModelList.add(new CommonModel("photo_11.png"));
        commonModelList.add(new CommonModel("photo_12.png"));
        commonModelList.add(new CommonModel("photo_13.png"));
        commonModelList.add(new CommonModel("photo_14.png"));
        commonModelList.add(new CommonModel("photo_15.png"));
        commonModelList.add(new CommonModel("photo_16.png"));
        commonModelList.add(new CommonModel("photo_17.png"));
        commonModelList.add(new CommonModel("photo_18.png"));
        commonModelList.add(new CommonModel("photo_19.png"));
        commonModelList.add(new CommonModel("photo_20.png"));
        commonModelList.add(new CommonModel("photo_21.png"));
        commonModelList.add(new CommonModel("photo_22.png"));
    }

    private File writeFile(InputStream is) {
        File file = null;
        try {
            // Named by the current time in milliseconds, so repeated picks write separate files.
            file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] bytes = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(bytes)) != -1) {
                fos.write(bytes, 0, byteCount);
            }
            is.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when opening or writing failed, because it is created before
        // either step.
        return file;
    }

    @Event(value = {R.id.tv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void updateUserHead(String fileName) {
        showLoading("头像上传中...");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.UPDATE_HEAD_IMG));
        // Uses the file field set by the confirm handler; the multipart body carries the image and
        // its asset name.
        params.addBodyParameter("file", file);
        params.addBodyParameter("fileName", fileName);
        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only a success flag leads to deleting the temporary file; after a failure
                    // reply or a network error it stays in the cache directory.
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        file.delete();
                        showToast("修改成功!", false);
                        // The server's result string becomes the new head image URL, and the
                        // updated user is written back under kmtl_userInfo, the same key
                        // SettingActivity removes on logout.
                        userInfo.setHeadImgUrl(obj.optString("result"));
                        getaCache().put("kmtl_userInfo", userInfo);
                        // 清除图片缓存目录
                        PictureFileUtils.deleteCacheDirFile(mContext);
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast("网络异常!", false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
