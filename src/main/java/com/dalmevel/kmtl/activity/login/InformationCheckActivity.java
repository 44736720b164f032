/*
 * Is the first step of registration: it checks an ID card number and a name with the server before
 * the account form is shown. Submit requires a non-empty trimmed ID that passes
 * RegexUtils.isIDCard18 and a non-empty name, then sends both as query parameters in a GET. A
 * success status opens RegisterActivity with the ID as the cardID extra and closes this screen;
 * any other status shows the server message.
 */
package com.dalmevel.kmtl.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.utils.RegexUtils;
import com.dalmevel.kmtl.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_information_check)
public class InformationCheckActivity extends BaseActivity {

    @ViewInject(R.id.information_check_card_et)
    EditText cardTv;
    @ViewInject(R.id.information_check_name_et)
    EditText nameTv;

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Event({R.id.tv_back, R.id.information_check_submit_btn})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.information_check_submit_btn://提交按钮
                doRequest();
                break;
        }
    }

    private void doRequest() {
        // The success callback reads and trims the card field again rather than using this value,
        // so an edit made while the request is pending is what gets passed on.
        final String id = cardTv.getText().toString().trim(); //身份证
        String name = nameTv.getText().toString().trim(); //姓名
        if (TextUtils.isEmpty(id)) {
            showToast("身份证号不能为空", false);
            return;
        }
        if(!RegexUtils.isIDCard18(id)){
            showToast("身份证号不合法", false);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空", false);
            return;
        }
        // The dialog is dismissed in onError and at the top of onSuccess, before the status is
        // read, so a malformed reply still clears it.
        showLoading("校验中...");
        String url = WebUtils.getRequestUrl(WebUtils.CHECK_MEMBERINFO);
        RequestParams requestParams = new RequestParams(url);
        // Card and Name travel in the query string, unlike the body parameters the other screens
        // post.
        requestParams.addQueryStringParameter("Card", id );
        requestParams.addQueryStringParameter("Name", name);
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    dismissLoading();
                    int return_code = result.getInt(WebUtils.STATUS_FLAG);
                    if (return_code == WebUtils.SUCCESS_ID) {
                       mIntent = new Intent(mContext, RegisterActivity.class);
                        mIntent.putExtra("cardID",cardTv.getText().toString().trim());
                        startActivity(mIntent);
                        // Finishing here means backing out of RegisterActivity skips this check
                        // screen.
                        finish();
                    } else {
                        showToast(result.getString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.net_work_error, false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }
}
