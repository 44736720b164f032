/*
 * Shows the user's questions as a paged list in an XRecyclerView with pull-to-refresh and
 * load-more. getData requests page number page. Its callback may first deliver cached data through
 * onCacheData and later network data through onNetWorkData. cacheQuestionModelList holds the rows
 * of the page in flight, so network rows replace cached rows instead of being appended twice.
 * onRefresh resets page to 1, onLoadMore increments it, and onError undoes that increment. Tapping
 * a row opens QuestionDetailActivity with that question.
 */
package com.dalmevel.kmtl.activity.bz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.bz.QuestionAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.QuestionModel;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_question)
public class MyQuestionActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.xrv_questions)
    private XRecyclerView xrv_questions;
    /**
     * All rows shown by the adapter, accumulated across pages.
     */
    private List<QuestionModel> questionModelList = new ArrayList<>();

    /**
     * Only the rows of the page currently loading. Tracking them lets onNetWorkData remove exactly
     * the cached copy of that page from questionModelList.
     */
    private List<QuestionModel> cacheQuestionModelList = new ArrayList<>();

    //当前页面
    private int page = 1;

    private QuestionAdapter questionAdapter = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("我的诉求");
        xrv_questions.setLoadingListener(this);
        xrv_questions.setLayoutManager(new LinearLayoutManager(this));
        getData();
    }

    @Event(value = {R.id.tv_back})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void getData() {

        // Empties the in-flight page so it starts with no rows before either callback fills it.
        cacheQuestionModelList.clear();

        showLoadingDialog();
        String url = WebUtils.getRequestUrl(WebUtils.GET_MY_QUESTIONS);

        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("pageindex", page + "");
        // onNetWorkData takes an answer of this many rows as a full page.
        requestParams.addQueryStringParameter("pagesize", AppConstant.PAGE_SIZE + "");

        WebUtils.doGet(requestParams, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {

                // Page 1 starts the list over and re-enables load-more; later pages append to the
                // existing rows.
                if (page == 1) {
                    questionModelList.clear();
                    xrv_questions.setLoadingMoreEnabled(true);
                }
                cacheQuestionModelList.addAll(analysisData(result));

                questionModelList.addAll(cacheQuestionModelList);
                initList();
                dismissLoading();
            }

            @Override
            public void onNetWorkData(String result) {

                // A null network result keeps the cached rows but still ends the refresh and
                // load-more indicators below.
                if (result != null) {
                    // Removes this page's cached rows before adding the fresh ones. For example,
                    // if page 2 was cached with 10 rows and the network returns 10, the list holds
                    // those 10 once, not 20.
                    questionModelList.removeAll(cacheQuestionModelList);
                    cacheQuestionModelList.clear();
                    cacheQuestionModelList.addAll(analysisData(result));

                    questionModelList.addAll(cacheQuestionModelList);
                    initList();
                }

                // Only a full page suggests more rows exist. If PAGE_SIZE were 10, a 7-row or
                // empty page would turn load-more off and a 10-row page would keep it on.
                if (cacheQuestionModelList.size() != AppConstant.PAGE_SIZE) {
                    xrv_questions.setLoadingMoreEnabled(false);
                } else {
                    xrv_questions.setLoadingMoreEnabled(true);
                }
                xrv_questions.refreshComplete();
                xrv_questions.loadMoreComplete();
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.net_work_error, false);
                dismissLoading();
                xrv_questions.refreshComplete();
                xrv_questions.loadMoreComplete();
                // Rolls back onLoadMore's increment so the next load-more asks for the same page
                // again; page 1 is never decremented.
                if (page > 1) page--;
            }
        });
    }

    private void initList() {

        // The adapter is built on the first data; later calls hand the updated list to setNewData.
        if (questionAdapter == null) {

            questionAdapter = new QuestionAdapter(this, R.layout.question_item,
                    questionModelList);

            questionAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The click position runs one ahead of the list index, so one is subtracted;
                    // position 1 opens the first question.
                    QuestionModel questionModel = questionModelList.get(position - 1);

                    mIntent = new Intent(mContext, QuestionDetailActivity.class);
                    mIntent.putExtra("questionModel", questionModel);
                    startActivity(mIntent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            xrv_questions.setAdapter(questionAdapter);
        } else {
            questionAdapter.setNewData(questionModelList);
        }

        // The empty view appears only when the first page comes back with no rows.
        if (page == 1 && questionModelList.size() == 0) {
            setEmptyView(xrv_questions, questionAdapter);
        }
    }

    /**
     * Reads result.list when the status flag equals SUCCESS_ID. A failed status or malformed JSON
     * yields an empty list, which the callers treat like an empty page.
     */
    public List<QuestionModel> analysisData(String data) {

        List<QuestionModel> questionModels_temp = new ArrayList<>();

        try {
            JSONObject resultJson = new JSONObject(data);
            if (resultJson.getInt(WebUtils.STATUS_FLAG) == WebUtils.SUCCESS_ID) {
                JSONObject resultObj = resultJson.getJSONObject("result");

                JSONArray list = resultObj.getJSONArray("list");

                questionModels_temp.addAll(QuestionModel.getQuestionModels(list));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionModels_temp;
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page += 1;
        getData();
    }
}
