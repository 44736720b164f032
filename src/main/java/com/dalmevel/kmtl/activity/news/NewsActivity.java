/*
 * Shows a news item in an embedded web view and lets the user like, collect and share it. init
 * reads the intent extras, sets up the web view, asks the server for the item's settings through
 * initViewByNet and loads the page. When the settings arrive, initView shows only the bottom
 * buttons they enable and sets the like and star icons from the user's own state. Button taps go
 * to click, which either posts a like or collect operation through doOperate or opens a share
 * sheet whose choices reach doShare. The "url" extra feeds both the loaded page, through
 * getLoadingUrl, and the shared link.
 */
package com.dalmevel.kmtl.activity.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.entity.ResourceTypeModel;
import com.dalmevel.kmtl.ui.good.GoodView;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.view.MySheetPop;
import com.dalmevel.kmtl.view.sweetalert.SweetAlertDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯详情页
 */
@ContentView(R.layout.activity_news)
public class NewsActivity extends BaseActivity implements AdvancedWebView.Listener {

    @ViewInject(R.id.iv_star)
    private ImageView iv_star;
    @ViewInject(R.id.iv_zan)
    private ImageView iv_zan;

    @ViewInject(R.id.awv_news)
    private AdvancedWebView awv_news;

    /**
     * url holds the raw "url" extra, without the user parameters that getLoadingUrl appends, and
     * it is the link that ShareItemClickListener sends to doShare.
     */
    private String resourceId, imageUrl, url, content;
    /**
     * Floating "+1"/"-1" text that doOperate shows over the star or like icon; the one instance
     * serves both icons.
     */
    private GoodView mGoodView;
    @ViewInject(R.id.pb_progress)
    private ProgressBar pb_progress;

    @ViewInject(R.id.news_bottom_ll)
    private LinearLayout news_bottom_ll;
    @ViewInject(R.id.news_bottom_collect_ll)
    private LinearLayout news_bottom_collect_ll;
    @ViewInject(R.id.news_bottom_share_ll)
    private LinearLayout news_bottom_share_ll;
    @ViewInject(R.id.news_bottom_zan_ll)
    private LinearLayout news_bottom_zan_ll;

    /**
     * Filled by initViewByNet only when the server answers with its success flag; until then it is
     * null and initView does nothing.
     */
    private ResourceTypeModel resourceTypeModel;

    @ViewInject(R.id.news_share_container_ll)
    private LinearLayout shareContainerLl;
    /**
     * Built on the first share tap and reused for every later tap.
     */
    private MySheetPop mySheetPop;

