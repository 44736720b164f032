/*
 * Runs a submission form that keeps two lists in step: imgList, which the grid shows as the picked
 * images followed by an add tile, and filePathList, which holds the local paths uploaded as files.
 * A tap on any tile opens PictureSelector with the current picks pre-selected. Its result, request
 * 188, replaces both lists through setResultImg and refreshes the adapter. Send checks the text,
 * posts a multipart request to POST_ZXTG and, on success, calls ZxtgActivity.back. init reads the
 * arguments, so the fragment must be created through newInstance.
 */
package com.dalmevel.kmtl.fragment.zxtg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.zxtg.ZxtgActivity;
import com.dalmevel.kmtl.adapter.ImgAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 在线投稿 form for the category chosen in SelectTypeFragment: text and up to nine pictures, posted
 * as one of the user's works (ADDMyShow, as AddZsActivity posts them). Success goes back to the
 * category page.
 */
public class PostTgFragment extends BaseFragment {
    /**
     * These views are filled by xUtils view injection from fragment_post_tg.
     */
    @ViewInject(R.id.post_tg_type_tv)
    TextView tvType;
    @ViewInject(R.id.post_tg_et_content)
    EditText etContent;
    @ViewInject(R.id.post_tg_img_recycler)
    RecyclerView imgRecycler;

    ImgAdapter adapter;
    /**
     * Type 1 entries are picked images, the type 0 entry is the add tile.
     */
    List<CommonModel> imgList;
    /**
     * Local paths of the picked images, in pick order; doPost sends them as file0, file1 and so
     * on.
     */
    List<String> filePathList;

    /**
     * The category code from the arguments, sent as "Type"; -1 if the argument is missing.
     */
    private int type;

    /**
     * Storing the values as arguments lets them survive re-creation of the fragment; init reads
     * "type" and "typeName".
     */
    public static PostTgFragment newInstance(int type, String typeName) {
        PostTgFragment fg = new PostTgFragment();
        Bundle bd = new Bundle();
        bd.putInt("type", type);
        bd.putString("typeName", typeName);
        fg.setArguments(bd);
        return fg;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_post_tg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getArguments() must be non-null here, which newInstance guarantees.
        type = getArguments().getInt("type", -1);
        tvType.setText(getArguments().getString("typeName"));
        imgRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        imgRecycler.addItemDecoration(new GridDividerItemDecoration(CommonUtils.dip2px(mContext, 5.0F), -1));
        // Turns off the grid's own nested scrolling.
        imgRecycler.setNestedScrollingEnabled(false);
        filePathList = new ArrayList<>();
        imgList = new ArrayList<>();
        // The grid starts with the add tile only.
        CommonModel cm = new CommonModel();
        cm.setImgRes(R.mipmap.pic_add);
        cm.setType(0);
        imgList.add(cm);
        adapter = new ImgAdapter(mContext, R.layout.img_item, imgList);
        imgRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Every tile opens the picker, whether it holds a picture or is the add tile; no
                // tile removes a single picture.
                openPicker();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void openPicker() {
        // The current picks go back pre-selected, so the picker returns the whole selection.
        List<LocalMedia> selectList = new ArrayList<>();
        for (CommonModel cm : imgList) {
            if (cm.getType() == 1) {
                LocalMedia lm = new LocalMedia();
                lm.setPath(cm.getImgUrl());
                selectList.add(lm);
            }
        }
        // The limit of 9 matches the point at which setResultImg drops the add tile, and 188 is
        // the request code checked in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(1)
                .selectionMedia(selectList)
                .imageSpanCount(4)
                .isCamera(true)
                .minimumCompressSize(100)
                .imageFormat(".png")
                .forResult(188);
    }

    private void doPost() {
        // Only the text is required; a post with no pictures sends no file parts.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            showToast("内容不能为空!", false);
            return;
        }
        showLoading();
        RequestParams rp = new RequestParams(WebUtils.getRequestUrl(WebUtils.POST_ZXTG));
        rp.addBodyParameter("Title", etContent.getText().toString());
        // SelectType is always "1", while Type carries the chosen category.
        rp.addBodyParameter("SelectType", "1");
        rp.addBodyParameter("Type", "" + type);
        // For example, two pictures become the parts file0 and file1.
        for (int i = 0; i < filePathList.size(); i++) {
            rp.addBodyParameter("file" + i, new File(filePathList.get(i)));
        }
        WebUtils.doPost(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(s);
                    // On success the host goes back to the category page; if the fragment is
                    // detached, only the toast shows. The cast expects ZxtgActivity as the host.
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        showToast("提交成功!", false);
                        if (getActivity() != null) {
                            ((ZxtgActivity) getActivity()).back();
                        }
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure the form keeps its text and pictures, so the user can send again.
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

    @Event({R.id.post_tg_btn_send})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.post_tg_btn_send:
                doPost();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result for another request, leaves the selection unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            setResultImg(PictureSelector.obtainMultipleResult(data));
            // The same imgList object is handed over after setResultImg has rewritten it.
            adapter.setNewData(imgList);
        }
    }

    /**
     * Replaces the selection with the picker's answer; the add tile follows while there are fewer
     * than nine pictures. An empty answer changes nothing.
     */
    private void setResultImg(List<LocalMedia> list) {
        if (list != null && list.size() > 0) {
            filePathList.clear();
            imgList.clear();
            for (LocalMedia lm : list) {
                CommonModel cm = new CommonModel();
                cm.setType(1);
                cm.setImgUrl(lm.getPath());
                imgList.add(cm);
                filePathList.add(lm.getPath());
            }
            // For example, 4 pictures give 5 tiles including the add tile, and 9 pictures give 9
            // tiles with no add tile.
            if (imgList.size() < 9) {
                CommonModel endCm = new CommonModel();
                endCm.setImgRes(R.mipmap.pic_add);
                endCm.setType(0);
                imgList.add(endCm);
            }
        }
    }
}
