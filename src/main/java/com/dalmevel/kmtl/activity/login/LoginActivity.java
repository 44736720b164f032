/*
 * Signs a user in by phone number and password and leads to the registration and password-reset
 * flows. Login validates the raw number and a 6 to 20 character password. It posts the number, the
 * MD5 hash of the password plus a fixed suffix, and the registration id held by KMTLApp. On a
 * success status the result object becomes a UserInfo carrying that hash. The UserInfo is set on
 * KMTLApp and cached under kmtl_userInfo, and MainActivity opens as this screen closes. The
 * register and forgot links start InformationCheckActivity and CheckCodeActivity, leaving this
 * screen on the stack.
 */
package com.dalmevel.kmtl.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.RegexUtils;
import com.dalmevel.kmtl.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.login_et_phone)
    EditText etPhone;
    @ViewInject(R.id.login_et_pwd)
    EditText etPwd;
    /**
     * A field rather than a local so the success callback can store the exact hash that was sent
     * as the user's saved password.
     */
    private String newPwd;

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Event({R.id.tv_back, R.id.login_btn, R.id.login_register_tv, R.id.login_forget_pwd})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.login_btn://登录
                login();
                break;
            case R.id.login_register_tv://注册
                // Registration begins with the identity check, not the account form;
                // RegisterActivity needs the cardID extra that step supplies.
                mIntent = new Intent(mContext, InformationCheckActivity.class);
                startActivity(mIntent);
                break;
            case R.id.login_forget_pwd:
                mIntent = new Intent(mContext, CheckCodeActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    private void login() {
        // Here the number is not trimmed, so leading or trailing spaces reach both the regex and
        // the request as typed.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast("手机号不能为空!", false);
            return;
        }
        if (!RegexUtils.isMobileSimple(etPhone.getText().toString())) {
            showToast("请输入正确的手机号!", false);
            return;
        }
        if (TextUtils.isEmpty(etPwd.getText().toString())) {
            showToast("密码不能为空!", false);
            return;
        }
        if (etPwd.getText().toString().length() < 6 || etPwd.getText().toString().length() > 20) {
            showToast("密码长度在6~20之间!", false);
            return;
        }
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.LOGIN));
        params.addBodyParameter("loginname", etPhone.getText().toString());
        newPwd = MD5.md5(etPwd.getText().toString() + "JLKMTL");
        params.addBodyParameter("password", newPwd);
        // Sent with every login; the value comes from KMTLApp and is not checked here.
        params.addBodyParameter("register_id", KMTLApp.getInstance().getRegId());

        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    // A reply with no status field yields 0 here, not an exception, so it falls
                    // into the else branch unless SUCCESS_ID is 0.
                    int return_code = obj.optInt(WebUtils.STATUS_FLAG);
                    if (WebUtils.SUCCESS_ID == return_code) {
                        showToast("登录成功!", false);
                        // optJSONObject returns null when result is absent or not an object; the
                        // next line needs getUserInfoAsJson to still return a UserInfo.
                        UserInfo userInfo = UserInfo.getUserInfoAsJson(obj.optJSONObject("result"));
                        userInfo.setMemberPwd(newPwd);
                        KMTLApp.getInstance().setUserInfo(userInfo);
                        // ForgetPwdActivity rewrites this same cache key after a reset, so both
                        // screens keep one saved record.
                        getaCache().put("kmtl_userInfo", userInfo);
                        // MainActivity is started before finish, so closing the login screen never
                        // leaves the user with no screen on the stack.
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("网络异常!", false);
                dismissLoading();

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
