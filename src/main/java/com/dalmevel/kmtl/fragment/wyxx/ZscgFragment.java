/*
 * Shows a web page inside an AdvancedWebView. init first applies the web settings, then loads
 * AppConstant.ZSCG_URL with the current user's id, a sign value taken from the stored member
 * password, and a timestamp. newInstance builds the fragment with no arguments.
 */
package com.dalmevel.kmtl.fragment.wyxx;

import android.os.Bundle;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.utils.AppConstant;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.ViewInject;

public class ZscgFragment extends BaseFragment {

    @ViewInject(R.id.awv_zscg)
    private AdvancedWebView awv_zscg;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_zscg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initSetting();
        // The millisecond timestamp makes each load's query string distinct. getUserInfo() is
        // dereferenced twice, so user info must be set before this fragment initialises.
        String url = AppConstant.ZSCG_URL + "?uid=" +KMTLApp.getInstance().getUserInfo().getId() + "&sign=" + KMTLApp.getInstance().getUserInfo().getMemberPwd() + "&t=" + System.currentTimeMillis();
        awv_zscg.loadUrl(url);
    }

    /**
     * Called before loadUrl so that JavaScript, geolocation, cookies and the wide-viewport
     * overview layout already apply to the first page loaded.
     */
    public void initSetting() {
        awv_zscg.getSettings().setJavaScriptEnabled(true);
        awv_zscg.getSettings().setGeolocationEnabled(true);
        awv_zscg.getSettings().setLoadWithOverviewMode(true);
        awv_zscg.getSettings().setUseWideViewPort(true);
        awv_zscg.setCookiesEnabled(true);
        awv_zscg.setGeolocationEnabled(true);
    }

    public static ZscgFragment newInstance() {
        ZscgFragment zscgFragment = new ZscgFragment();
        return zscgFragment;
    }
}
