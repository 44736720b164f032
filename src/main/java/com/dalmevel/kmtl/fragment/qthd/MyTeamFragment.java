/*
 * Lists the current user's teams from GET_MY_GROUP_LIST and opens a team's detail screen on tap.
 * getData runs on every lazy resume, on pull-to-refresh and on load-more. The cached answer and
 * then the network answer each go through analyzeData and refreshAdapter into allData, the list
 * the adapter shows. cacheData keeps the last cached list, so a network answer on a later page can
 * remove it before appending. No page parameters are sent.
 */
package com.dalmevel.kmtl.fragment.qthd;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.qthd.TeamDetailActivity;
import com.dalmevel.kmtl.adapter.qthd.MyTeamListAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.TeamModel;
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

public class MyTeamFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.my_team_recycler)
    XRecyclerView recycler;

    MyTeamListAdapter adapter;
    List<TeamModel> allData;
    List<TeamModel> cacheData;

    @Override
    protected void init(Bundle savedInstanceState) {
        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        // Load-more starts off, and refreshAdapter only ever turns it off, never on.
        recycler.setLoadingMoreEnabled(false);
        cacheData = new ArrayList<>();
        allData = new ArrayList<>();
        adapter = new MyTeamListAdapter(mContext, R.layout.my_team_list_item, allData);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position - 1 indexes allData directly, because positions run one ahead of it and
                // the adapter is only ever given allData.
                TeamDetailActivity.start(mContext, allData.get(position - 1).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Refetches every time the fragment resumes, so team changes made elsewhere show up on
        // return; page 1 makes the answer replace the list.
        page = 1;
        getData();
    }

    public void getData() {
        // The loading dialog is skipped when a pull-to-refresh or load-more has set isRefresh,
        // since the list shows its own indicator then.
        if (!isRefresh) {
            showLoading();
        }
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_MY_GROUP_LIST));

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                // The loading dialog goes before parsing, and the list's indicators stop after it,
                // so they clear even when the answer is not a success.
                dismissLoading();
                analyzeData(result, false);
                recycler.refreshComplete();
                recycler.loadMoreComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast("网络异常!", false);
                recycler.refreshComplete();
                recycler.loadMoreComplete();
            }

        });
    }

    private void analyzeData(String result, boolean isCache) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    // Teams are read from result.list, one level below the status fields.
                    List<TeamModel> list = TeamModel.getTeamListAsJson(obj.optJSONObject("result").optJSONArray("list"));
                    refreshAdapter(list, isCache);
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) {
                            cacheData.addAll(list);
                        }
                    }
                } else {
                    LogUtil.d(obj.optString(WebUtils.STATUS_MSG));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty answer after a cached list of exactly PAGE_SIZE teams moves page on and
            // empties cacheData.
            if (cacheData.size() > 0) {
                if (AppConstant.PAGE_SIZE == cacheData.size()) {
                    page++;
                    cacheData.clear();
                }
            }
        }
    }

    /**
     * Page 1 replaces allData. On later pages, a network answer first removes entries equal to the
     * cached list and then appends, so cached teams are not doubled.
     */
    private void refreshAdapter(List<TeamModel> list, boolean isCache) {
        if (list != null) {
            if (1 == page) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // An empty first answer shows the empty view.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_team;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Page 1 makes the refreshed answer replace allData.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = true;
        // page is kept, and since no page value is sent, the same list is fetched again.
        getData();
    }
}
