/*
 * Creates an account for the ID card already checked by InformationCheckActivity, which passes it
 * as the cardID extra. The code link validates the raw phone number and posts it with the SMS type
 * constant; a success status starts the countdown on that link. The register button requires a
 * valid number, a code, a name and a 6 to 20 character password. It then posts the number, code,
 * card ID, MD5 hash of the password plus a fixed suffix, and the name. A success status only
 * closes the screen; it does not sign the user in.
 */
package com.dalmevel.kmtl.activity.login;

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
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.register_et_phone)
    EditText etPhone;//手机号码
    @ViewInject(R.id.register_tv_code)
    TextView tvCode;//获取验证码
    @ViewInject(R.id.register_et_code)
    EditText etCode;//验证码
    @ViewInject(R.id.register_et_pwd)
    EditText etPwd;// 密码
    @ViewInject(R.id.register_et_name)
    EditText etName;//姓名
    /**
     * Set once in init from the extra and sent unchanged as CardID; this screen has no card input
     * of its own.
     */
    private String cardID;
    CountDownButtonHelper cdb;//倒计时
    @Override
    protected void init(Bundle savedInstanceState) {
        // The title is always set here, whereas CheckCodeActivity takes it from an optional extra.
        tv_title.setText("注册");
        cardID = getIntent().getStringExtra("cardID");
        // The countdown belongs to the code link and starts only after a successful code request.
        cdb = new CountDownButtonHelper(60,1);
        cdb.setView(tvCode);
    }

    /**
     * The annotation lists numeric ids directly; the switch compares each click with the back,
     * code and register resource ids, and an id matching none of them does nothing.
     */
    @Event({2131689638, 2131689738, 2131689737, 2131689734})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.register_tv_code://获取验证码
                getCode();
                break;
            case R.id.register_btn://注册按钮
                registerUser();
                break;

        }
    }

    /**
     * Sends the same request as CheckCodeActivity.getCode, but on the untrimmed number and with
     * the plain loading dialog instead of a message.
     */
    private void getCode() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast("手机号不能为空!", false);
            return;
        }
        if (!RegexUtils.isMobileSimple(etPhone.getText().toString())) {
            showToast("请输入正确的手机号!", false);
            return;
        }
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_CODE));
        params.addBodyParameter("sms_type", WebUtils.GET_CODE_TYPE);
        params.addBodyParameter("mobile", etPhone.getText().toString());
        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                JSONObject obj = null;
                try {
                    // The reply is parsed from a string; an unparsable body only prints the
                    // exception, after the dialog has already been dismissed.
                    obj = new JSONObject(s);
                    int return_code = obj.optInt(WebUtils.STATUS_FLAG);
                    if (WebUtils.SUCCESS_ID == return_code) {
                        showToast("获取验证码成功!", false);
                        // The countdown starts only on a success status; an error reply or a
                        // network failure leaves the link ready to tap again.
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

    /**
     * Checks run in field order and stop at the first failure, so one message shows per tap; the
     * name is tested only for emptiness, and the code has no length check.
     */
    private void registerUser() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast("手机号不能为空!", false);
            return;
        }
        //手机号码是否正确
        if (!RegexUtils.isMobileSimple(etPhone.getText().toString())) {
            showToast("请输入正确的手机号!", false);
            return;
        }
        //验证码
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            showToast("验证码不能为空", false);
            return;
        }
        //姓名
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showToast("姓名不能为空!", false);
            return;
        }
        //密码
        if (TextUtils.isEmpty(etPwd.getText().toString())) {
            showToast("密码不能为空!", false);
            return;
        }
        //密码长度
        if (etPwd.getText().toString().length() < 6 || etPwd.getText().toString().length() > 20) {
            showToast("密码长度在6~20之间!", false);
            return;
        }
        // All fields are read again below, untrimmed, exactly as they stand when the button is
        // tapped.
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.REGISTER));
        params.addBodyParameter("mobile", etPhone.getText().toString());
        params.addBodyParameter("v_code", etCode.getText().toString());
        params.addBodyParameter("CardID", cardID);
        // The same suffix-and-MD5 hash LoginActivity sends, so the password chosen here matches at
        // login; only the hash leaves the device.
        params.addBodyParameter("password", MD5.md5(etPwd.getText().toString()+"JLKMTL"));
        params.addBodyParameter("Name", etName.getText().toString());
        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    int return_code = obj.optInt(WebUtils.STATUS_FLAG);
                    if (WebUtils.SUCCESS_ID == return_code) {
                        showToast("注册成功!", false);
                        // Closing returns to the screen below; InformationCheckActivity has
                        // already finished, so when reached from LoginActivity, which stays on the
                        // stack, the user lands on the login screen.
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
                dismissLoading();
                // The same generic message is used for every transport failure, after the dialog
                // is closed.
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
