/*
 * Shows paged search results for the query passed in the "search" extra. init sets a linear layout
 * and calls initData, which registers the activity as the list's refresh and load-more listener,
 * sets page to 1 and sends the first request. getList posts the query and page number, and on a
 * successful response resolveData appends the parsed items, turns load-more on or off and creates
 * or refreshes the adapter before page is advanced. The fields page, informations and mListAdapter
 * are shared by every request, so onRefresh resets page while onLoadMore reuses the value left by
 * the last success.
 */
package com.dalmevel.kmtl.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.adapter.ListAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.Information;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_list)
public class SearchListActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    /**
     * Holds the items of every page loaded so far; the adapter and the click handler both read
     * this same list.
     */
    private List<Information> informations = new ArrayList<>();
    /**
     * Stays null until the first resolved response creates it in resolveData.
     */
    private ListAdapter mListAdapter = null;

    /**
     * Next page number to request; 1 means the next response replaces the list instead of
     * extending it.
     */
    private int page;

    @ViewInject(R.id.recycler_list)
    XRecyclerView clv;

    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        clv.setLayoutManager(linearLayoutManager);
        initData();
    }

    /**
     * Only builds the Intent and does not start the activity; getList reads the "search" extra
     * back on every request.
     */
    public static Intent jumpActivity(Context context,String search){
        Intent mIntent = new Intent(context,SearchListActivity.class);
        mIntent.putExtra("search",search);
        return mIntent;
    }

    public void initData() {
        clv.setLoadingListener(this);

        tv_title.setText("搜索结果");

        // Page 1 makes resolveData clear the list, so a fresh screen never shows stale results.
        page = 1;
        getList();
    }


    /**
     * 获取搜索结果
     */
    private void getList() {

        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.MAIN_SEARCH));

        // Reading the extra per call keeps refresh and load-more on the same query; the page goes
        // in as a decimal string, for example "3".
        params.addBodyParameter("search", getIntent().getStringExtra("search"));
        params.addBodyParameter("page", page + "");

        // A loading dialog is shown for each request and dismissed in both onSuccess and onError.
        showLoadingDialog();

        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Any status other than SUCCESS_ID shows the server's message as a toast and
                    // leaves the list and page as they are.
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        if (obj.optJSONObject("result") != null) {
                            resolveData(obj.optJSONObject("result"));
                            // Incremented after resolveData on purpose, because resolveData checks
                            // page == 1 to decide whether to clear. A failed or empty response
                            // leaves page as it was, so the next load asks for the same page
                            // again.
                            page++;
                        }
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    // An unparseable body is only logged; the completion calls below still run.
                    e.printStackTrace();
                }
                // Both indicators are stopped whichever gesture started the request.
                clv.refreshComplete();
                clv.loadMoreComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // On a network failure page is left unchanged, so a retry asks for the same page.
                dismissLoading();
                showToast(R.string.net_work_error, false);
                clv.refreshComplete();
                clv.loadMoreComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * 解析数据
     *
     * @param jsonObject
     */
    private void resolveData(final JSONObject jsonObject) {
        if (page == 1) {
            informations.clear();
        }
        try {
            // getJSONArray throws when "search_list" is missing; the catch then skips the loop,
            // but the adapter code below still runs.
            JSONArray searchList = jsonObject.getJSONArray("search_list");
            // A short page marks the end; for example, with PAGE_SIZE 10, 7 items disable
            // load-more, while exactly 10 keep it on and the next load would then return fewer.
            if (searchList.length() < AppConstant.PAGE_SIZE) {
                clv.setLoadingMoreEnabled(false);
            } else {
                clv.setLoadingMoreEnabled(true);
            }
            for (int i = 0; i < searchList.length(); i++) {
                JSONObject object = searchList.getJSONObject(i);
                informations.add(Information.getInformation(object));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The first response builds the adapter and click listener; later responses pass the same
        // list to setNewData.
        if (mListAdapter == null) {
            mListAdapter = new ListAdapter(this, informations);
            mListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // The position is shifted down by one before indexing, so position 1 maps to
                    // the first item.
                    Information information = informations.get(position - 1);
                    TextView tv = view.findViewById(R.id.tv_title);
                    // The tapped title is greyed at once, and its id is recorded through
                    // setClickStatus.
                    tv.setTextColor(Color.parseColor("#b5b5b5"));
                    CommonUtils.setClickStatus(information.getId());
                    String cover = "";
                    if (information.getCovers().size() != 0)
                        cover = information.getCovers().get(0);

                    // Opens the article with its id, the title in two arguments, its detail URL
                    // and its cover.
                    NewsActivity.jumpNews(mContext,information.getId(),information.getTitle(),information.getTitle(),information.getDetailUrl(),information.getCover());
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });
            clv.setAdapter(mListAdapter);
        } else {
            mListAdapter.setNewData(informations);
        }
        // The empty view appears only when the first page has no items; an empty later page keeps
        // what is shown.
        if (1 == page && informations.size() == 0) setEmptyView(clv, mListAdapter);

    }

    @Event(R.id.tv_back)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes resolveData clear the old results when the reply arrives.
        page = 1;
        getList();
    }

    @Override
    public void onLoadMore() {
        // Requests the page advanced by the last successful load.
        getList();
    }
}
