/*
 * Lists every team from the GET_ALL_GROUP_LIST endpoint, lets the user join one, and filters the
 * loaded teams by name in memory. getData runs on each lazy resume and after a successful join.
 * Its cached and network answers both pass through analyzeData and refreshAdapter into allData,
 * which backs the adapter. The request sends no page parameters, so page only decides whether an
 * answer replaces allData (page 1) or is appended to it. search hands the adapter a filtered copy
 * without touching allData, and the next fetch gives the adapter allData again.
 */
package com.dalmevel.kmtl.fragment.qthd;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.qthd.TeamDetailActivity;
import com.dalmevel.kmtl.adapter.qthd.AllTeamListAdapter;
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
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class AllTeamListFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.all_team_recycler)
    XRecyclerView recycler;
    @ViewInject(R.id.all_team_et_search)
    EditText etSearch;


    AllTeamListAdapter adapter;
    List<TeamModel> allData;
    List<TeamModel> cacheData;

    @Override
    protected void init(Bundle savedInstanceState) {
        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        // Load-more is switched off here, and nothing in this class turns it back on.
        recycler.setLoadingMoreEnabled(false);
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        adapter = new AllTeamListAdapter(mContext, R.layout.all_team_list_item, allData);
        // Each join button carries its team id as its view tag; the tag is turned into a string
        // and passed to joinTeam.
        adapter.setJoinTeamClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinTeam(v.getTag() + "");
            }
        });
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Item positions are one ahead of the shown list's indexes (allData or a search
                // result), so position 1 maps to its first team.
                TeamDetailActivity.start(mContext, adapter.getDatas().get(position - 1).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Only the keyboard's search action runs the filter and consumes the event; other actions
        // return false and fall through to default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(etSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the team id with a fixed Type of "1" and skips the cache. On a success status a toast
     * confirms the join and getData reloads the list; otherwise the server's message is shown as a
     * toast.
     */
    private void joinTeam(String teamId) {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.JOIN_TEAM));
        params.addQueryStringParameter("CircleFriendsID", teamId);
        params.addQueryStringParameter("Type", "1");
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        Toast.makeText(mContext, "加入成功", Toast.LENGTH_SHORT).show();
                        getData();
                    } else {
                        Toast.makeText(mContext, obj.optString(WebUtils.STATUS_MSG), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a failed request the user sees a network error toast, and the exception
                // message is logged.
                showToast("网络异常!", false);
                LogUtil.d(throwable.getMessage());
            }

            // Cancellation and completion need no handling, because the toasts and reload happen
            // in onSuccess and onError.
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The list is reloaded on every lazy resume, and page is left as it stands.
        getData();
    }

    /**
     * An empty query shows allData again. Any other query does a case-sensitive substring test on
     * each name and keeps allData order, so "ab" matches "Crab" but not "AB". The matches go into
     * a new list, so allData itself never shrinks.
     */
    private void search(String searchStr) {

        if (TextUtils.isEmpty(searchStr)) {
            adapter.setNewData(allData);
        } else {
            List<TeamModel> searchList = new ArrayList<>();
            for (TeamModel tm : allData) {
                if (tm.getName().contains(searchStr)) {
                    searchList.add(tm);
                }
            }
            adapter.setNewData(searchList);
        }
    }

    public void getData() {
        if (!isRefresh) {
            showLoading();
        }
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_ALL_GROUP_LIST));

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                // The network path dismisses the loading dialog before parsing and stops the
                // list's refresh and load-more indicators after it.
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
     * last cached list before appending, so teams shown from the cache are not listed twice. page
     * is never advanced here; a null list only keeps load-more off.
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
            // An empty first answer shows the empty view in place of the list.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_all_team_list;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Page 1 makes the refreshed answer replace allData rather than add to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is not changed, and no page value is sent, so this fetches the same full list
        // again.
        isRefresh = true;
        getData();
    }
}
