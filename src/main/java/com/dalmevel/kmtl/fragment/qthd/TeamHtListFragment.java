/*
 * Shows one of three topic lists, chosen by the "type" argument, loads it page by page from the
 * server and opens a topic's detail screen on tap. getHtData builds the request for the current
 * page. The callback can deliver cached text and network text, and both pass through analyzeData
 * into refreshAdapter. Cached rows are shown at once and kept in cacheData, so a network reply on
 * a later page can replace them in allData. The page counter and the isRefresh flag are not
 * declared here and are inherited. page advances after a full network page, or after an empty
 * reply that follows a full cached page.
 */
package com.dalmevel.kmtl.fragment.qthd;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.qthd.HtDetailActivity;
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
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 话题列表：我的话题、最新话题、圈子话题
 */

public class TeamHtListFragment extends BaseFragment implements XRecyclerView.LoadingListener {


    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    ListAdapter adapter;
    /**
     * Rows from the last cache callback. A following network reply on a later page removes exactly
     * these from allData before it appends its own list.
     */
    List<Information> cacheData;
    /**
     * Backing list handed to the adapter. Every update clears or extends this same list and passes
     * it back through setNewData.
     */
    List<Information> allData;

    /**
     * Stores the list type (1, 2 or 3) and the circle id in the arguments. Only type 3 reads
     * teamId, and getHtData and pageSize read type again from the arguments on each call.
     */
    public static TeamHtListFragment newInstance(int type, String teamId) {
        TeamHtListFragment fg = new TeamHtListFragment();
        Bundle bd = new Bundle();
        bd.putInt("type", type);
        bd.putString("team_id", teamId);
        fg.setArguments(bd);
        return fg;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        cacheData = new ArrayList<>();
        allData = new ArrayList<>();
        adapter = new ListAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        // Load-more starts off. refreshAdapter switches it on only after a page comes back as long
        // as the PageSize sent.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // Adapter positions run one ahead of allData, so position 1 maps to index 0.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            /*标签点击变色*/
                Information information = allData.get(position - 1);
                // Greys the title at once and records the id through setClickStatus, then opens
                // HtDetailActivity with that same id.
                TextView tv_title = view.findViewById(R.id.tv_title);
                tv_title.setTextColor(Color.parseColor("#b5b5b5"));
                CommonUtils.setClickStatus(information.getId());
                HtDetailActivity.start(mContext, information.getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The first request is made here. A spinner shows only for types 1 and 2, and only while
        // isRefresh is false.
        getHtData();
    }

    private void getHtData() {
        RequestParams params = new RequestParams();
        // Type picks the endpoint. Types 1 and 2 send only paging parameters, and type 3 also
        // sends the team_id argument as CircleFriendsID. Any other type sets no URI.
        int type = getArguments().getInt("type");
        if (1 == type) {
            if (!isRefresh) {
                showLoading();
            }
            params.setUri(WebUtils.getRequestUrl(WebUtils.GET_TEAM_MY_HT));
            params.addQueryStringParameter("PageSize", AppConstant.PAGE_SIZE + "");
        } else if (2 == type) {
            if (!isRefresh) {
                showLoading();
            }
            params.setUri(WebUtils.getRequestUrl(WebUtils.GET_TEAM_NEW_HT));
            // The newest list asks for 20 rows, which is why pageSize returns 20 for type 2.
            params.addQueryStringParameter("PageSize", "20");
        } else if (3 == type) {
            params.setUri(WebUtils.getRequestUrl(WebUtils.GET_TEAM_HT_LIST));
            params.addQueryStringParameter("CircleFriendsID", getArguments().getString("team_id"));
            params.addQueryStringParameter("PageSize", AppConstant.PAGE_SIZE + "");
        }
        params.addQueryStringParameter("Page", page + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // Cached text goes in with isCache true, so it never advances page and ends up
                // stored in cacheData.
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                // Both the refresh and the load-more indicators stop, whatever analyzeData found.
                dismissLoading();
                analyzeData(result, false);
                recycler.refreshComplete();
                recycler.loadMoreComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                // On failure page is left as it is, so the next load-more asks for the same page
                // again.
                LogUtil.d(ex.getMessage());
            }
        });
    }

    /**
     * A success status feeds the "list" array to refreshAdapter. Status 5003 shows the empty view,
     * and any other status is only logged.
     */
    private void analyzeData(String result, boolean isCache) {
        if (TextUtils.isEmpty(result)) {
            // An empty result after a cached full page moves to the next page and drops the cache.
            if (cacheData.size() > 0 && pageSize() == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    List<Information> list = Information.getListAsJson(obj.optJSONArray("list"));
                    // refreshAdapter runs before cacheData is replaced, so on a network reply
                    // removeAll still sees the rows the cache had added.
                    refreshAdapter(list, isCache);
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) {
                            cacheData.addAll(list);
                        }
                    }

                } else if (5003 == obj.optInt(WebUtils.STATUS_FLAG)) {
                    setEmptyView(recycler, adapter);
                } else {
                    LogUtil.d(obj.optString(WebUtils.STATUS_MSG));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (list != null) {
            // Page 1 replaces everything, so a refresh drops all older pages.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    // Example: on page 2 the cache adds 10 rows, then the network returns 10.
                    // Those 10 cached rows are removed and the fresh 10 appended, so the page is
                    // not listed twice.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A page as long as the PageSize sent (20 for the newest topics, else 10) is full.
            // Load-more stays on, and page advances for network data only. Any other count ends
            // paging.
            if (pageSize() != list.size()){
                recycler.setLoadingMoreEnabled(false);
            }else {
                if (!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }

            // An empty first page shows the empty view instead of a blank list.
            if (page == 1 && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            // A missing list array ends paging without touching allData.
            recycler.setLoadingMoreEnabled(false);
        }
    }

    /** The PageSize that getHtData sends: 20 for the newest topics, else 10. */
    private int pageSize() {
        return 2 == getArguments().getInt("type") ? 20 : AppConstant.PAGE_SIZE;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    @Override
    public void onRefresh() {
        // page returns to 1, so the next success replaces allData. Setting isRefresh keeps the
        // spinner hidden.
        isRefresh = true;
        page = 1;
        getHtData();
    }

    @Override
    public void onLoadMore() {
        // page is not incremented here. refreshAdapter or analyzeData already moved it past the
        // last full page, so this request asks for the next one.
        isRefresh = true;

        getHtData();
    }
}
