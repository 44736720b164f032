package com.dalmevel.kmtl.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.base.adapter.wrapper.EmptyWrapper;
import com.dalmevel.kmtl.base.adapter.wrapper.HeaderAndFooterWrapper;
import com.dalmevel.kmtl.base.adapter.wrapper.LoadMoreWrapper;
import com.dalmevel.kmtl.utils.ACache;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.view.sweetalert.SweetAlertDialog;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Base of the app's screens: subclasses name their layout with @ContentView and do their own
 * setup in init. The title bar (tv_title, tv_back) is injected here when the layout has one.
 */
public abstract class BaseActivity extends FragmentActivity {

    private SweetAlertDialog loadingDialog;

    /**
     * Paging starts at 1.
     */
    protected int page = 1;
    protected Intent mIntent;
    protected Context mContext;
    private ACache aCache;
    protected boolean isRefresh = false;
    /**
     * Set by a subclass while a screen it opened is on its way; cleared whenever this screen
     * comes back to the front.
     */
    protected boolean preventDoubleClick = false;

    @ViewInject(R.id.tv_title)
    protected TextView tv_title;
    @ViewInject(R.id.tv_back)
    protected View tv_back;

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog and cache are made before init so a subclass's init can already use them.
        // Injection sets the @ContentView layout, so the views exist when init runs.
        mContext = this;
        loadingDialog = CommonUtils.getLoadingDialog(this, "正在加载..");
        aCache = ACache.get(this);
        x.view().inject(this);
        init(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        preventDoubleClick = false;
    }

    /**
     * tv_back closes the screen. A subclass that handles tv_back with its own @Event replaces
     * this (xUtils injects the subclass after the base class).
     */
    @Event(R.id.tv_back)
    private void onBackClick(View view) {
        finish();
    }

    public void showLoading(String content) {
        loadingDialog.setTitleText(content);
        loadingDialog.show();
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String content, boolean isLong) {
        Toast.makeText(this, content, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToast(int rid, boolean isLong) {
        Toast.makeText(this, rid, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public ACache getaCache() {
        return aCache;
    }

    /**
     * Wraps the adapter in header/footer, then load-more, then empty-view wrappers. The outermost
     * wrapper is what the list receives. A null list view leaves everything unchanged.
     */
    protected void setEmptyView(XRecyclerView xRecyclerView, MultiItemTypeAdapter commonAdapter) {
        if (xRecyclerView != null) {
            HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(commonAdapter);
            LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
            EmptyWrapper emptyWrapper = new EmptyWrapper(loadMoreWrapper);
            emptyWrapper.setEmptyView(R.layout.layout_empty_view);
            xRecyclerView.setAdapter(emptyWrapper);
        }
    }

    /**
     * The same wrapping for a list that also carries header views (added with addHeaderView):
     * XRecyclerView keeps those when it gets the new adapter, so the empty view shows below them.
     */
    protected void setEmptyViewWrap(XRecyclerView xRecyclerView, MultiItemTypeAdapter commonAdapter) {
        setEmptyView(xRecyclerView, commonAdapter);
    }
}
