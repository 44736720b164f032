/*
 * Verifies a phone number by SMS code before a password reset. Tapping the code view validates the
 * number and posts it to the code endpoint; a success status starts the countdown on that view.
 * Tapping next checks the number again, requires a code and posts both to the check endpoint. Only
 * a success status from that check opens ForgetPwdActivity with the trimmed number as the
 * phoneNumber extra and closes this screen, so the reset screen receives a number that passed the
 * simple mobile check.
 */
package com.dalmevel.kmtl.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.utils.CountDownButtonHelper;
import com.dalmevel.kmtl.utils.RegexUtils;
import com.dalmevel.kmtl.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_check_code)
public class CheckCodeActivity extends BaseActivity {
    @ViewInject(R.id.check_code_et_phone)
    EditText etPhone;
    @ViewInject(R.id.check_code_et_code)
    EditText etCode;
    @ViewInject(R.id.check_code_tv_code)
    TextView check_code_tv_code;
    /**
     * Countdown helper bound to the code view in init; start() is only called after the server
     * accepts a code request, so a failed request leaves the view as it was.
     */
    CountDownButtonHelper cdb;
    @Override
    protected void init(Bundle savedInstanceState) {
        cdb = new CountDownButtonHelper(60, 1);
        cdb.setView(check_code_tv_code);
        // The title is replaced only when the launching intent carries a title extra;
        // LoginActivity launches this screen with no extras, so the layout's own text stays.
        if (getIntent().hasExtra("title")) tv_title.setText(getIntent().getStringExtra("title"));
    }

    /**
     * xUtils binds this private method to clicks on the ids listed in the annotation; a case added
     * to the switch without its id here never receives clicks.
     */
    @Event({R.id.tv_back, R.id.check_code_tv_code, R.id.check_code_btn_next})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.check_code_tv_code://验证码
                getCode();
                break;
            case R.id.check_code_btn_next://下一步
                doCheck();
                break;
        }
    }

    private void doCheck() {
        // Final because the success callback below passes it on as the extra; trimming lets a
        // number typed with surrounding spaces pass the checks and go out without them.
        final String mobile = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        //手机号码
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空", false);
            return;
        }
        //手机号码是否正确
        if (!RegexUtils.isMobileSimple(mobile)) {
            showToast("手机号码不正确", false);
            return;
        }
        //验证码
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空", false);
            return;
        }

        // No loading indicator is shown for this request, so neither callback dismisses one; the
        // number and code go as body fields.
        String url = WebUtils.getRequestUrl(WebUtils.CHECK_MOBILE_CODE);
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("mobile", mobile);
        requestParams.addBodyParameter("v_code", code);
        WebUtils.doPost(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // getInt throws JSONException when the status field is missing or not numeric;
                    // the catch only prints it, so the user stays on this screen with no message.
                    int return_code = result.getInt(WebUtils.STATUS_FLAG);
                    if (return_code == WebUtils.SUCCESS_ID) {
                        mIntent = new Intent(mContext, ForgetPwdActivity.class);
                        mIntent.putExtra("phoneNumber", mobile);
                        startActivity(mIntent);
                        // Finishing removes this screen from the back stack, so pressing back on
                        // the reset screen goes past it.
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
                // Any transport failure shows the same generic message; the server's own text is
                // shown only for a non-success status.
                showToast("网络异常!", false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Requests an SMS code, validating the trimmed number the same way doCheck does and sending
     * the SMS type constant with it.
     */
    private void getCode() {
        String mobile = etPhone.getText().toString().trim();
        //手机号码
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号不能为空!", false);
            return;
        }
        //手机号码是否正确
        if (!RegexUtils.isMobileSimple(mobile)) {
            showToast("请输入正确的手机号!", false);
            return;
        }

        showLoading("获取验证码中...");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_CODE));
        params.addBodyParameter("sms_type", WebUtils.GET_CODE_TYPE);
        params.addBodyParameter("mobile", mobile);
        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                JSONObject obj = null;
                try {
                    // The reply arrives as a raw string and is parsed here; only a body that is
                    // not valid JSON reaches the catch, after the dialog is already gone.
                    obj = new JSONObject(s);
                    // optInt gives 0 for a missing or non-numeric status rather than throwing, so
                    // such a reply is judged by comparing 0 with SUCCESS_ID.
                    int return_code = obj.optInt(WebUtils.STATUS_FLAG);
                    if (WebUtils.SUCCESS_ID == return_code) {
                        showToast("获取验证码成功!", false);
                        cdb.start();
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
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
