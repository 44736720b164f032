/*
 * Lists activity entries from the server in an XRecyclerView and pages through them with the
 * inherited page counter. The code argument given to newInstance picks the request: "1" is the
 * plain list, "2" is the collect endpoint with myShouCang=1, and "3" is the plain list with
 * myTrain=1. getData sends the request, and its callback passes cached and network responses to
 * analyzeData. analyzeData hands parsed items to refreshAdapter, which merges them into allData
 * and decides whether load-more stays enabled. Pull-to-refresh restarts at page 1, load-more
 * reuses the current page, and tapping a row opens it in NewsActivity.
 */
package com.dalmevel.kmtl.fragment.zgty;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.adapter.XhhdListAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.Information;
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

/**
 * 文件描述：协会活动
 */
public class XhhdFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    /**
     * Rows backing the adapter. Page 1 replaces its contents, and later pages are appended to it.
     */
    List<Information> allData;
    XhhdListAdapter adapter;
    /**
     * Items from the most recent cached response. They are kept so the network response for the
     * same page can remove them before appending, which avoids duplicates.
     */
    List<Information> cacheData;

    public static XhhdFragment newInstance(String code) {
        XhhdFragment fragment = new XhhdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code",code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        // Load-more starts off and is only turned on by refreshAdapter after it sees a full page.
        recycler.setLoadingMoreEnabled(false);
        adapter = new XhhdListAdapter(mContext, R.layout.xhhd_item, allData);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        getData();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The click position is one past the allData index, so position 1 maps to
                // allData.get(0).
                Information ifm = allData.get(position-1);
                NewsActivity.jumpNews(mContext, null, ifm.getTitle(), ifm.getTitle(), ifm.getDetailUrl(), ifm.getCover());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    private void getData() {
        // isRefresh is set only by onRefresh and onLoadMore, so the loading indicator shows just
        // for loads made before either of them runs.
        if (!isRefresh) {
            showLoading();
        }
        String code = getArguments().getString("code");
        RequestParams params = new RequestParams();
        // Any code other than "1", "2" or "3" leaves the URI unset. The code comes from the
        // arguments bundle, so the fragment must be created through newInstance.
        if ("1".equals(code)){
            params.setUri(AppConstant.GET_XHHD_LIST);
        } else if ("2".equals(code)){
            params.setUri(AppConstant.COLLECT_XHHD_LIST);
            params.addQueryStringParameter("myShouCang","1");
        } else if ("3".equals(code)){
            params.setUri(AppConstant.GET_XHHD_LIST);
            params.addQueryStringParameter("myTrain","1");
        }
        params.addQueryStringParameter("mobile", KMTLApp.getInstance().getUserInfo().getMobile());
        params.addBodyParameter("mobilePwd", KMTLApp.getInstance().getUserInfo().getMemberPwd());
        // page is read when the request is built, so a load-more asks for whatever page
        // refreshAdapter last advanced to.
        params.addQueryStringParameter("page",""+page);
        params.addQueryStringParameter("page_size",""+AppConstant.PAGE_SIZE);
        // Cached data arrives through onCacheData and fresh data through onNetWorkData. Only the
        // network and error paths close the loading indicator and the refresh and load-more
        // animations.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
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
        // An empty response carries no items. If the cached page was full, it is treated as
        // accepted: page advances and cacheData is cleared, so the next request fetches the
        // following page.
        if (TextUtils.isEmpty(result)) {
            if (cacheData.size() > 0 && AppConstant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                // Only the success status reaches refreshAdapter. For cached data, the parsed list
                // is also stored so the later network copy can replace it.
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    List<Information> list = Information.getXhhdListAsJson(obj.optJSONArray("data"));
                    refreshAdapter(list, isCache);
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) {
                            cacheData.addAll(list);
                        }
                    }
                } else if (3000 == obj.getInt(WebUtils.STATUS_FLAG)) {
                    setEmptyView(recycler, adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges one parsed page into allData. Page 1 replaces everything. A later page is appended,
     * but network data first removes the entries added from the cache so that the same page is not
     * listed twice. A null list turns load-more off.
     */
    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (list != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    // removeAll drops every allData entry that equals one in cacheData, as decided
                    // by Information.equals.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // Example: at page 2 a full network page moves page to 3, so the next load-more
            // requests page 3. A full cached page leaves page at 2, so the network copy of that
            // page still replaces it. A short page turns load-more off.
            if (AppConstant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    ++page;
                }
                recycler.setLoadingMoreEnabled(true);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }
        // Checked after merging, so an empty first page or a null result with nothing listed shows
        // the empty view.
        if (allData.isEmpty()) {
            setEmptyView(recycler, adapter);
        }
    }


    @Override
    public void onRefresh() {
        // Resetting page to 1 makes refreshAdapter replace allData instead of appending to it.
        isRefresh = true;
        page =1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is left unchanged here because refreshAdapter already advanced it after the last
        // full network page.
        isRefresh = true;
        getData();
    }
}
