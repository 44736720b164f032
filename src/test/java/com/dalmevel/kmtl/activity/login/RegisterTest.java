/*
 * Covers registration. passCheck goes from the login screen's register link through the identity
 * check of card number and name to RegisterActivity, and asserts the card number is handed on as
 * "cardID". One test registers a roster member with an SMS code, watches the code button count
 * down through 60 s of looper time and then logs in with the new account. The other walks through
 * the invalid rows of both screens and the server's refusals.
 */
package com.dalmevel.kmtl.activity.login;

import android.os.Looper;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestCase {

    private static RegisterActivity passCheck(String card, String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_register_tv);
        InformationCheckActivity check = startedActivity(InformationCheckActivity.class);
        type(check, R.id.information_check_card_et, card);
        type(check, R.id.information_check_name_et, name);
        click(check, R.id.information_check_submit_btn);
        // Submit finishes the check screen only once the identity is accepted, so this wait also
        // covers the server's answer.
        waitUntil(check::isFinishing);
        RegisterActivity register = startedActivity(RegisterActivity.class);
        assertEquals(card, register.getIntent().getStringExtra("cardID"));
        return register;
    }

    @Test
    public void registersAMemberOfTheRosterWhoThenLogsIn() {
        RegisterActivity register = passCheck("530102199306182429", "孙丽");
        type(register, R.id.register_et_phone, "13900000021");
        click(register, R.id.register_tv_code);
        waitForToast("获取验证码成功!");
        TextView codeButton = register.findViewById(R.id.register_tv_code);
        // Once the code is sent the button counts down and is disabled; advancing 60 s of looper
        // time runs the countdown to its end, when the label and the enabled state come back.
        assertEquals("60秒", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
        // The code is read from the test server for this phone, since no message is delivered
        // under Robolectric.
        type(register, R.id.register_et_code, backend().smsCode("13900000021"));
        type(register, R.id.register_et_name, "孙丽");
        type(register, R.id.register_et_pwd, "sunli2024");
        click(register, R.id.register_btn);
        waitForToast("注册成功!");
        assertTrue(register.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, "13900000021");
        type(login, R.id.login_et_pwd, "sunli2024");
        click(login, R.id.login_btn);
        waitForToast("登录成功!");
        assertEquals("孙丽", KMTLApp.getInstance().getUserInfo().getName());
    }

    @Test
    public void checksTheIdentityAndTheFormAndShowsTheServersRefusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_register_tv);
        InformationCheckActivity check = startedActivity(InformationCheckActivity.class);
        // Rows are card number, name and toast: a card number changed only in its last character
        // is refused as invalid, a name of one space counts as empty, and a valid card with a name
        // not on record is refused by the lookup.
        String[][] checks = {{"", "周强", "身份证号不能为空"}, {"530103198902271316", "周强", "身份证号不合法"},
                {"530103198902271315", " ", "姓名不能为空"},
                {"530103198902271315", "周小强", "未查询到该会员信息,请核对身份证号和姓名!"}};
        for (String[] c : checks) {
            ShadowToast.reset();
            type(check, R.id.information_check_card_et, c[0]);
            type(check, R.id.information_check_name_et, c[1]);
            click(check, R.id.information_check_submit_btn);
            waitForToast(c[2]);
        }
        assertFalse(check.isFinishing());

        RegisterActivity register = passCheck("530103198902271315", "周强");
        click(register, R.id.register_tv_code);
        // The toast can be read without waiting because click already idled the main looper.
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        // Rows are phone, code, name, password and toast; code "1" only gets past the empty check,
        // and the last row uses a phone the login tests log in with, so the server refuses it as
        // already registered.
        String[][] forms = {{"", "1", "周强", "123456", "手机号不能为空!"}, {"1390000002", "1", "周强", "123456", "请输入正确的手机号!"},
                {"13900000022", "", "周强", "123456", "验证码不能为空"}, {"13900000022", "1", "", "123456", "姓名不能为空!"},
                {"13900000022", "1", "周强", "", "密码不能为空!"}, {"13900000022", "1", "周强", "12345", "密码长度在6~20之间!"},
                {"13800000001", "1", "周强", "123456", "该手机号已注册!"}};
        for (String[] f : forms) {
            ShadowToast.reset();
            type(register, R.id.register_et_phone, f[0]);
            type(register, R.id.register_et_code, f[1]);
            type(register, R.id.register_et_name, f[2]);
            type(register, R.id.register_et_pwd, f[3]);
            click(register, R.id.register_btn);
            waitForToast(f[4]);
        }
        // No row registered anyone, so the form is still open.
        assertFalse(register.isFinishing());
    }
}
