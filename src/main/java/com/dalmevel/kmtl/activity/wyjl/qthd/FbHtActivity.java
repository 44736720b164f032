/*
 * Lets the user compose a topic with a title, a body and up to nine images, then uploads it. The
 * image grid is driven by imgList, where type 1 entries hold chosen image paths and a type 0 entry
 * is the add tile, while filePathList keeps the same paths in order for upload. Tapping a tile
 * opens the gallery picker with the current images preselected. Its result, matched by request
 * code 188 in onActivityResult, rebuilds both lists. The send button checks both text fields and
 * posts everything in one multipart request, returning RESULT_OK and closing on success.
 */
package com.dalmevel.kmtl.activity.wyjl.qthd;

import android.content.Intent;
import android.graphics.Color;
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
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fb_ht)
public class FbHtActivity extends BaseActivity {
    @ViewInject(R.id.fb_ht_et_title)
    EditText etTitle;
    @ViewInject(R.id.fb_ht_et_content)
    EditText etContent;
    @ViewInject(R.id.img_recycler)
    RecyclerView imgRecycler;
    ImgAdapter adapter;

    /**
     * Tiles shown in the grid: image entries of type 1 carry a path, and the type 0 entry carries
     * the add drawable instead.
     */
    List<CommonModel> imgList;
    /**
     * Upload paths, kept in the same order as the type 1 tiles and rebuilt together with them in
     * getResultImgUrl.
     */
    List<String> filePathList;

    @Override
    protected void init(Bundle savedInstanceState) {

        tv_title.setText("话题");
        imgRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        imgRecycler.addItemDecoration(new GridDividerItemDecoration(CommonUtils.dip2px(mContext, 5), Color.WHITE));
        imgRecycler.setNestedScrollingEnabled(false);

        imgList = new ArrayList<>();
        filePathList = new ArrayList<>();

        // The grid starts with just the add tile so there is something to tap before any image is
        // chosen.
        CommonModel cm = new CommonModel();
        cm.setImgRes(R.mipmap.pic_add);
        cm.setType(0);
        imgList.add(cm);

        adapter = new ImgAdapter(mContext, R.layout.img_item, imgList);
        imgRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Any tile, whether an image or the add tile, opens the picker; the position is
                // not used.
                openPicker();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * 打开选择照片的界面
     */
    private void openPicker() {
        List<LocalMedia> selectList = new ArrayList<>();
        // Only type 1 tiles become the preselection, so the picker reopens with the current images
        // ticked and the add tile left out.
        for (CommonModel cm : imgList) {
            if (1 == cm.getType()) {
                LocalMedia lm = new LocalMedia();
                lm.setPath(cm.getImgUrl());
                selectList.add(lm);
            }
        }
        // Request code 188 must match the case in onActivityResult, or the returned selection is
        // never applied to the grid.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())  // 选择图片
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .isCamera(true)   // 是否打开相机
                .selectionMedia(selectList)    // 已选中的图片
                .minimumCompressSize(100)
                .imageFormat(".png")              // 拍照保存图片格式后缀
                .forResult(188);
    }

    private void postHt() {
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            showToast("标题不能为空!", false);
        } else if (TextUtils.isEmpty(etContent.getText().toString())) {
            showToast("内容不能为空!", false);
        } else {
            showLoadingDialog();

            RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.FB_HT));

            // The group id comes from the team_id extra of the launching intent.
            params.addBodyParameter("CircleOfFriendID", getIntent().getStringExtra("team_id"));
            params.addBodyParameter("Title", etTitle.getText().toString());
            params.addBodyParameter("Content", etContent.getText().toString());
            if (filePathList.size() > 0) {
                // Each file becomes its own part named img0, img1 and so on, in the order the
                // images were selected.
                for (int i = 0; i < filePathList.size(); i++) {
                    params.addBodyParameter("img" + i, new File(filePathList.get(i)));
                }
            }

            WebUtils.doPost(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The dialog is closed before parsing so a reply that is not valid JSON still
                    // clears it; that case only prints the stack trace.
                    dismissLoading();
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                            showToast("提交成功!", false);
                            // RESULT_OK tells the launching screen that the post went through.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(obj.optString(WebUtils.STATUS_MSG), false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dismissLoading();
                    showToast("网络异常!", false);
                    LogUtil.d(throwable.getMessage());
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188: //选择图片返回
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    LogUtil.d("集合大小-->" + selectList.size());

                    getResultImgUrl(selectList);

                    // imgList was rebuilt in place, so the adapter is handed the same list object
                    // again.
                    adapter.setNewData(imgList);

                    break;
            }
        }
    }

    private void getResultImgUrl(List<LocalMedia> list) {
        // A null or empty result leaves the previous tiles and paths as they were.
        if (list != null && list.size() > 0) {
            // The picker was given the earlier choice as its preselection, so the returned list is
            // the whole selection and replaces the old one rather than adding to it.
            filePathList.clear();
            imgList.clear();
            for (int i = 0; i < list.size(); i++) {
                CommonModel cm = new CommonModel();
                cm.setType(1);
                cm.setImgUrl(list.get(i).getPath());
                imgList.add(cm);
                // After the last image the add tile is appended only while fewer than nine images
                // are shown: 3 images give 4 tiles, while 9 images give 9 tiles and no add tile,
                // so the picker is then reached by tapping an image.
                if (i == list.size() - 1 && imgList.size() < 9) {
                    CommonModel endCm = new CommonModel();
                    endCm.setImgRes(R.mipmap.pic_add);
                    endCm.setType(0);
                    imgList.add(endCm);
                }

                filePathList.add(list.get(i).getPath());
            }
        }
    }

    @Event({R.id.tv_back, R.id.fb_ht_btn_send})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.fb_ht_btn_send:
                postHt();
                break;
        }
    }
}
