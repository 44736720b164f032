/*
 * Shows a paged list of information items for one type, loaded by GET requests that may answer
 * first from cache and then from the network. Each request collects its page's rows in
 * cacheInformations and appends them to informations, the list the adapter shows; a later network
 * answer swaps those rows for fresh ones. onRefresh resets page to 1 and onLoadMore advances it,
 * both then calling getData, and onError steps a failed load-more back. initList builds the
 * adapter on first use and only refreshes it afterwards.
 */
package com.dalmevel.kmtl.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CyListFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler)
    private XRecyclerView recycler;
    private ListAdapter listAdapter = null;
    /**
     * Rows of the page in flight, kept apart from informations so the network answer can remove
     * exactly what the cache answer added.
     */
    private List<Information> cacheInformations = new ArrayList<>();
    private List<Information> informations = new ArrayList<>();
    private int page = 1;
    private String type;

    public static CyListFragment newInstance(String type) {
        CyListFragment fg = new CyListFragment();
        Bundle bd = new Bundle();
        bd.putString("type", type);
        fg.setArguments(bd);
        return fg;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Expects the "type" argument stored by newInstance; without arguments getArguments()
        // returns null and this line throws.
        type = getArguments().getString("type");
        CommonUtils.setXRecyclerViewAttribute(getActivity(), recycler);
        recycler.setLoadingListener(this);
        getData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    public void getData() {
        // Emptied first so this request's network answer removes only rows its own cache answer
        // added, not the previous page's rows.
        cacheInformations.clear();
        showLoading();
        String url = WebUtils.getRequestUrl(WebUtils.COMMON_QUERY_CY);
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("Type", type);
        requestParams.addQueryStringParameter("Page", page + "");
        requestParams.addQueryStringParameter("PageSize", AppConstant.PAGE_SIZE + "");
        WebUtils.doGet(requestParams, new MyCallBack<String>() {

            @Override
            public void onCacheData(String result) {
                // On the first page the shown list starts over and load-more is turned back on,
                // since an earlier short page may have turned it off.
                if (page == 1) {
                    informations.clear();
                    recycler.setLoadingMoreEnabled(true);
                }
                cacheInformations.addAll(analysisData(result));
                informations.addAll(cacheInformations);
                initList();
                dismissLoading();
            }

            @Override
            public void onNetWorkData(String result) {
                if (result != null) {
                    // A null result keeps the cached rows on screen; otherwise the cached copy of
                    // this page is replaced so it does not appear twice.
                    informations.removeAll(cacheInformations);
                    cacheInformations.clear();
                    cacheInformations.addAll(analysisData(result));
                    informations.addAll(cacheInformations);
                    initList();
                }

                // A page of any size other than PAGE_SIZE ends paging: if PAGE_SIZE were 10, 7
                // rows turn load-more off and 10 keep it on. This check also runs on a null
                // result, counting whatever the cache answer left.
                if (cacheInformations.size() != AppConstant.PAGE_SIZE) {
                    recycler.setLoadingMoreEnabled(false);
                } else {
                    recycler.setLoadingMoreEnabled(true);
                }

                recycler.refreshComplete();
                recycler.loadMoreComplete();
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Both indicators are ended so neither the pull header nor the footer spinner
                // hangs after a failure.
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                // A failed load-more asks for the same page again next time.
                if (page > 1) page--;
                showToast("网络异常,请重试", false);
            }
        });
    }

    private void initList() {
        if (listAdapter == null) {
            listAdapter = new ListAdapter(getActivity(), informations);
            listAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The adapter position runs one ahead of the list index, so position 1 opens
                    // informations.get(0).
                    Information information = informations.get(position - 1);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    tvTitle.setTextColor(Color.parseColor("#b5b5b5"));
                    CommonUtils.setClickStatus(information.getId());
                    String first = "";
                    if (information != null && information.getCovers().size() > 0)
                        first = information.getCovers().get(0);
                    // Opens NewsActivity with an empty string first, the title twice, the detail
                    // URL and the first cover, or "" when there are no covers.
                    NewsActivity.jumpNews(getActivity(), "", information.getTitle(), information.getTitle(), information.getDetailUrl(), first);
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

        // The empty view is set only when page 1 comes back with no rows; an empty later page
        // leaves the list as it is.
        if (page == 1 && informations.size() == 0) {
            setEmptyView(recycler, listAdapter);
        }
    }

    /**
     * Items are returned only when the status field equals SUCCESS_ID; any other code gives an
     * empty list, and a JSONException mid-loop returns the items parsed before it.
     */
    public List<Information> analysisData(String data) {
        List<Information> informations_temp = new ArrayList<>();
        try {
            JSONObject resultJson = new JSONObject(data);
            int returnCode = resultJson.getInt(WebUtils.STATUS_FLAG);
            if (returnCode == WebUtils.SUCCESS_ID) {
                JSONArray list = resultJson.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    Information information = Information.getInformation(list.getJSONObject(i));
                    informations_temp.add(information);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return informations_temp;
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }
}
