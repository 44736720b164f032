/*
 * Shows a list of members fetched from the GET_JYPT_HMD_LIST endpoint and lets the user remove one
 * through a row's remove control. getHmdData sends the request, and MyCallBack may deliver a
 * cached reply to onCacheData and the live reply to onNetWorkData. Both go through analyzeData
 * into refreshAdapter, which rebuilds allData, the list the adapter was built on. The inherited
 * page counter and isRefresh flag are shared with onRefresh, and cacheData keeps the last cached
 * rows. removeHmd posts the removal and, on success, drops the row by index.
 */
package com.dalmevel.kmtl.fragment.jypt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.wyjl.JyptHmdListAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Loading more is switched off at init and onLoadMore does nothing, so the list comes from a
 * single request and only pull-to-refresh reloads it.
 */
public class JyptHmdListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    /**
     * allData is the live list handed to the adapter; cacheData keeps the rows last delivered from
     * cache so refreshAdapter can take them out again before adding network rows when page is
     * above 1.
     */
    List<UserInfo> allData, cacheData;
    JyptHmdListAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        recycler.setLoadingMoreEnabled(false);
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        adapter = new JyptHmdListAdapter(mContext, R.layout.jypt_list_hmd_item, allData);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        getHmdData();
        adapter.setOnRemoveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is taken to be one above the row's index in allData, so a tag of 1 maps
                // to index 0.
                int position = (int) v.getTag();
                UserInfo userInfo = allData.get(position - 1);
                if (userInfo != null) {
                    removeHmd(userInfo, position - 1);
                }
            }
        });

    }

    private void getHmdData() {
        // The loading dialog shows only while isRefresh is false; onRefresh sets it to true and
        // nothing here sets it back, so after a pull-to-refresh only refreshComplete ends the
        // visible progress.
        if (!isRefresh) showLoading();

        // No page or size parameters are sent, so page only steers how refreshAdapter merges rows,
        // not which rows the server returns.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_JYPT_HMD_LIST));
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // A cached reply neither dismisses the dialog nor ends the refresh; only the
                // network reply or an error does.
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

        // An empty reply after a cache of exactly PAGE_SIZE rows moves page up by one and forgets
        // those rows, so a later network reply appends rather than replacing them.
        if (TextUtils.isEmpty(result)) {//数据为空
            if (cacheData.size() > 0 && AppConstant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    // Rows are read from result.list_Member; a null list reaches refreshAdapter,
                    // which then only disables load-more.
                    List<UserInfo> list = UserInfo.getJyptListAsJson(obj.optJSONObject("result").optJSONArray("list_Member"));
                    refreshAdapter(list, isCache);
                    // Only cached replies are recorded, so a network reply leaves cacheData
                    // holding the cache it superseded.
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

    /**
     * On page 1 the list is replaced outright: a cache reply of 3 rows then a network reply of 4
     * leaves 4 rows. On later pages a network reply first removes the rows the cache reply added,
     * matched by equals, so the same pair leaves the earlier rows plus 4, not plus 7.
     */
    private void refreshAdapter(List<UserInfo> list, boolean isCache) {
        if (list != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) allData.removeAll(cacheData);
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // Only the empty state is handled here; unlike the paged list, this list never
            // switches load-more on.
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

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the next reply replace allData instead of appending to it.
        isRefresh = true;
        page = 1;
        getHmdData();
    }

    /**
     * Left empty because loading more is never enabled for this list.
     */
    @Override
    public void onLoadMore() {
    }


    /**
     * position is the allData index worked out by the click listener; it is final so the callback
     * can read it, and the row is removed by that index only after the server reports success.
     */
    private void removeHmd(UserInfo userInfo, final int position) {
        showLoading();
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl(WebUtils.ADD_HMD));
        requestParams.addBodyParameter("type", "2");//2移除黑名单
        requestParams.addBodyParameter("uid", KMTLApp.getInstance().getLoginUserId());//当前用户ID
        requestParams.addBodyParameter("BalackID", userInfo.getId());//找对象的用户ID
        // doGetNoCache takes a plain xUtils CommonCallback, so there is no cache or network split
        // here, only onSuccess and onError.
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (WebUtils.SUCCESS_ID == jsonObject.optInt(WebUtils.STATUS_FLAG)) {
                        showToast("移除黑名单成功!", false);
                        // The local list changes only on success; a failure status or a network
                        // error leaves the row in place and shows a toast.
                        allData.remove(position);
                        adapter.setNewData(allData);
                    } else {
                        showToast(jsonObject.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("网络异常!", false);
                dismissLoading();

            }

            // Cancel and finish need no handling because onSuccess and onError already dismiss the
            // dialog.
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
