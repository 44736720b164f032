/*
 * Shows a paged list of members filtered by the host activity's queryType, opens a detail screen
 * for a tapped row, and opens a search dialog from the search bar. onResumeLazy, onRefresh and
 * onLoadMore all call getData, which sends the inherited page counter as pageIndex. A reply may
 * arrive from cache and then from the network, and both pass through analyzeData into
 * refreshAdapter. refreshAdapter decides whether allData is replaced or extended, advances page
 * after a full network page and switches load-more on or off, so page and cacheData together track
 * where the next load starts.
 */
package com.dalmevel.kmtl.fragment.jypt;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptActivity;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptListDetailActivity;
import com.dalmevel.kmtl.adapter.wyjl.JyptListAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.ui.wyjy.SearchPeopleViewDialog;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Paged member list with 10 rows per page. The type filter comes from the hosting JyptActivity's
 * queryType.
 */
public class JyptListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycler)
    private XRecyclerView recycler;

    private JyptListAdapter adapter;
    /**
     * allData backs the adapter; cacheData holds the rows of the latest cache reply so the
     * matching network reply can swap them out.
     */
    private List<UserInfo> allData, cacheData;

    public static final int SEX_BOY = 1;//男
    public static final int SEX_GIRL = 0;//女
    public static final int SEX_SECRET = 2;//保密
    public static final int SEX_ALL = 3;//全部

    @Override
    protected void init(Bundle savedInstanceState) {

        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        // Load-more starts off and only refreshAdapter switches it on after a full page, so
        // onLoadMore cannot fire before a first full page arrives.
        recycler.setLoadingMoreEnabled(false);
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        adapter = new JyptListAdapter(mContext, R.layout.jypt_list_item, allData);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        // The listener subtracts 1 from the adapter position to index allData: tapping the first
        // row gives position 1 and index 0.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                JyptListDetailActivity.start(mContext, allData.get(position - 1));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_jypt_list;
    }

    @Event({R.id.ll_search})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                SearchPeopleViewDialog searchPeopleViewDialog = new SearchPeopleViewDialog(getActivity());
                searchPeopleViewDialog.show();
                break;
        }
    }

    /**
     * pageSize is AppConstant.PAGE_SIZE, the full page that analyzeData and refreshAdapter check for.
     */
    public void getData(int type) {

        if (!isRefresh) {
            showLoading();
        }
        // pageIndex is page at send time, and refreshAdapter has already advanced it after the
        // previous full page, so onLoadMore does not touch page.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_JYPT_LIST));
        params.addQueryStringParameter("type", type + "");
        params.addQueryStringParameter("pageIndex", page + "");
        params.addQueryStringParameter("SelectContent", "-1");
        params.addQueryStringParameter("pageSize", AppConstant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // A cached reply is shown at once without ending the refresh state; the later
                // network reply ends it and replaces those rows.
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
            // When the reply is empty after a cached full page, page advances here rather than in
            // refreshAdapter, and cacheData is cleared so the cached rows stay in allData as that
            // page's content.
            if (cacheData.size() > 0 && AppConstant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    List<UserInfo> list = UserInfo.getJyptListAsJson(obj.optJSONObject("result").optJSONArray("list_Member"));
                    refreshAdapter(list, isCache);
                    // Only cache replies overwrite cacheData; network replies leave it for the
                    // next removeAll.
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
     * For example, on page 2 a cache reply of a full page appends those rows and leaves page at 2.
     * The network reply then removes them, appends the fresh rows and, being full, moves page to 3
     * and enables load-more. A page with fewer rows than PAGE_SIZE disables load-more and leaves
     * page as it is.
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
            // A full page means more rows may follow, and page advances only for network data so
            // that a cache reply cannot skip a page.
            if (AppConstant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) page++;
                recycler.setLoadingMoreEnabled(true);
            }
        } else {
            // A null list stops any further loading.
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        // The cast requires the host activity to be a JyptActivity; any other host makes it throw
        // ClassCastException.
        getData(((JyptActivity) getActivity()).queryType);
    }

    @Override
    public void onLoadMore() {
        // isRefresh keeps the loading dialog from showing, and page is left alone because
        // refreshAdapter already moved it past the last full page.
        isRefresh = true;
        getData(((JyptActivity) getActivity()).queryType);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Every resume restarts at page 1 with the current filter, so refreshAdapter replaces the list.
        isRefresh = true;
        page = 1;
        getData(((JyptActivity) getActivity()).queryType);
    }
}
