/*
 * Shows the members of one team in a pull-to-refresh list with a local name search. start passes
 * the team id as an extra, getData sends it to the server, and analyzeData copies the parsed
 * members into allData, the list the adapter was built on. search never alters allData; it hands
 * the adapter either allData or a filtered copy. A later server response replaces any active
 * filter with the full list.
 */
package com.dalmevel.kmtl.activity.wyjl.qthd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.qthd.MemberListAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.entity.UserInfo;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_member_list)
public class MemberListActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.member_list_search)
    EditText etSearch;
    @ViewInject(R.id.member_list_recycler)
    XRecyclerView recycler;
    MemberListAdapter adapter;

    List<UserInfo> allData;

    @ViewInject(R.id.member_list_count)
    TextView tvCount;

    /**
     * The id is stored under "team_id", the key getData reads back for its request.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, MemberListActivity.class);
        intent.putExtra("team_id", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("小组成员");
        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        allData = new ArrayList<>();
        // The adapter starts on allData itself, so refreshAdapter must fill that same list in
        // place rather than replace it.
        adapter = new MemberListAdapter(mContext, R.layout.member_list_item, allData);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        // getData sends no paging parameter, so only pull-to-refresh is wired and onLoadMore has
        // nothing to do.
        recycler.setLoadingMoreEnabled(false);
        getData();
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other editor actions return false
                // so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // Filtering happens only on this action, not while the user types.
                    search(etSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String searchStr) {
        if (TextUtils.isEmpty(searchStr)) {
            refreshAdapter(allData, true);
        } else {
            List<UserInfo> searchList = new ArrayList<>();
            // Matching is a case-sensitive substring test on the name, e.g. "Li" matches "Li Na"
            // and "Xiao Li" but not "li".
            for (UserInfo uif : allData) {
                if (uif.getName().contains(searchStr)) {
                    searchList.add(uif);
                }
            }
            refreshAdapter(searchList, true);
        }
    }

    private void getData() {
        // isRefresh is set by onRefresh, so a pull-to-refresh relies on the list's own header
        // instead of the loading dialog.
        if (!isRefresh) {
            showLoadingDialog();
        }
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_MEMBER_LIST));
        params.addQueryStringParameter("CircleFriendsID", getIntent().getStringExtra("team_id"));
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // Cached data fills the list first without closing the dialog; the network
                // response that follows closes it and replaces the rows.
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                analyzeData(result);
                // Both indicators are ended on success and on error so the refresh header does not
                // stay spinning.
                recycler.refreshComplete();
                recycler.loadMoreComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                showToast("网络异常!", false);
                LogUtil.d(ex.getMessage());
            }
        });
    }

    private void analyzeData(String result) {
        // An empty body is ignored and the current rows stay; a JSON parse failure only prints the
        // stack trace.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                // Any status other than SUCCESS_ID shows the server's message and keeps the old
                // rows.
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    List<UserInfo> list = UserInfo.getTeamMemberListAsJson(obj.optJSONObject("result").optJSONArray("list"));
                    refreshAdapter(list, false);
                } else {
                    showToast(obj.optString(WebUtils.STATUS_MSG), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null list changes nothing; an empty one (a search with no match) clears the rows and
     * count. Fresh data is copied into allData in place, keeping the one list the adapter and
     * search share. The label shows the row count, e.g. 3 hits give "全部成员(3)".
     */
    private void refreshAdapter(List<UserInfo> list, boolean isSearch) {
        if (list != null) {
            if (!isSearch) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
                tvCount.setText("全部成员(" + allData.size() + ")");
            } else {
                adapter.setNewData(list);
                tvCount.setText("全部成员(" + list.size() + ")");
            }
        }
    }

    @Event({R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getData();
    }

    @Override
    public void onLoadMore() {

    }
}
