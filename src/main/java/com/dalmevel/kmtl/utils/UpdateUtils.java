/*
 * The activity is held so the asynchronous reply can open a dialog on it. update sends the
 * versionCode as the "version" query parameter in a GET without cache. onSuccess parses the reply,
 * and only when the status flag equals WebUtils.SUCCESS_ID and result.update is true does it pass
 * result's name, desc and url to showUpdateDialog. Each call to update makes its own request.
 */
package com.dalmevel.kmtl.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 版本更新: asks the server whether a newer version than this app's versionCode exists and, if
 * so, offers it in a dialog whose confirm button opens the download URL.
 */
public class UpdateUtils {

    private Activity activity;

    public UpdateUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Quiet unless an update is offered: errors and a current version show nothing.
     */
    public void update() {
        // No cache is used, so every check asks the server afresh instead of reusing an earlier
        // answer.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.CHECK_UPDATE));
        params.addQueryStringParameter("version", KMTLApp.getInstance().getVersionCode() + "");
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A body that is not JSON throws JSONException, which is only printed, so no
                    // dialog appears.
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        JSONObject info = obj.optJSONObject("result");
                        // optBoolean gives false when "update" is missing or not a boolean, so
                        // such a reply shows nothing.
                        if (info != null && info.optBoolean("update")) {
                            // optString gives "" for a missing field, so a reply without "name"
                            // gets the title "发现新版本 " alone.
                            showUpdateDialog(info.optString("name"), info.optString("desc"), info.optString("url"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showUpdateDialog(String name, String desc, final String url) {
        // The answer may come after the screen was closed.
        if (activity.isFinishing()) return;
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("发现新版本 " + name);
        dialog.setContentText(desc);
        dialog.setConfirmText("立即更新");
        dialog.setCancelText("以后再说");
        dialog.showCancelButton(true);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // ACTION_VIEW on the URL lets the system choose a handler such as a browser. If
                // none is installed, startActivity throws ActivityNotFoundException.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        dialog.show();
    }
}
