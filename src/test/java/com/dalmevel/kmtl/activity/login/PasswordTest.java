/*
 * Covers the SMS-code password reset reached from the login screen and from settings. verify types
 * a phone, asks for a code, reads that code back from the test server with smsCode and returns the
 * new-password screen it leads to. setPassword types one password twice and waits for the success
 * toast. restore runs the whole flow back to "123456" from finally blocks, so the server keeps the
 * seed password that loginAs and later tests rely on. The last test walks through the validation
 * rows of both screens.
 */
package com.dalmevel.kmtl.activity.login;

import android.content.Intent;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.my.SettingActivity;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends AppTestCase {

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Gets and enters the SMS code for the phone as typed, then goes on to the new-password screen. */
    private static ForgetPwdActivity verify(CheckCodeActivity check, String phone) {
        type(check, R.id.check_code_et_phone, phone);
        click(check, R.id.check_code_tv_code);
        waitForToast("获取验证码成功!");
        type(check, R.id.check_code_et_code, backend().smsCode(phone));
        click(check, R.id.check_code_btn_next);
        // Next finishes the check screen only after the code is accepted, so this wait covers the
        // server's answer before the started intent is read.
        waitUntil(check::isFinishing);
        return startedActivity(ForgetPwdActivity.class);
    }

    private static void setPassword(ForgetPwdActivity reset, String pwd) {
        type(reset, R.id.forget_pwd_et_pwd, pwd);
        type(reset, R.id.forget_pwd_et_confirm_pwd, pwd);
        click(reset, R.id.forget_confirm_btn);
        waitForToast("修改成功");
        assertTrue(reset.isFinishing());
    }

    /**
     * The toast shadow is reset because the flow waits for the same success toasts an earlier step
     * already raised.
     */
    private static void restore(String phone) {
        ShadowToast.reset();
        setPassword(verify(Robolectric.buildActivity(CheckCodeActivity.class).setup().get(), phone), "123456");
    }

    private static void login(String phone, String pwd, String toast) {
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_pwd, pwd);
        click(login, R.id.login_btn);
        waitForToast(toast);
    }

    @Test
    public void resetsAForgottenPasswordForTheTrimmedPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forget_pwd);
        CheckCodeActivity check = startedActivity(CheckCodeActivity.class);
        assertEquals("验证手机号", title(check));
        // The phone is typed with a trailing space; the next assertion expects the extra passed on
        // without it.
        ForgetPwdActivity reset = verify(check, "13800000004 ");
        assertEquals("13800000004", reset.getIntent().getStringExtra("phoneNumber"));
        try {
            setPassword(reset, "liuyang88");
            // The old password must now be refused and the new one accepted, which shows the reset
            // reached the server.
            login("13800000004", "123456", "密码错误!");
            login("13800000004", "liuyang88", "登录成功!");
        } finally {
            restore("13800000004");
        }
    }

    @Test
    public void changesThePasswordFromSettingsAndTheCachedHashFollowsOnlyTheOwnPhone() {
        loginAs("13800000006");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.setting_update_pwd_tv);
        CheckCodeActivity check = startedActivity(CheckCodeActivity.class);
        assertEquals("修改密码", title(check));
        ForgetPwdActivity reset = verify(check, "13800000006");
        try {
            setPassword(reset, "zhaolei99");
            // Same rule as at login: MD5 of the new password plus the fixed suffix, expected both
            // in memory and in ACache.
            String hash = MD5.md5("zhaolei99JLKMTL");
            assertEquals(hash, KMTLApp.getInstance().getUserInfo().getMemberPwd());
            assertEquals(hash, ((UserInfo) ACache.get(reset).getAsObject("kmtl_userInfo")).getMemberPwd());
            click(settings, R.id.setting_update_pwd_tv);
            // Resetting another phone's password from the same settings screen must leave the
            // logged-in user's cached hash unchanged.
            setPassword(verify(startedActivity(CheckCodeActivity.class), "13800000004"), "liuyang88");
            assertEquals(hash, KMTLApp.getInstance().getUserInfo().getMemberPwd());
        } finally {
            restore("13800000006");
            restore("13800000004");
        }
    }

    @Test
    public void checksTheCodeAndTheNewPassword() {
        CheckCodeActivity check = Robolectric.buildActivity(CheckCodeActivity.class).setup().get();
        // Rows are phone, code and toast; the last has a well-formed but unregistered phone, so
        // its refusal is the server's.
        String[][] checks = {{"", "1", "手机号码不能为空"}, {"1380000000", "1", "手机号码不正确"},
                {"13800000004", "", "验证码不能为空"}, {"13900000004", "000000", "该手机号未注册!"}};
        for (String[] c : checks) {
            ShadowToast.reset();
            type(check, R.id.check_code_et_phone, c[0]);
            type(check, R.id.check_code_et_code, c[1]);
            click(check, R.id.check_code_btn_next);
            waitForToast(c[2]);
        }
        assertFalse(check.isFinishing());

        // Opened directly for an unregistered phone, so the final valid pair is refused by the
        // server and no password changes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)
                .putExtra("phoneNumber", "13900000004");
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        // Rows are password, confirmation and toast; the confirmation is checked empty and at 5
        // characters like the password, then for a one-letter mismatch.
        String[][] pwds = {{"", "abcdef", "密码不能为空!"}, {"abcde", "abcdef", "密码长度在6~20之间!"},
                {"abcdef", "", "确认密码不能为空!"}, {"abcdef", "abcde", "确认密码长度在6~20之间!"},
                {"abcdef", "abcdeg", "两次密码输入不一致!"}, {"abcdef", "abcdef", "该手机号未注册!"}};
        for (String[] p : pwds) {
            ShadowToast.reset();
            type(reset, R.id.forget_pwd_et_pwd, p[0]);
            type(reset, R.id.forget_pwd_et_confirm_pwd, p[1]);
            click(reset, R.id.forget_confirm_btn);
            waitForToast(p[2]);
        }
        assertFalse(reset.isFinishing());
    }
}