    @Override
    protected void init(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        resourceId = getIntent().getStringExtra("resourceId");
        // A 15-character title shows as its first 12 characters plus "..."; a title of 12
        // characters or fewer shows whole.
        if (title.length() > 12) {
            tv_title.setText(title.substring(0, 12) + "...");
        } else {
            tv_title.setText(title);
        }

        mGoodView = new GoodView(this);
        tv_back.setVisibility(View.VISIBLE);


        //webview初始化
        initSetting();

        // Only sends the settings request; the page below starts loading without waiting for the
        // answer.
        initViewByNet();

        awv_news.setListener(this, this);

        url = getIntent().getStringExtra("url");

        // loadUrl ignores this argument and loads getLoadingUrl(), which reads the same extra
        // again and may add user parameters.
        loadUrl(url);

        awv_news.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows loads in this same view, and returning true stops
                // the default handling of the link.
                view.loadUrl(url);
                return true;
            }

        });

        awv_news.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Moves the bar between onPageStarted, which resets it to 0, and onPageFinished,
                // which hides it.
                pb_progress.setProgress(newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The page gets the location only after the user allows it, for this visit alone.
                CommonUtils.getConfirmDialog(mContext, origin + " 请求获取您的位置，是否允许？", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        callback.invoke(origin, true, false);
                    }
                }).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });

    }

    /**
     * Enables JavaScript, geolocation and cookies and fits wide pages to the screen. init calls it
     * before the first load so that the first page already has these settings.
     */
    public void initSetting() {
        awv_news.getSettings().setJavaScriptEnabled(true);
        awv_news.getSettings().setGeolocationEnabled(true);
        awv_news.getSettings().setLoadWithOverviewMode(true);
        awv_news.getSettings().setUseWideViewPort(true);
        awv_news.setCookiesEnabled(true);
        awv_news.setGeolocationEnabled(true);

    }


    /**
     * Starts this screen with the extras that init and the share listener read back by the same
     * keys. It sets no "join" extra, so getLoadingUrl falls back to true.
     */
    public static void jumpNews(Context cxt, String resourceId, String title, String content, String url, String imageUrl) {
        Intent mIntent = new Intent(cxt, NewsActivity.class);
        mIntent.putExtra("title", title);
        mIntent.putExtra("resourceId", resourceId);
        mIntent.putExtra("content", content);
        mIntent.putExtra("url", url);
        mIntent.putExtra("imageUrl", imageUrl);
        cxt.startActivity(mIntent);
    }

    /**
     * Builds the same intent as jumpNews but does not start it. It overloads Activity.getIntent()
     * and does not override it.
     */
    public static Intent getIntent(Context cxt, String resourceId, String title, String content, String url, String imageUrl) {
        Intent mIntent = new Intent(cxt, NewsActivity.class);
        mIntent.putExtra("title", title);
        mIntent.putExtra("resourceId", resourceId);
        mIntent.putExtra("content", content);
        mIntent.putExtra("url", url);
        mIntent.putExtra("imageUrl", imageUrl);
        return mIntent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        awv_news.onResume();
    }

    @Override
    protected void onPause() {
        awv_news.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Replaces the current page with a tiny HTML snippet before the activity and the view are
        // torn down.
        awv_news.loadData("<a></a>", "text/html", "utf-8");
        super.onDestroy();
        awv_news.onDestroy();
        if (awv_news != null) {
            awv_news = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view and the share SDK both receive the result; UMShareAPI needs it to finish a
        // share begun in doShare.
        awv_news.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Each new page resets the bar to 0 and shows it again, even after onPageFinished hid it
        // for the previous page.
        pb_progress.setProgress(0);
        pb_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        pb_progress.setProgress(100);
        pb_progress.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        showToast("访问失败", false);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // The download is not saved here; it is handed to whichever app handles ACTION_VIEW for
        // that address.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    @Event({R.id.tv_back, R.id.news_bottom_zan_ll, R.id.news_bottom_share_ll, R.id.news_bottom_collect_ll})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.news_bottom_collect_ll:
            case R.id.news_bottom_zan_ll:
                // The tapped view's tag, turned into a string, is sent as the operation type; a
                // view with no tag would send "null".
                doOperate(v.getTag() + "");
                break;
            case R.id.news_bottom_share_ll:
                if (mySheetPop == null) {
                    List<CommonModel> list = new ArrayList<>();
                    // ShareItemClickListener turns each list position into a share type: position
                    // 0, the first entry, gives type 1 and position 1 gives type 2.
                    list.add(new CommonModel("朋友圈", 1));
                    list.add(new CommonModel("微信好友", 1));
                    mySheetPop = new MySheetPop(mContext, list, new ShareItemClickListener());
                }
                mySheetPop.showAtLocation(shareContainerLl, Gravity.BOTTOM, 0, 0);
                mySheetPop.update();
                break;
        }
    }

    /**
     * Posts "code" (the resource id) and "target_type" to the operate endpoint. The status in the
     * response then decides which icon changes and whether it counts up or down.
     */
    public void doOperate(String type) {
        String url = WebUtils.getRequestUrl(WebUtils.INFORMATION_OPERATE);
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("code", resourceId);
        requestParams.addBodyParameter("target_type", type);
        WebUtils.doPost(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    int returnCode = result.getInt(WebUtils.STATUS_FLAG);
                    // 2011 and 2012 turn the star icon on and off with a red +1 or a grey -1; 2009
                    // and 2010 do the same for the like icon. Any other code changes no icon.
                    if (2011 == returnCode) {
                        mGoodView.setTextInfo("+1", Color.RED, 20);
                        mGoodView.show(iv_star);
                        iv_star.setImageResource(R.mipmap.stared);
                    } else if (2012 == returnCode) {
                        mGoodView.setTextInfo("-1", Color.parseColor("#999999"), 20);
                        mGoodView.show(iv_star);
                        iv_star.setImageResource(R.mipmap.unstar);
                    } else if (2009 == returnCode) {
                        mGoodView.setTextInfo("+1", Color.RED, 20);
                        mGoodView.show(iv_zan);
                        iv_zan.setImageResource(R.mipmap.zaned);
                    } else if (2010 == returnCode) {
                        mGoodView.setTextInfo("-1", Color.parseColor("#999999"), 20);
                        mGoodView.show(iv_zan);
                        iv_zan.setImageResource(R.mipmap.unzan);
                    }
                    // The server message is shown for every response with a status, matched or
                    // not. A missing status or message field throws into the catch, so no toast
                    // appears.
                    showToast(result.getString(WebUtils.STATUS_MSG), false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures leave the icons as they were, so the user can simply tap again.
                showToast("网络异常,请重试!", false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 分享结果回调
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            showToast("分享取消", false);
        }

        @Override
        public void onError(SHARE_MEDIA arg0, Throwable arg1) {
            showToast("分享失败", false);
        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {
            // Clears any loading indicator when sharing begins; the outcome arrives later in
            // onResult, onError or onCancel.
            dismissLoading();
        }

        @Override
        public void onResult(SHARE_MEDIA arg0) {
            showToast("分享成功", false);
        }
    };
    /**
     * Type 1 shares to WEIXIN_CIRCLE and type 2 to WEIXIN; any other type sets no platform. The
     * link goes out as a web card with a title, a description and a thumbnail loaded from imgUrl.
     */
    private void doShare(int type, String url, String title, String content, String imgUrl) {
        ShareAction shareAction = new ShareAction(this);
        if (type == 1) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (type == 2) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        }
        shareAction.setCallback(shareListener);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // Empty content falls back to the title; ShareItemClickListener always passes "", so its
        // shares use the title as the description.
        web.setDescription(!"".equals(content) ?
                content : title);//描述
        web.setThumb(new UMImage(mContext, imgUrl));
        shareAction.withMedia(web);
        shareAction.share();
    }


    /**
     * 获取详情数据
     */
    public void initViewByNet() {
        // A null or empty resourceId sends no request, so resourceTypeModel stays null and the
        // bottom bar keeps its layout state.
        if (!TextUtils.isEmpty(resourceId)) {
            String url = WebUtils.getRequestUrl(WebUtils.COMMON_OPERATE_RESOURCE);
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("ID", resourceId);
            WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Only the success flag builds the model from the "result" object; any
                        // other flag shows the server's message instead.
                        if (object.getInt(WebUtils.STATUS_FLAG) == WebUtils.SUCCESS_ID) {
                            resourceTypeModel = ResourceTypeModel.getResourceTypeModel(object.getJSONObject("result"));
                            initView();
                        } else {
                            showToast(object.getString(WebUtils.STATUS_MSG), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("网络异常,请重试", true);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    private void initView() {
        if (resourceTypeModel != null) {
            // flag counts how many of the three buttons are enabled; a count of 0 leaves the bar
            // alone.
            int flag = 0;
            if (resourceTypeModel.isLike()) {
                flag++;
                news_bottom_zan_ll.setVisibility(View.VISIBLE);
            } else {
                news_bottom_zan_ll.setVisibility(View.GONE);
            }
            if (resourceTypeModel.isShare()) {
                flag++;
                news_bottom_share_ll.setVisibility(View.VISIBLE);
            } else {
                news_bottom_share_ll.setVisibility(View.GONE);
            }
            if (resourceTypeModel.isSignUp()) {
                flag++;
                news_bottom_collect_ll.setVisibility(View.VISIBLE);
            } else {
                news_bottom_collect_ll.setVisibility(View.GONE);
            }
            // The icons reflect the user's own earlier like and collect, which doOperate later
            // toggles from the server's reply.
            if (resourceTypeModel.isUserLike()) {
                iv_zan.setImageResource(R.mipmap.zaned);
            } else {
                iv_zan.setImageResource(R.mipmap.unzan);
            }
            if (resourceTypeModel.isUserCollect()) {
                iv_star.setImageResource(R.mipmap.stared);
            } else {
                iv_star.setImageResource(R.mipmap.unstar);
            }
            // The bar is only switched on here and never hidden; with no button enabled it keeps
            // the visibility set in the layout.
            if (flag != 0) {
                news_bottom_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadUrl(String url) {
        if (awv_news != null) {
            String loadingUrl = getLoadingUrl();
            awv_news.loadUrl(loadingUrl);
        }
    }

    /**
     * 动态拼接
     *
     * @return 拼接用户参数后的地址
     */
    public String getLoadingUrl() {

        // The extra is read on every call, so the result does not depend on the url field.
        String url = getIntent().getStringExtra("url");

        StringBuilder builder = new StringBuilder(url);

        // The user's mobile and password go only to the app's own servers (API, portal, help manual).
        if (getIntent().getBooleanExtra("join", true) && isOwnServer(url)) {
            // An address that already has a query, such as one ending "?id=3", gets
            // "&mobile=…&mobilePwd=…" added; one without a "?" gets "?mobile=…&mobilePwd=…".
            if (url.contains("?")) {
                builder.append("&mobile=");
                builder.append(KMTLApp.getInstance().getUserInfo().getMobile());
                builder.append("&mobilePwd=");
                builder.append(KMTLApp.getInstance().getUserInfo().getMemberPwd());
            } else {
                builder.append("?mobile=");
                builder.append(KMTLApp.getInstance().getUserInfo().getMobile());
                builder.append("&mobilePwd=");
                builder.append(KMTLApp.getInstance().getUserInfo().getMemberPwd());
            }

        }

        return builder.toString();
    }

    /**
     * Compares the authority (user info, host and port) of url with that of each of the three
     * known addresses. A url with no authority never matches, and a different port counts as a
     * different server.
     */
    private static boolean isOwnServer(String url) {
        String authority = Uri.parse(url).getAuthority();
        for (String own : new String[]{WebUtils.HOST, AppConstant.HDRL_URL, AppConstant.KMTL_HELP}) {
            if (authority != null && authority.equals(Uri.parse(own).getAuthority())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 分享出去的点击监听
     */
    private class ShareItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // position + 1 gives the share type doShare expects, so the first entry shares as type
            // 1 and the second as type 2.
            doShare(position + 1, url, getIntent().getStringExtra("title"), "", getIntent().getStringExtra("imageUrl"));
            mySheetPop.dismiss();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }
}
