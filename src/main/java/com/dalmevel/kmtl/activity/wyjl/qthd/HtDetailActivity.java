/*
 * Shows one topic, given by the ht_id extra, with its author, counts, images and a paged list of
 * comments, and lets the user comment and like. getHtInfoData requests the current page;
 * MyCallBack can answer first with cached data and then with network data, and both run through
 * analyzeData, refreshUi and refreshAdapter. There the isCache flag decides whether page advances
 * and whether the cached rows are later swapped for the network ones. The header fields are
 * rewritten on every response, while comments accumulate in allData across pages. Posting a
 * comment reloads from page 1 through onRefresh, and like toggles on the topic or a comment update
 * the shown counts in place from the reply code.
 */
package com.dalmevel.kmtl.activity.wyjl.qthd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.CommentAdapter;
import com.dalmevel.kmtl.adapter.qthd.HtDetailImgAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommentModel;
import com.dalmevel.kmtl.entity.HtDetailModel;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.GridDividerItemDecoration;
import com.dalmevel.kmtl.utils.KeyboardUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.dalmevel.kmtl.view.photoviewer.PhotoActivity;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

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
import org.xutils.x;

@ContentView(R.layout.activity_ht_detail)
public class HtDetailActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.ht_detail_recycler)
    XRecyclerView recycler;
    CommentAdapter adapter;

    /**
     * Backs the comment adapter and holds every page loaded so far, in order.
     */
    List<CommentModel> allData;
    /**
     * Rows from the latest cached delivery, kept so they can be taken out of allData when the
     * network rows for the same page arrive.
     */
    List<CommentModel> cacheData;

    @ViewInject(R.id.ht_detail_et_comment)
    EditText etComment;

    /**
     * Header row of the comment list; it holds the title, author, counts and image grid fields
     * declared below.
     */
    View headView;
    @ViewInject(R.id.ht_detail_title)
    TextView htTvTitle;
    @ViewInject(R.id.ht_detail_head)
    SimpleDraweeView htIvHead;
    @ViewInject(R.id.ht_detail_tv_name)
    TextView htTvName;
    @ViewInject(R.id.ht_detail_tv_time)
    TextView htTvTime;
    @ViewInject(R.id.ht_detail_tv_eye)
    TextView htEyeCount;
    @ViewInject(R.id.ht_detail_tv_content)
    TextView htTvContent;
    @ViewInject(R.id.ht_detail_tv_zan)
    TextView htTvZan;

    @ViewInject(R.id.ht_detail_img_recycler)
    RecyclerView htImgRecycler;
    HtDetailImgAdapter imgAdapter;
    List<String> allImgList;


    /**
     * Every request on this screen reads the topic id back from the ht_id extra set here.
     */
    public static void start(Context context, String htId) {
        Intent intent = new Intent(context, HtDetailActivity.class);
        intent.putExtra("ht_id", htId);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("话题详情");

        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        // Load-more stays off until refreshAdapter sees a full page.
        recycler.setLoadingMoreEnabled(false);

        recycler.setLoadingListener(this);

        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        adapter = new CommentAdapter(mContext, R.layout.comment_item, allData);
        recycler.setAdapter(adapter);

        headView = getLayoutInflater().inflate(R.layout.ht_detail_head_layout, null);
        // The header is not in the activity's view tree yet, so its annotated fields are filled
        // from headView here; htImgRecycler and the header text views are used only after this
        // call.
        x.view().inject(this, headView);
        recycler.addHeaderView(headView);

        getHtInfoData();

        adapter.setItemZanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter supplies the row's CommentModel through the clicked view's tag; a
                // view without one is ignored.
                CommentModel cm = (CommentModel) v.getTag();
                if (cm != null) {
                    commentItemZan(cm);
                }
            }
        });


        htImgRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        htImgRecycler.addItemDecoration(new GridDividerItemDecoration(CommonUtils.dip2px(mContext, 5), Color.WHITE));
        htImgRecycler.setNestedScrollingEnabled(false);

        allImgList = new ArrayList<>();
        imgAdapter = new HtDetailImgAdapter(mContext, R.layout.ht_detail_img_item, allImgList);
        htImgRecycler.setAdapter(imgAdapter);

        imgAdapter.setOnItemClickListener(new MyImgItemClickListener());
    }

    /**
     * 获取话题详情
     */
    private void getHtInfoData() {
        // The blocking dialog is shown only on the first load; once onRefresh or onLoadMore has
        // set isRefresh, the list's own indicators are relied on instead.
        if (!isRefresh) {
            showLoadingDialog();
        }

        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_HT_DETAIL_INFO));
        params.addQueryStringParameter("InformationID", getIntent().getStringExtra("ht_id"));
        params.addQueryStringParameter("Uid", KMTLApp.getInstance().getLoginUserId());
        // page is 1-based and names the comment page wanted; the topic details come back with
        // every page.
        params.addQueryStringParameter("Page", page + "");

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // A cached answer redraws the screen but leaves the dialog and the refresh
                // indicators running; only the network answer or an error stops them.
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                analyzeData(result, false);
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                showToast("网络异常!", false);
                LogUtil.d(ex.getMessage());
            }
        });
    }

    /**
     * 解析数据
     */
    private void analyzeData(String result, boolean isCache) {
        // An empty reply after a full cached page keeps those cached rows and moves on: with
        // PAGE_SIZE rows cached for page 2, page becomes 3 and cacheData is emptied.
        if (TextUtils.isEmpty(result)) {
            if (cacheData.size() > 0 && AppConstant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    // The topic sits under the result key; a non-success status only shows the
                    // server message and leaves the screen unchanged.
                    refreshUi(HtDetailModel.getHtDetailInfoAsJson(obj.optJSONObject("result")), isCache);
                } else {
                    showToast(obj.optString(WebUtils.STATUS_MSG), false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新UI
     */
    private void refreshUi(HtDetailModel hdm, boolean isCache) {
        // A null model changes nothing on screen.
        if (hdm != null) {
            htTvTitle.setText(hdm.getTitle());
            htIvHead.setImageURI(hdm.getHeadImgUrl());
            htTvName.setText(hdm.getUserName());
            htTvTime.setText(hdm.getTime());
            htTvContent.setText(hdm.getContent());
            htEyeCount.setText(hdm.getEyeCount());
            htTvZan.setText(hdm.getZanCount());

            if (hdm.isZan()) { //是否点赞
                htTvZan.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ht_detail_zaned), null, null, null);
            } else {
                htTvZan.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ht_detail_zan), null, null, null);
            }

            List<String> imgList = hdm.getImgList();

            // A missing or empty image list keeps whatever images the grid already shows.
            if (imgList != null && imgList.size() > 0) {
                allImgList.clear();
                allImgList.addAll(imgList);
                imgAdapter.setNewData(allImgList);
            }

            List<CommentModel> list = hdm.getCmList();
            refreshAdapter(list, isCache);
            // After a cached delivery cacheData is replaced by its rows, after refreshAdapter has
            // used the old contents, so the next network delivery can remove them.
            if (isCache) {
                cacheData.clear();
                if (list != null) {
                    cacheData.addAll(list);
                }
            }
        }
    }

    private void refreshAdapter(List<CommentModel> list, boolean isCache) {
        if (list != null) {
            // Page 1 always replaces all rows, so a refresh or a cache then network pair for page
            // 1 never duplicates comments.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) { //是否是缓存数据
                    // For later pages the network answer first drops the exact objects the cached
                    // answer appended, then appends its own rows in their place.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // The page size is 10 (the request sends page). A full page enables load-more, and
            // network data advances page (for example 1 to 2). A shorter page is the last one.
            if (AppConstant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) { //是否是缓存
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }

            // The empty view is shown only when the first page has no comments at all.
            if ((page == 1) && (list.size() == 0)) {
                setEmptyViewWrap(recycler, adapter);
            }

        } else {
            // A null comment list also ends paging.
            recycler.setLoadingMoreEnabled(false);
        }
    }

    private void commentHt(String commentText) {
        // isEmpty does not trim, so text made only of spaces is still sent.
        if (TextUtils.isEmpty(commentText)) {
            showToast("请输入要评论的内容!", false);
        } else {
            showLoadingDialog();

            RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.HT_COMMENT));

            params.addBodyParameter("InformationID", getIntent().getStringExtra("ht_id"));
            params.addBodyParameter("Uid", KMTLApp.getInstance().getLoginUserId());
            params.addBodyParameter("Content", commentText);

            WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                            showToast("提交评论成功!", false);
                            etComment.setText("");
                            KeyboardUtils.hideSoftInput(HtDetailActivity.this);
                            // Reloads from page 1 so the new comment appears; isRefresh is set, so
                            // no dialog is shown for it.
                            onRefresh();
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

    /**
     * 评论点赞
     */
    private void commentItemZan(final CommentModel cm) {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.HT_COMMENT_ITEM_ZAN));
        params.addBodyParameter("InformationID", getIntent().getStringExtra("ht_id"));
        // The tapped CommentModel is the same object held in allData, so changing it below and
        // notifying the adapter redraws that row.
        params.addBodyParameter("CommentID", cm.getId() + "");
        params.addBodyParameter("Uid", KMTLApp.getInstance().getLoginUserId());


        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int returnCode = obj.optInt(WebUtils.STATUS_FLAG);
                    // The same request toggles the like: 2009 means liked (+1) and 2010 means
                    // unliked (-1). The tapped comment is updated and the rows drawn again.
                    if (2009 == returnCode) { //点赞成功
                        showToast("点赞成功!", false);
                        cm.setZan(true);
                        cm.setZanCount(cm.getZanCount() + 1);
                        adapter.notifyDataSetChanged();
                    } else if (2010 == returnCode) { //取消点赞成功
                        showToast("取消点赞成功!", false);
                        cm.setZan(false);
                        // The count is never lowered below zero.
                        cm.setZanCount(Math.max(0, cm.getZanCount() - 1));
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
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

    /**
     * 话题点赞
     */
    private void doHtZan() {
        // Toggles the like on the topic itself; the reply uses the same 2009 and 2010 codes as
        // comment likes, and the header label is updated in place.
        RequestParams params = new RequestParams(
                WebUtils.getRequestUrl(WebUtils.INFORMATION_OPERATE));

        params.addBodyParameter("target_type", "0101");
        params.addBodyParameter("code", getIntent().getStringExtra("ht_id"));

        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int returnCode = obj.optInt(WebUtils.STATUS_FLAG);
                    if (2009 == returnCode) { //点赞成功
                        showToast("点赞成功!", false);
                        htTvZan.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ht_detail_zaned), null, null, null);
                        // The new count is computed from the label's text, which refreshUi filled
                        // from getZanCount, so the label must hold a plain integer for parseInt.
                        htTvZan.setText((Integer.parseInt(htTvZan.getText().toString()) + 1) + "");
                    } else if (2010 == returnCode) { //取消点赞成功
                        showToast("取消点赞成功!", false);
                        htTvZan.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ht_detail_zan), null, null, null);
                        // As with comment likes the count stops at zero: a label reading 0 stays
                        // 0.
                        if (Integer.parseInt(htTvZan.getText().toString()) > 0) {
                            htTvZan.setText((Integer.parseInt(htTvZan.getText().toString()) - 1) + "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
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

    @Event({R.id.tv_back, R.id.ht_detail_tv_comment, R.id.ht_detail_tv_zan})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.ht_detail_tv_comment:
                commentHt(etComment.getText().toString());
                break;

            case R.id.ht_detail_tv_zan:
                doHtZan();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes refreshAdapter replace allData instead of appending.
        isRefresh = true;
        page = 1;
        getHtInfoData();
    }

    @Override
    public void onLoadMore() {
        // page was already advanced by the last full network page, so this fetches the next one:
        // after 10 rows on page 1, page is 2 and Page=2 is requested.
        isRefresh = true;
        getHtInfoData();
    }

    private class MyImgItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Taps are ignored while preventDoubleClick is set or when there are no images; the
            // flag is set here and is not cleared in this class.
            if (allImgList == null || allImgList.size() == 0 || preventDoubleClick) return;
            preventDoubleClick = true;

            // PhotoActivity takes the image URLs as an array, in the same order as the grid.
            String[] imgArray = new String[allImgList.size()];
            for (int i = 0; i < allImgList.size(); i++) {
                imgArray[i] = allImgList.get(i);
            }

            // The on-screen rectangles of the grid's images are handed to the viewer, which opens
            // only if at least one was found; the default window animation is turned off.
            ArrayList<Rect> rectList = CommonUtils.getRecyclerImgListRect(htImgRecycler);
            if (rectList.size() > 0) {
                PhotoActivity.start(mContext, imgArray, position, rectList);
                overridePendingTransition(0, 0);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }
}
