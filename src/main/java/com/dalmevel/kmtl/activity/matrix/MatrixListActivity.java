/*
 * Shows a pull-to-refresh list of matrix entries fetched for the parent id passed in the "code"
 * extra; tapping an entry opens JzChildActivity with that entry's name and code list. getData
 * sends a GET through WebUtils.doGet, and both the cached and the network response go through
 * analyzeData, which replaces the contents of jzModelList and hands it to the adapter. onRefresh
 * sets isRefresh before reloading, so the loading dialog is skipped during a pull refresh. Loading
 * more is turned off, so the list always holds one full server response.
 */
package com.dalmevel.kmtl.activity.matrix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.matrix.MatrixListAdpater;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.JzModel;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 工会矩阵所有内容列表
 */

@ContentView(R.layout.activity_matrix_list)
public class MatrixListActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    private MatrixListAdpater matrixListAdpater = null;
    private List<JzModel> jzModelList = null;

    @ViewInject(R.id.xrv_matrix_list)
    private XRecyclerView xrv_matrix_list;

    @Override
    protected void init(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        // The list is created before the adapter so the adapter and the click listener both work
        // on this same instance.
        jzModelList = new ArrayList<>();
        /* 初始化XRecyclerView */
        CommonUtils.setXRecyclerViewAttribute(mContext, xrv_matrix_list);
        matrixListAdpater = new MatrixListAdpater(this, R.layout.matrix_list_item, jzModelList);
        matrixListAdpater.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter position is one higher than the index into jzModelList, so
                // position 1 opens element 0.
                mIntent = new Intent(mContext, JzChildActivity.class);
                mIntent.putExtra("title", jzModelList.get(position - 1).getName());
                mIntent.putStringArrayListExtra("codeList", jzModelList.get(position - 1).getCodeList());
                startActivity(mIntent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        /* 下拉刷新开启、上拉加载禁用 */
        xrv_matrix_list.setPullRefreshEnabled(true);
        xrv_matrix_list.setLoadingMoreEnabled(false);
        xrv_matrix_list.setAdapter(matrixListAdpater);
        /* 获取列表数据 */
        getData();
        // Registered after the first getData call; that first load is not a refresh, so it shows
        // the loading dialog.
        xrv_matrix_list.setLoadingListener(this);
    }

    /**
     * 获取矩格内容列表
     */
    private void getData() {
        // During a pull refresh the list header already shows progress, so the dialog is only
        // shown for non-refresh loads.
        if(!isRefresh) showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_JZ_GH_LIST));
        // The parent id comes from the "code" extra.
        params.addBodyParameter("pid", getIntent().getStringExtra("code"));
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // Cached data only fills the list; the dialog and the refresh header are left for
                // the network callback to close.
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                // Both completion calls are made so the header and the footer of the XRecyclerView
                // stop spinning, whichever one started.
                xrv_matrix_list.refreshComplete();
                xrv_matrix_list.loadMoreComplete();
                analyzeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast("网络异常!", false);
                xrv_matrix_list.refreshComplete();
                xrv_matrix_list.loadMoreComplete();
            }
        });
    }

    /**
     * 解析字符串格式数据
     *
     * @param result
     */
    private void analyzeData(String result) {
        // A null or empty response is ignored and the list keeps its current items.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                // The list is only replaced when the status equals SUCCESS_ID; any other status
                // shows the server's message as a toast.
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    List<JzModel> list = JzModel.getJzDataAsJson(obj.optJSONObject("result").optJSONArray("list"));
                    // When getJzDataAsJson returns null, the previous entries stay on screen.
                    if (list != null) {
                        // Clearing and refilling in place keeps the same list instance that
                        // onItemClick indexes into.
                        jzModelList.clear();
                        jzModelList.addAll(list);
                        matrixListAdpater.setNewData(jzModelList);
                    }
                } else {
                    showToast(obj.optString(WebUtils.STATUS_MSG), false);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the list is left unchanged.
                e.printStackTrace();
            }
        }
    }

    /** 控件点击事件 */
    @Event(R.id.tv_back)
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回按钮
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Marks this load as a refresh so getData skips the loading dialog.
        isRefresh = true;
        getData();
    }

    @Override
    public void onLoadMore() {

    }
}
