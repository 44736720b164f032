/*
 * Shows a paged list of Information items for one column id, fetched from the
 * COMMON_QUERY_INFORMATION endpoint, and handles pull-to-refresh and load-more through
 * XRecyclerView. getData sends the column, page and page size. Its callback can deliver cached
 * data first and network data afterwards; cacheInformations records what the current request
 * appended, so the network result can replace those entries in informations. onRefresh resets page
 * to 1, onLoadMore advances it, and onError undoes an advance. Tapping a row greys its title and
 * opens NewsActivity.
 */
package com.dalmevel.kmtl.fragment.jgly;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.adapter.LmfcListAdapter;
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

public class LmfcFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycler)
    private XRecyclerView recycler;


    private LmfcListAdapter lmfcListAdapter = null;
    /**
     * Holds only the items that the current request appended to informations, so a later network
     * result can remove and replace them.
     */
    private List<Information> cacheInformations = new ArrayList<>();

    /**
     * Holds the full list the adapter shows; it keeps growing across pages until a page-1 cache
     * callback clears it.
     */
    private List<Information> informations = new ArrayList<>();


    /**
     * A 1-based page number sent with each request; onRefresh sets it to 1, onLoadMore increments
     * it, and onError takes back a failed increment.
     */
    private int page = 1;
    private String columnId;

    @Override
    protected void init(Bundle savedInstanceState) {
        columnId = getArguments().getString("columnId");
        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        recycler.setLoadingListener(this);
        getData();

    }

    public static LmfcFragment newInstance(String columnId) {
        LmfcFragment lmfcFragment = new LmfcFragment();
        Bundle bundle = new Bundle();
        bundle.putString("columnId", columnId);
        lmfcFragment.setArguments(bundle);
        return lmfcFragment;
    }

    //获取数据
    public void getData() {
        // Clearing here makes sure the removeAll in onNetWorkData touches only entries from this
        // request, not those from earlier pages.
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
                // On page 1 the cached result replaces the old list instead of being added to it,
                // and load-more is re-enabled.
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
                    // For example, on page 2 the cache callback appends ten items; the network
                    // callback then removes entries matching those ten and appends the fresh ones
                    // in their place.
                    informations.removeAll(cacheInformations);
                    cacheInformations.clear();
                    cacheInformations.addAll(analysisData(result));
                    informations.addAll(cacheInformations);
                    initList();
                }
                // A page shorter than PAGE_SIZE, or a null network result when the cache supplied
                // nothing, turns load-more off; a full page leaves it on.
                if (cacheInformations.size() != AppConstant.PAGE_SIZE) {
                    //表示没有更加多的数据了
                    recycler.setLoadingMoreEnabled(false);
                } else {
                    recycler.setLoadingMoreEnabled(true);
                }
                // Both indicators are ended here, because the same callback serves both refresh
                // and load-more.
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast("网络异常,请重试!", false);
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                // Rolls back the increment made by onLoadMore, so the next load-more asks for the
                // same page again.
                if (page > 1) page--;
            }
        });
    }

    private void initList() {
        if (lmfcListAdapter == null) {
            lmfcListAdapter = new LmfcListAdapter(getActivity(), R.layout.lmfc_item,
                    informations);
            lmfcListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The position the list reports is offset by one from informations, so one is
                    // subtracted before indexing.
                    Information information = informations.get(position - 1);
                    TextView tv_lm_name = view.findViewById(R.id.tv_lm_name);
                    // Greys this row's title at once; the item id is also passed to
                    // CommonUtils.setClickStatus.
                    tv_lm_name.setTextColor(Color.parseColor("#b5b5b5"));

                    CommonUtils.setClickStatus(information.getId());
                    String imageUrl = "";
                    // The first cover becomes the image URL, or an empty string when there are no
                    // covers.
                    if (information != null && information.getCovers().size() > 0) {
                        imageUrl = information.getCovers().get(0);
                    }
                    NewsActivity.jumpNews(getActivity(), information.getId(), information.getTitle(), information.getTitle(),
                            information.getDetailUrl(), imageUrl);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recycler.setAdapter(lmfcListAdapter);
        } else {
            lmfcListAdapter.setNewData(informations);
        }
        // The empty view appears only when the first page produced no items at all.
        if (page == 1 && informations.size() == 0) {
            setEmptyView(recycler, lmfcListAdapter);
        }
    }

    /*
    解析数据
    * */
    public List<Information> analysisData(String data) {
        // Returns an empty list for a non-success status or malformed JSON, so the callers simply
        // append nothing.
        List<Information> informations_temp = new ArrayList<>();
        try {

            JSONObject resultJson = new JSONObject(data);

            if (resultJson.getInt(WebUtils.STATUS_FLAG) == WebUtils.SUCCESS_ID) {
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
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page, and the page-1 cache callback clears the
        // current list.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request; a failed request decrements it again in onError.
        page++;
        getData();
    }
}
