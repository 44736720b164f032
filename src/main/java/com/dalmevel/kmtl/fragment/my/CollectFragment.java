/*
 * Loads the user's collected news page by page through WebUtils.doGet, whose callback may deliver
 * a cached answer before the network one. informations is the list the adapter shows.
 * cacheInformations holds the rows of the page last added, so a network answer can take out the
 * cached copy of that page before adding its own rows. onRefresh resets page to 1 and onLoadMore
 * advances it; both set isRefresh so that only the list's own indicators show. onError steps a
 * failed load-more back to the previous page.
 */
package com.dalmevel.kmtl.fragment.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.adapter.ListAdapter;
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
 * 我的资讯: the news items the user collected, 10 per page. The cached copy of a page is shown
 * first and then swapped for the network answer, as in ListFragment.
 */
public class CollectFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler)
    private XRecyclerView recycler;
    private ListAdapter listAdapter = null;
    /**
     * Rows of the current page as they were last added to informations, from either the cache or
     * the network answer.
     */
    private List<Information> cacheInformations = new ArrayList<>();
    /**
     * All rows shown; ListAdapter is built on this list and is later given it again.
     */
    private List<Information> informations = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        CommonUtils.setXRecyclerViewAttribute(getActivity(), recycler);
        recycler.setLoadingListener(this);
        getData();
    }

    public void getData() {
        // Clearing here keeps the rows of earlier pages in informations, so the coming network
        // answer can remove only this page's cached copy.
        cacheInformations.clear();
        // Pull-to-refresh and load-more have their own indicators, so the blocking loading dialog
        // appears only for a load that neither of them started.
        if (!isRefresh) {
            showLoading();
        }
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_COLLECT_LIST));
        requestParams.addQueryStringParameter("page", page + "");
        requestParams.addQueryStringParameter("page_size", AppConstant.PAGE_SIZE + "");
        WebUtils.doGet(requestParams, new MyCallBack<String>() {

            @Override
            public void onCacheData(String result) {
                // Page 1 replaces everything on screen; later pages append.
                if (page == 1) {
                    informations.clear();
                }
                cacheInformations.addAll(analysisData(result));
                informations.addAll(cacheInformations);
                initList();
            }

            @Override
            public void onNetWorkData(String result) {
                if (result != null) {
                    // Removes the objects added from this page's cached answer, if one came;
                    // without this step the rows would appear twice.
                    informations.removeAll(cacheInformations);
                    cacheInformations.clear();
                    if (page == 1) {
                        informations.clear();
                    }
                    cacheInformations.addAll(analysisData(result));
                    informations.addAll(cacheInformations);
                    initList();
                }
                // A short page is the last one.
                recycler.setLoadingMoreEnabled(cacheInformations.size() == AppConstant.PAGE_SIZE);
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                // Reset so that a later getData call shows the loading dialog again.
                isRefresh = false;
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                isRefresh = false;
                dismissLoading();
                // A failed load-more asks for the same page again next time.
                if (page > 1) page--;
                showToast("网络异常,请重试", false);
            }
        });
    }

    /**
     * Creates the adapter and its click handling on first use only; after that it hands over the
     * same informations list.
     */
    private void initList() {
        if (listAdapter == null) {
            listAdapter = new ListAdapter(getActivity(), informations);
            listAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // One refresh-header slot sits before the rows.
                    Information information = informations.get(position - 1);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    // Greys the tapped title at once and records the id as clicked through
                    // CommonUtils.setClickStatus.
                    tvTitle.setTextColor(Color.parseColor("#b5b5b5"));
                    CommonUtils.setClickStatus(information.getId());
                    NewsActivity.jumpNews(getActivity(), information.getId(), information.getTitle(),
                            information.getTitle(), information.getDetailUrl(), information.getCover());
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recycler.setAdapter(listAdapter);
        } else {
            listAdapter.setNewData(informations);
        }

        // An empty later page leaves the rows already shown in place; only an empty first page
        // gets the empty view.
        if (page == 1 && informations.size() == 0) {
            setEmptyView(recycler, listAdapter);
        }
    }

    /**
     * Rows only for return_code 2000, from result.list.
     */
    private List<Information> analysisData(String data) {
        // Empty or unparsable input gives an empty list; a non-success status also shows the
        // server's message as a toast.
        List<Information> list = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return list;
        }
        try {
            JSONObject obj = new JSONObject(data);
            if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                JSONObject resultObj = obj.optJSONObject("result");
                if (resultObj != null) {
                    list.addAll(Information.getCollectListAsJson(resultObj.optJSONArray("list")));
                }
            } else {
                showToast(obj.optString(WebUtils.STATUS_MSG), false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onRefresh() {
        // isRefresh stops getData from showing the blocking loading dialog over the
        // pull-to-refresh header.
        isRefresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = true;
        // The page number is advanced before the request; onError moves it back if the request
        // fails.
        page++;
        getData();
    }
}
