// Stand-in for com.shizhefei.fragment.LazyFragment (shizhefei ViewPagerIndicator/LazyFragment library),
// written from the app's callers: a support Fragment that builds its content only when it first
// becomes visible to the user (onCreateViewLazy) and reports visible resume/pause (onResumeLazy /
// onPauseLazy).
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {

    private LayoutInflater inflater;
    private FrameLayout rootLayout;
    private View contentView;
    private Bundle savedState;
    private boolean isInit;
    private boolean isStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        rootLayout = new FrameLayout(inflater.getContext());
        contentView = null;
        isInit = false;
        isStart = false;
        if (getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return rootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootLayout == null) {
            return;
        }
        if (isVisibleToUser && !isInit) {
            isInit = true;
            onCreateViewLazy(savedState);
        }
        if (isInit && isResumed()) {
            if (isVisibleToUser && !isStart) {
                isStart = true;
                onResumeLazy();
            } else if (!isVisibleToUser && isStart) {
                isStart = false;
                onPauseLazy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit && getUserVisibleHint() && !isStart) {
            isStart = true;
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit && isStart) {
            isStart = false;
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isStart = false;
        contentView = null;
        rootLayout = null;
    }

    /** Called once, when the fragment's view exists and the fragment is visible to the user. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /** Called when the built fragment is resumed and visible. */
    protected void onResumeLazy() {
    }

    /** Called when the built fragment stops being resumed or visible. */
    protected void onPauseLazy() {
    }

    /** Inflates the layout as this fragment's content. */
    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, rootLayout, false));
    }

    public void setContentView(View view) {
        rootLayout.removeAllViews();
        contentView = view;
        rootLayout.addView(view);
    }

    public View getContentView() {
        return contentView;
    }
}
