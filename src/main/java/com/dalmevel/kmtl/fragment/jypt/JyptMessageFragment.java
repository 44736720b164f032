/*
 * Shows a list of chat conversations, keeps it current by polling, and opens a chat screen when a
 * row is tapped. getMessageData fetches the list and resets page to 1 on each call, so replies
 * normally go through analyzeData into refreshAdapter and replace allData. Fetches start from
 * init, from the polling Runnable posted on the inherited handler, from pull-to-refresh and from
 * onResumeLazy, and onDestroy removes the Runnable to end the loop.
 */
package com.dalmevel.kmtl.fragment.jypt;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.jypt.ChatActivity;
import com.dalmevel.kmtl.adapter.wyjl.JyptMessageAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.ChatModel;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class JyptMessageFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    /**
     * allData backs the adapter; cacheData keeps the rows of the last cache reply for analyzeData
     * and refreshAdapter.
     */
    List<ChatModel> allData, cacheData;
    JyptMessageAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        recycler.setLoadingMoreEnabled(false);
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        getMessageData();
        adapter = new JyptMessageAdapter(mContext, R.layout.jypt_message_item, allData);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Adapter positions are one above allData indices, so position 1 maps to the first
                // conversation.
                ChatModel cm = allData.get(position - 1);
                ChatActivity.start(mContext, cm.getRealName(), cm.getCurrentUid(), cm.getRealUid(), cm.getRealName());
                // Only the tapped row's unread marker view is hidden; cm itself is not changed.
                view.findViewById(R.id.jypt_message_item_not_read).setVisibility(View.GONE);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The Runnable is a field set at construction, so it already exists here; posting it runs
        // a fetch right away and schedules the next one.
        handler.post(getMessageDataRunnable);

    }

    private void getMessageData() {
        // showLoading runs only while isRefresh is false; onRefresh and onResumeLazy set it to
        // true, and nothing in this class sets it back.
        if (!isRefresh) showLoading();
        // The list has one page: every request, poll or refresh, replaces it.
        page = 1;

        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_JYPT_MESSAGE_LIST));
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // Cache replies fill the list at once; only the network reply or an error ends the
                // refresh state.
                analyzeData(result, true);

            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                analyzeData(result, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                showToast("网络异常!", false);

            }
        });
    }

    private void analyzeData(String result, boolean isCache) {
        if (TextUtils.isEmpty(result)) {//数据为空
            // An empty response after a cached list of exactly 10 rows advances page and forgets
            // the cached rows; the next request sets page back to 1.
            if (cacheData.size() > 0 && AppConstant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    // Conversations are read from result.list; a null list leaves the shown rows
                    // as they are and disables load-more.
                    List<ChatModel> list = ChatModel.getJyptMessageListAsJson(obj.optJSONObject("result").optJSONArray("list"));
                    refreshAdapter(list, isCache);
                    // Only cache replies overwrite cacheData.
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) {
                            cacheData.addAll(list);
                        }
                    }

                } else {
                    showToast(obj.optString(WebUtils.STATUS_MSG), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter(List<ChatModel> list, boolean isCache) {
        if (list != null) {
            // Because each request resets page, this branch is the usual path and replaces every
            // row: a cache reply of 5 rows followed by a network reply of 6 shows 6.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                // Runs only for a reply that lands between an empty response and the next request.
                if (!isCache) allData.removeAll(cacheData);
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // An empty reply switches the recycler to the empty view.
            if (allData.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    /**
     * No page reset is needed here because getMessageData sets page to 1 itself.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        getMessageData();
    }

    /**
     * Empty because load-more is never enabled in this class.
     */
    @Override
    public void onLoadMore() {
    }

    // Polls the message list every 6 seconds until the fragment is destroyed
    private Runnable getMessageDataRunnable = new Runnable() {
        @Override
        public void run() {
            getMessageData();
            // The next run is scheduled right after the request is sent, not after the reply, so
            // requests stay 6000 ms apart whether or not replies have come back.
            handler.postDelayed(getMessageDataRunnable, 6000);
        }
    };


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Each resume fetches at once, in addition to the polling loop.
        isRefresh = true;
        getMessageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops the loop; otherwise the Runnable would keep rescheduling
        // itself on the handler after the fragment is destroyed.
        handler.removeCallbacks(getMessageDataRunnable);
    }
}
