/*
 * Lists the information items of one column page by page, pulling each page with a GET that can
 * answer from cache before the network reply arrives. informations backs the adapter, while
 * cacheInformations holds just the page in flight so the network reply can replace what the cache
 * reply added. Pull-to-refresh resets page to 1, load-more increments it, and a failed request
 * rolls a load-more back. The adapter is built on the first initList call and updated with
 * setNewData after that.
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

public class ListFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler)
    private XRecyclerView recycler;
    private ListAdapter listAdapter = null;
    /**
     * Rows of the page in flight, separate from informations so they can be taken out again when
     * network data arrives.
     */
    private List<Information> cacheInformations = new ArrayList<>();
    private List<Information> informations = new ArrayList<>();
    private int page = 1;
    /**
     * Column sent as "column_id" on every request; read once in init from the fragment arguments.
     */
    private String columnId;

    public static ListFragment newInstance(String columnId) {
        ListFragment fg = new ListFragment();
        Bundle bd = new Bundle();
        bd.putString("columnId", columnId);
        fg.setArguments(bd);
        return fg;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Relies on the argument newInstance stored; a fragment created without arguments gets
        // null from getArguments() and throws here.
        columnId = getArguments().getString("columnId");
        CommonUtils.setXRecyclerViewAttribute(getActivity(), recycler);
        recycler.setLoadingListener(this);
        getData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    public void getData() {
        // Cleared before each request, or the coming network reply would also strip the previous
        // page's rows from informations.
        cacheInformations.clear();
        showLoading();
        String url = WebUtils.getRequestUrl(WebUtils.COMMON_QUERY_INFORMATION);
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("column_id", columnId);
        requestParams.addQueryStringParameter("page", page + "");
        requestParams.addQueryStringParameter("page_size", AppConstant.PAGE_SIZE + "");
        WebUtils.doGet(requestParams, new MyCallBack<String>() {

            @Override
            public void onCacheData(String result) {
                // Starting over on page 1 empties the shown list and turns load-more back on.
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
                    // Swaps this page's cached rows for the network ones; a null result keeps the
                    // cached rows shown.
                    informations.removeAll(cacheInformations);
                    cacheInformations.clear();
                    cacheInformations.addAll(analysisData(result));
                    informations.addAll(cacheInformations);
                    initList();
                }

                // Only a full page keeps paging on: if PAGE_SIZE were 20, a page of 20 leaves
                // load-more enabled and 19 disables it.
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
                dismissLoading();
                showToast("网络异常,请重试", false);
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                // Undoes the increment from onLoadMore so the next scroll asks for the same page
                // again; page 1 is never lowered.
                if (page > 1) page--;

            }
        });
    }

    private void initList() {
        if (listAdapter == null) {
            listAdapter = new ListAdapter(getActivity(), informations);
            listAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Position is one ahead of the list index, so position 1 is the first item.
                    Information information = informations.get(position - 1);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    tvTitle.setTextColor(Color.parseColor("#b5b5b5"));
                    CommonUtils.setClickStatus(information.getId());
                    String first = "";
                    if(information!=null&&information.getCovers().size()>0)
                        first = information.getCovers().get(0);
                    // Passes the item id, the title twice, the detail URL and the first cover, or
                    // an empty string when the item has no covers.
                    NewsActivity.jumpNews(getActivity(), information.getId(), information.getTitle(), information.getTitle(), information.getDetailUrl(),first);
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

        // Only an empty first page shows the empty view; an empty later page leaves the rows
        // already loaded.
        if (page == 1 && informations.size() == 0) {
            setEmptyView(recycler, listAdapter);
        }
    }

    /**
     * Reads "list" only when the status field equals SUCCESS_ID; otherwise the result is empty,
     * and a JSONException partway returns the items built so far.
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
        // Moves to the next page; onError moves it back if the request fails.
        page++;
        getData();
    }
}
