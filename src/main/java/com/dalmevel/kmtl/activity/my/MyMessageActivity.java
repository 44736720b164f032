/*
 * Shows a paged list of messages fetched from the server, and on opening it also sends a type-0
 * status post whose reply is ignored. Each initData request can deliver a cached reply and then a
 * network reply. The cached items are shown first and then swapped for the network items, with
 * cacheMessageModes recording which entries of the shared list came from the current request.
 * Pull-to-refresh resets page to 1, load-more advances it, and notifyAdapter pushes the combined
 * list to the adapter after every delivery.
 */
package com.dalmevel.kmtl.activity.my;

import android.os.Bundle;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MyMessageAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.entity.MessageModel;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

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

@ContentView(R.layout.activity_message)
public class MyMessageActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    /**
     * Everything currently displayed across all loaded pages; the adapter is handed this same
     * list.
     */
    private List<MessageModel> messageModes = new ArrayList<MessageModel>();
    /**
     * Items that the current request has added to messageModes, kept so the network reply can take
     * them out again.
     */
    private List<MessageModel> cacheMessageModes = new ArrayList<MessageModel>();
    @ViewInject(R.id.msg_recycler)
    private XRecyclerView msgRecycler;

    /**
     * One-based page index sent as pageindex.
     */
    private int page = 1;
    private MyMessageAdapter myMessageAdapter = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        CommonUtils.setXRecyclerViewAttribute(mContext, msgRecycler);
        msgRecycler.setLoadingListener(this);
        tv_title.setText("消息");
        initData();
        // Fired without waiting for the list; all its callbacks are empty, so success or failure
        // changes nothing on screen.
        doUpdate();
    }

    /**
     * 数据请求接口
     */
    public void initData() {
        // Starts empty so that only this request's cached items are later swapped out.
        cacheMessageModes.clear();
        showLoadingDialog();
        String url = WebUtils.getRequestUrl(WebUtils.GET_MESSAGE_LIST);
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("pageindex", page + "");
        params.addQueryStringParameter("pagesize", AppConstant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                dismissLoading();
                // Only a first page replaces the list; later pages append to what earlier pages
                // left.
                if (page == 1) messageModes.clear();
                cacheMessageModes.addAll(analysisData(result));
                messageModes.addAll(cacheMessageModes);
                notifyAdapter();
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                if (result != null) {
                    // Removes the cached copies of this page before adding the fresh ones, so a
                    // page delivered both ways appears once.
                    messageModes.removeAll(cacheMessageModes);
                    cacheMessageModes.clear();
                    cacheMessageModes = analysisData(result);
                    messageModes.addAll(cacheMessageModes);
                }
                // A page shorter than PAGE_SIZE is taken as the last one. With a page size of 10,
                // a reply of 7 items turns load-more off, while exactly 10 keeps it on; a failed
                // parse yields 0 items and also turns it off.
                if (cacheMessageModes.size() != AppConstant.PAGE_SIZE) {
                    msgRecycler.setLoadingMoreEnabled(false);
                } else {
                    msgRecycler.setLoadingMoreEnabled(true);
                }
                // Both are ended because the same callback serves a refresh and a load-more.
                msgRecycler.refreshComplete();
                msgRecycler.loadMoreComplete();
                notifyAdapter();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                msgRecycler.refreshComplete();
                msgRecycler.loadMoreComplete();
                // A failed load-more asks for the same page again next time.
                if (page > 1) page--;
                showToast("网络异常", false);
            }
        });

    }

    /**
     * 更新消息状态已读
     */
    public void doUpdate() {
        String url = WebUtils.getRequestUrl(WebUtils.POST_MESSAGE_STATUS);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", "0");
        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void notifyAdapter() {
        if (myMessageAdapter == null) {
            myMessageAdapter = new MyMessageAdapter(this, R.layout.msg_item, messageModes);
            msgRecycler.setAdapter(myMessageAdapter);
        } else {
            myMessageAdapter.setNewData(messageModes);
        }
        // The empty view is set only when the first page comes back with nothing; an empty later
        // page leaves the existing rows.
        if (page == 1 && messageModes.size() == 0) {
            setEmptyView(msgRecycler, myMessageAdapter);
        }
    }

    /**
     * Returns the parsed result array only when the status flag equals SUCCESS_ID. Otherwise it
     * toasts the server's message, and a malformed reply or missing field is only logged; both
     * cases end in a new empty list.
     */
    public List<MessageModel> analysisData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.getInt(WebUtils.STATUS_FLAG) == WebUtils.SUCCESS_ID) {
                JSONArray array = object.getJSONArray("result");
                return MessageModel.getMessageList(array);
            } else {
                showToast(object.getString(WebUtils.STATUS_MSG),false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Event(value = {R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();

    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so initData asks for the next page.
        page++;
        initData();
    }
}
