/*
 * Base for lazily created fragments. When the content view is first built, it sets the layout from
 * getContentViewId, prepares a loading dialog and a cache, injects annotated views with xUtils and
 * then hands control to the subclass's init. The loading and toast helpers do nothing once the
 * fragment has no activity. setEmptyView wraps a list adapter in header/footer, load-more and
 * empty-view layers.
 */
package com.dalmevel.kmtl.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.shizhefei.fragment.LazyFragment;

import org.xutils.x;

public abstract class BaseFragment extends LazyFragment {

    private SweetAlertDialog loadingDialog;

    /**
     * Page counter that starts at 1 and is public, so subclasses and callers can read and change
     * it.
     */
    public int page = 1;
    protected Intent mIntent;
    protected Context mContext;
    private ACache aCache;
    protected boolean isRefresh = false;


    protected abstract int getContentViewId();

    protected abstract void init(Bundle savedInstanceState);

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before injection, which looks up views inside getContentView, and
        // init runs last so subclasses see mContext, the dialog and the injected fields.
        setContentView(getContentViewId());
        mContext = getActivity();

        loadingDialog = CommonUtils.getLoadingDialog(getActivity(), "正在加载..");
        aCache = ACache.get(getContext());
        x.view().inject(this, getContentView());
        init(savedInstanceState);
    }


    public void showLoading(String content) {
        if (getActivity() != null) {
            loadingDialog.setTitleText(content);
            loadingDialog.show();
        }
    }

    public void showLoading() {
        if (getActivity() != null && getActivity() != null) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (getActivity() != null) {
            // Dismissing only a dialog that is showing avoids calls on one that was never shown or
            // is already closed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }


    public void showToast(String content, boolean isLong) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), content, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToast(int rid, boolean isLong) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), rid, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    protected void setEmptyView(XRecyclerView xRecyclerView, MultiItemTypeAdapter commonAdapter) {
        if (xRecyclerView != null) {
            // Each wrapper wraps the previous one, and only the outermost EmptyWrapper is
            // attached, so the list sees all three layers; a null list view is ignored.
            HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(commonAdapter);
            LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
            EmptyWrapper emptyWrapper = new EmptyWrapper(loadMoreWrapper);
            emptyWrapper.setEmptyView(R.layout.layout_empty_view);
            xRecyclerView.setAdapter(emptyWrapper);

        }
    }


}
