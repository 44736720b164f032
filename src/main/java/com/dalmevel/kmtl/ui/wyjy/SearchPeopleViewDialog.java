/*
 * Full-screen dialog that searches members by a typed keyword and lists the matches. onCreate
 * inflates the layout, stretches the window and runs init, which wires the cancel button, the
 * list, the adapter and the editor listener. Pressing the keyboard's search action calls getData,
 * which sends a signed GET through WebUtils.doGetNoCache; the response then flows through
 * analyzeData into refreshAdapter. A loading dialog is shown before each request and closed in the
 * success and error callbacks. Tapping a row opens the detail screen for that member.
 */
package com.dalmevel.kmtl.ui.wyjy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptListDetailActivity;
import com.dalmevel.kmtl.adapter.wyjl.JyptListAdapter;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.view.sweetalert.SweetAlertDialog;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SearchPeopleViewDialog extends Dialog implements TextView.OnEditorActionListener {
    private EditText etSearch;
    private XRecyclerView xRecyclerView;
    private JyptListAdapter adapter;
    /**
     * Backing list handed to the adapter when it is created; later results replace the adapter's
     * data through setNewData.
     */
    private List<UserInfo> allData;
    /**
     * Sent as pageIndex with each search request.
     */
    private int page = 1;
    private Context context;
    private SweetAlertDialog loadingDialog;


    private SearchPeopleViewDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public SearchPeopleViewDialog(Context context) {
        this(context, R.style.main_publishdialog_style);
    }

    /**
     * Must run after setContentView, because every view is looked up by id in the inflated layout.
     * Pull-to-refresh and load-more both start disabled.
     */
    private void init() {
        findViewById(R.id.tv_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dismiss();

            }
        });
        etSearch = findViewById(R.id.et_search);
        allData = new ArrayList<UserInfo>();
        xRecyclerView = findViewById(R.id.recycler_list);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        adapter = new JyptListAdapter(getContext(), R.layout.jypt_list_item, allData);
        loadingDialog = CommonUtils.getLoadingDialog(getContext(), "正在加载...");


        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // The member is read at pos - 1, so a click reported at pos 1 opens the first
                // entry in the adapter's data.
                JyptListDetailActivity.start(getContext(), adapter.getDatas().get(pos - 1));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        etSearch.setOnEditorActionListener(this);
    }
    @Override
    public void show() {
        // super.show() comes first because Dialog.show() triggers onCreate on the first call, and
        // etSearch is only assigned there; focusing it earlier would hit a null field.
        super.show();
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_people_dialog);
        // The window size is set after setContentView so the dialog fills the screen in both
        // directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        init();
        setCanceledOnTouchOutside(true);


    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is handled and consumed by returning true; other actions return
        // false so default handling continues. A blank or whitespace-only query just shows a toast
        // and sends nothing.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if("".equals(textView.getText().toString().trim())){

                Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();

            }else {


                getData();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) etSearch
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden right after the request starts; the results arrive later
                // through the callback.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }

            return true;
        }
        return false;
    }


    public void showLoading(String info) {
        loadingDialog.setTitleText(info);
        loadingDialog.show();
    }
    public void dismissLoading() {
        // Dismisses only when the loader exists and is showing, so repeated calls do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void getData() { //通讯工会列表
        showLoading("查询中...");
        // The request asks for 200 rows per page and sends the trimmed search text. doGetNoCache
        // adds uid, did, timestamp and sign before sending.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_JYPT_LIST));
        params.addQueryStringParameter("type", "3");
        params.addQueryStringParameter("pageIndex", page + "");
        params.addQueryStringParameter("SelectContent",etSearch.getText().toString().trim());
        params.addQueryStringParameter("pageSize", "200");
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Parsing runs before the loader is dismissed; a JSON error is caught inside
                // analyzeData, so the loader still closes.
                analyzeData(result);
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                Toast.makeText(getContext(), R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });

    }

    private void analyzeData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // Success means return_code equals SUCCESS_ID, and members are then read from
            // result.list_Member. Any other code shows the server's return_msg and leaves the
            // current list as it is.
            if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                List<UserInfo> list = UserInfo.getJyptListAsJson(obj.optJSONObject("result").optJSONArray("list_Member"));
                refreshAdapter(list);
            } else {
                Toast.makeText(getContext(), obj.optString(WebUtils.STATUS_MSG), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void refreshAdapter(List<UserInfo> list) {
        adapter.setNewData(list);
        // Load-more is enabled only when exactly PAGE_SIZE (10) rows arrive: 10 rows turn it on,
        // while 7 or 12 rows turn it off.
        if (AppConstant.PAGE_SIZE != list.size()) {
            xRecyclerView.setLoadingMoreEnabled(false);
        } else {
            xRecyclerView.setLoadingMoreEnabled(true);
        }
    }
}
