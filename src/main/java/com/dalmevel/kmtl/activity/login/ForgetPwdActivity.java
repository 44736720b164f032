/*
 * Sets a new password for the number verified by CheckCodeActivity, which passes it as the
 * phoneNumber extra. The confirm button checks that both fields are non-empty, 6 to 20 characters
 * long and identical. It then hashes the password with MD5 after appending a fixed suffix and
 * sends the hash as both pwd and repeat_pwd in a PUT. On a success status, the signed-in user's
 * record is updated when it belongs to the same number, and the screen closes.
 */
package com.dalmevel.kmtl.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {
    @ViewInject(R.id.forget_pwd_et_pwd)
    EditText etPwd;//密码
    @ViewInject(R.id.forget_pwd_et_confirm_pwd)
    EditText etConfirmPwd;//确认密码
    /**
     * Read once in init; it is the only source of the mobile field sent to the server, since this
     * screen has no phone input.
     */
    private String phoneNumber;
    @Override
    protected void init(Bundle savedInstanceState) {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
    }
    @Event({R.id.tv_back, R.id.forget_confirm_btn})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.forget_confirm_btn://点击确认按钮
                updatePwd();
                break;
        }
    }

    /**
     * 修改密码
     */
    private void updatePwd() {
        //密码
        if (TextUtils.isEmpty(etPwd.getText().toString())) {
            showToast("密码不能为空!", false);
            return;
        }
        // Length counts the raw, untrimmed characters, so a 5-character password followed by one
        // space counts as 6 and passes.
        if (etPwd.getText().length() < 6 || etPwd.getText().length() > 20) {
            showToast("密码长度在6~20之间!", false);
            return;
        }
        //确认密码
        if (TextUtils.isEmpty(etConfirmPwd.getText().toString())) {
            showToast("确认密码不能为空!", false);
            return;
        }
        if (etConfirmPwd.getText().length() < 6 || etConfirmPwd.getText().length() > 20) {
            showToast("确认密码长度在6~20之间!", false);
            return;
        }

        //验证密码是否一致
        if (!etPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
            showToast("两次密码输入不一致!", false);
            return;
        }
        showLoadingDialog();
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl(WebUtils.UPDATE_PWD));
        requestParams.addBodyParameter("mobile", phoneNumber);
        // LoginActivity and RegisterActivity use the same password-plus-suffix MD5 scheme, so a
        // password set here matches the login request; changing the suffix or hash in only one
        // place breaks that match.
        String newPwd = MD5.md5(etPwd.getText().toString() + "JLKMTL");
        requestParams.addBodyParameter("pwd", newPwd);
        // repeat_pwd receives the same hash because equality was already checked locally above.
        requestParams.addBodyParameter("repeat_pwd", newPwd);
        WebUtils.doPut(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                try {
                    int return_code = result.getInt(WebUtils.STATUS_FLAG);
                    if (return_code == WebUtils.SUCCESS_ID) {
                        showToast("修改成功", false);
                        // The in-memory user is only changed when someone is signed in with the
                        // same mobile. Storing the new hash keeps the saved password in step with
                        // the server, in the app object and in the cache under the kmtl_userInfo
                        // key that LoginActivity writes.
                        UserInfo userInfo = KMTLApp.getInstance().getUserInfo();
                        if (userInfo != null && phoneNumber.equals(userInfo.getMobile())) {
                            userInfo.setMemberPwd(newPwd);
                            getaCache().put("kmtl_userInfo", userInfo);
                        }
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
                // Here the network error text comes from a string resource rather than a literal.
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
