/*
 * Lists votes of one type page by page and opens a tapped vote's detail page in NewsActivity.
 * getData requests the current page. The cached reply is appended first and kept in
 * cacheVoteInfoList, and the network reply then swaps those rows for its own. initList creates the
 * adapter on first use and afterwards only hands it the same voteInfoList. onRefresh and
 * onLoadMore move page before calling getData, and onError steps it back after a failed load-more.
 */
package com.dalmevel.kmtl.fragment.vote;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.adapter.vote.VoteListAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.VoteInfo;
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

/**
 * 投票fragment
 */
public class VoteListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    // 投票类型 1为进行中， 2为已结束
    private int voteType = 1;

    @ViewInject(R.id.xrv_vote_list)
    private XRecyclerView xrv_vote_list;
    /**
     * Created lazily by initList on the first delivered reply.
     */
    private VoteListAdapter voteListAdapter;
    /**
     * Rows shown across all loaded pages. The adapter holds this same list.
     */
    private List<VoteInfo> voteInfoList = new ArrayList<>();
    /**
     * Rows added for the current page by the last reply.
     */
    private List<VoteInfo> cacheVoteInfoList = new ArrayList<>();
    private int page = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_vote_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Falls back to type 1 when the argument is absent.
        voteType = getArguments().getInt("voteType", 1);
        xrv_vote_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        xrv_vote_list.setLoadingListener(this);
        getData();
    }

    public void getData() {
        // Emptied per request, so if no cache reply comes, the network reply's removeAll removes
        // nothing.
        cacheVoteInfoList.clear();
        String url = WebUtils.getRequestUrl(WebUtils.VOTELIST_URL);
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("Type", voteType + "");
        requestParams.addQueryStringParameter("page", page + "");
        WebUtils.doGet(requestParams, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // On page 1 the cached reply replaces the whole list and re-enables load-more. The
                // network reply then decides load-more by its row count.
                if (page == 1) {
                    voteInfoList.clear();
                    xrv_vote_list.setLoadingMoreEnabled(true);
                }
                cacheVoteInfoList.addAll(analysisData(result));
                voteInfoList.addAll(cacheVoteInfoList);
                initList();
                dismissLoading();
            }

            @Override
            public void onNetWorkData(String result) {
                if (result != null) {
                    // Example: page 2 cached 10 rows and the network then returns 10. The 10
                    // cached rows are removed from voteInfoList and the fresh ones appended, so
                    // the page appears once.
                    voteInfoList.removeAll(cacheVoteInfoList);
                    cacheVoteInfoList.clear();
                    cacheVoteInfoList.addAll(analysisData(result));
                    voteInfoList.addAll(cacheVoteInfoList);
                    initList();
                }

                // Only exactly AppConstant.PAGE_SIZE rows keep load-more on. When result is null,
                // the count checked is that of the cached rows.
                if (cacheVoteInfoList.size() != AppConstant.PAGE_SIZE) {
                    xrv_vote_list.setLoadingMoreEnabled(false);
                } else {
                    xrv_vote_list.setLoadingMoreEnabled(true);
                }

                xrv_vote_list.refreshComplete();
                xrv_vote_list.loadMoreComplete();
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络异常,请重试", false);
                // Steps page back after a failed load-more, so the next attempt retries the same
                // page. Page 1 stays put.
                if (page > 1) page--;
                xrv_vote_list.refreshComplete();
                xrv_vote_list.loadMoreComplete();
            }
        });
    }

    /**
     * Returns the rows under result.list on success. A failing status shows the server message as
     * a toast, and a parse error is printed; both give an empty list rather than null.
     */
    public List<VoteInfo> analysisData(String data) {
        List<VoteInfo> voteInfoList_temp = new ArrayList<>();
        try {
            JSONObject resultJson = new JSONObject(data);
            if (resultJson.getInt(WebUtils.STATUS_FLAG) == WebUtils.SUCCESS_ID) {
                JSONArray list = resultJson.getJSONObject("result").getJSONArray("list");
                voteInfoList_temp = VoteInfo.getVoteList(list);
            } else {
                showToast(resultJson.getString(WebUtils.STATUS_MSG), false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return voteInfoList_temp;
    }

    private void initList() {
        // The adapter is created once and bound to voteInfoList. Later calls only pass that same
        // list back through setNewData.
        if (voteListAdapter == null) {
            voteListAdapter = new VoteListAdapter(getActivity(), R.layout.vote_list_item, voteInfoList);
            voteListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Adapter positions run one ahead of voteInfoList, so position 1 maps to index
                    // 0.
                    VoteInfo voteInfo = voteInfoList.get(position - 1);
                    TextView tv_vote_title = view.findViewById(R.id.tv_vote_title);
                    tv_vote_title.setTextColor(Color.parseColor("#b5b5b5"));
                    // The numeric id is stored as text and the title is greyed at once. The vote's
                    // title fills both title arguments of jumpNews, together with its detail URL
                    // and cover image.
                    CommonUtils.setClickStatus(voteInfo.getId() + "");
                    NewsActivity.jumpNews(getActivity(), "", voteInfo.getTitle(), voteInfo.getTitle(), voteInfo.getDetailUrl()
                            , voteInfo.getCoverImage());
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            xrv_vote_list.setAdapter(voteListAdapter);
        } else {
            voteListAdapter.setNewData(voteInfoList);
        }
        // An empty first page shows the empty view.
        if (page == 1 && voteInfoList.size() == 0) {
            setEmptyView(xrv_vote_list, voteListAdapter);
        }
    }

    public static VoteListFragment newInstance(int voteType) {
        VoteListFragment voteListFragment = new VoteListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("voteType", voteType);
        voteListFragment.setArguments(bundle);
        return voteListFragment;
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so the next cached or network reply clears voteInfoList first.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page moves before the request, unlike the topic list. onError undoes this step if the
        // load fails.
        page++;
        getData();
    }
}
