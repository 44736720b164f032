/*
 * Collects a suggestion type and a free-text description, then posts them with the current user's
 * name to the POST_XJXC endpoint. Tapping the type row opens XjxcSelectTypeActivity for a result,
 * and the text it returns fills tvType. doPost then checks tvType and etMs before sending. A
 * success status clears both fields and opens XjxcSubmitSuccessActivity. Any other status shows
 * the server's message, and a network error shows a toast.
 */
package com.dalmevel.kmtl.activity.wyjl.xjxc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_xjxc)
public class XjxcActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the type picker's reply.
     */
    public static final int SELECT_TYPE = 0x01;
    @ViewInject(R.id.xjsc_et_ms)
    EditText etMs;
    @ViewInject(R.id.xjxc_select_type)
    TextView tvType;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("献计献策");
    }

    /**
     * Checks the type first and the description second, so when both are empty only the type error
     * is shown. The loading dialog appears only after both checks pass, and both onSuccess and
     * onError dismiss it.
     */
    private void doPost() {
        if (TextUtils.isEmpty(tvType.getText().toString())) {
            showToast("请选择建议类型!", false);
            return;
        }
        if (TextUtils.isEmpty(etMs.getText().toString())) {
            showToast("详细描述不能为空!", false);
            return;
        }
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.POST_XJXC));
        params.addBodyParameter("Name", KMTLApp.getInstance().getUserInfo().getName());
        params.addBodyParameter("Type", tvType.getText().toString());
        params.addBodyParameter("Content", etMs.getText().toString());
        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(s);
                    // optInt reads a missing status field as 0 rather than throwing. The fields
                    // are cleared before the success screen opens, so coming back to this screen
                    // shows an empty form.
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        tvType.setText("");
                        etMs.setText("");
                        startActivity(new Intent(mContext,XjxcSubmitSuccessActivity.class));
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                showToast("网络异常!", false);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event({R.id.tv_back, R.id.xjxc_select_type, R.id.xjxc_submit_btn})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.xjxc_select_type:
                startActivityForResult(new Intent(mContext, XjxcSelectTypeActivity.class), SELECT_TYPE);
                break;
            case R.id.xjxc_submit_btn:
                doPost();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to SELECT_TYPE updates the type. The picker's cancel button
        // finishes without setting a result, so the previously chosen type stays on screen.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_TYPE) {
            tvType.setText(data.getStringExtra("type"));
        }
    }
}
