/*
 * Shows a paged list of Information items for the column code given to newInstance, fetched from
 * the GET_MY_SHOW endpoint. getData sends the code, page and page size. The callback delivers a
 * cached answer and then a network answer, and both pass through analyzeData into refreshAdapter.
 * allData backs the adapter, while cacheData holds the last cached page so the network copy of
 * that page can replace it rather than double it. page and isRefresh come from BaseFragment:
 * pull-to-refresh resets page to 1, and load-more reuses the page already advanced after a full
 * network answer.
 */
package com.dalmevel.kmtl.fragment.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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

public class MyZsFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    ListAdapter adapter;
    List<Information> allData;
    List<Information> cacheData;

    /**
     * The code is stored under "code" in the arguments, and getData reads it back as the Type
     * query value, so the arguments must hold it before any fetch.
     */
    public static MyZsFragment newInstance(String columnCode) {
        MyZsFragment fg = new MyZsFragment();
        Bundle bd = new Bundle();
        bd.putString("code", columnCode);
        fg.setArguments(bd);
        return fg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        // Load-more starts off and is turned on only by refreshAdapter, once a network answer
        // fills a whole page.
        recycler.setLoadingMoreEnabled(false);
        adapter = new ListAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        getData();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Positions run one ahead of allData indexes, so position 1 opens the first item.
                // The title greys at once, setClickStatus records the id, and the first cover (or
                // an empty string when there is none) is passed on as the image.
                Information information = allData.get(position - 1);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                tvTitle.setTextColor(Color.parseColor("#b5b5b5"));
                CommonUtils.setClickStatus(information.getId());
                String imageUrl = "";
                if (information.getCovers().size() > 0) {
                    imageUrl = information.getCovers().get(0);
                }
                NewsActivity.jumpNews(getActivity(), information.getId(),
                        information.getTitle(), information.getTitle(), information.getDetailUrl(), imageUrl);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void getData() {
        // The refresh and load-more callbacks set isRefresh because the list shows its own
        // indicator, so the loading dialog appears only for other fetches, such as the first one
        // from init.
        if (!isRefresh) {
            showLoading();
        }
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_MY_SHOW));
        params.addQueryStringParameter("Type", getArguments().getString("code"));
        params.addQueryStringParameter("Page", page + "");
        // analyzeData and refreshAdapter treat an answer of this many items as a full page.
        params.addQueryStringParameter("PageSize", AppConstant.PAGE_SIZE + "");

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                // A null network result is skipped, but the loading dialog and the list's
                // indicators are still cleared.
                if (result != null) {
                    analyzeData(result, false);
                }
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                showToast("网络异常!", false);
            }

        });
    }

    /**
     * Keeps a parsed list in cacheData only when it came from the cache. An empty result instead
     * looks at the last cached page: if it held exactly PAGE_SIZE items, page moves on and
     * cacheData is emptied.
     */
    private void analyzeData(String result, boolean isCache) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    List<Information> list = Information.getListAsJson(obj.optJSONArray("list"));
                    refreshAdapter(list, isCache);
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) {
                            cacheData.addAll(list);
                        }
                    }
                } else {
                    // A non-success status only logs the server message, and the list is left
                    // unchanged.
                    Log.e(MyZsFragment.class.getName(), obj.optString(WebUtils.STATUS_MSG));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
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
     * cached copy of that page. For example, if PAGE_SIZE were 10 and page 2 came from the cache
     * with 10 items, they would be appended and page would stay 2. The network's 10 items would
     * then replace them, and page would become 3.
     */
    private void refreshAdapter(List<Information> list, boolean isCache) {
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
            // A short page means nothing is left, so load-more is switched off. Only a full
            // network page advances page, so a full cached page never skips one.
            if (AppConstant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }

        } else {
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Page 1 makes the next answer replace allData instead of being appended to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is left as it is, because refreshAdapter already advanced it after the last full
        // network page, so this fetch asks for the next one.
        isRefresh = true;
        getData();
    }
}
