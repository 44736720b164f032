/*
 * Drives login and logout through the widgets against the test server. A good login must cache the
 * user under "kmtl_userInfo" with an MD5 of the password plus a fixed suffix, set the user id and
 * open Main. Six bad inputs must each raise their toast and log no one in. Logout asks in a
 * dialog: cancel changes nothing, while confirm closes both screens, drops the user from memory
 * and cache, and starts login in a cleared new task. dialogView and withText find the dialog's
 * buttons by their text.
 */
package com.dalmevel.kmtl.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.my.SettingActivity;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    @Test
    public void logsInAndKeepsTheUserWithThePasswordHash() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, "13800000001");
        type(login, R.id.login_et_pwd, "123456");
        click(login, R.id.login_btn);
        waitForToast("登录成功!");
        UserInfo cached = (UserInfo) ACache.get(login).getAsObject("kmtl_userInfo");
        assertEquals("张伟", cached.getName());
        // The expected value is recomputed with xUtils' MD5 over the password and the same suffix,
        // so a plain or differently salted password fails here.
        assertEquals(MD5.md5("123456JLKMTL"), cached.getMemberPwd());
        assertEquals("1", KMTLApp.getInstance().getLoginUserId());
        assertTrue(login.isFinishing());
        assertNotNull(startedActivity(MainActivity.class));
    }

    @Test
    public void refusesBadInputAndShowsTheServersAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Rows are phone, password and expected toast: an empty and a ten-digit phone, an empty
        // password, lengths 5 and 21 just outside the 6–20 range, and finally well-formed input
        // with a wrong password.
        String[][] cases = {{"", "123456", "手机号不能为空!"}, {"2380000000", "123456", "请输入正确的手机号!"},
                {"13800000001", "", "密码不能为空!"}, {"13800000001", "12345", "密码长度在6~20之间!"},
                {"13800000001", "123456789012345678901", "密码长度在6~20之间!"},
                {"13800000001", "654321", "密码错误!"}};
        for (String[] c : cases) {
            // Without the reset, waitForToast would match a leftover toast at once, e.g. the
            // second length row would pass on the first one's identical text.
            ShadowToast.reset();
            type(login, R.id.login_et_phone, c[0]);
            type(login, R.id.login_et_pwd, c[1]);
            click(login, R.id.login_btn);
            waitForToast(c[2]);
        }
        // After every row no user is set and the screen is still open, so no refusal counted as a
        // login.
        assertNull(KMTLApp.getInstance().getUserInfo());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logsOutAfterConfirmingAndClosesMain() {
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.setting_exit_tv);
        // Cancelling must leave the user logged in, and the second click on the exit item has to
        // open a fresh dialog.
        click(withText(dialogView(), "取消"));
        assertNotNull(KMTLApp.getInstance().getUserInfo());
        click(settings, R.id.setting_exit_tv);
        assertTrue(texts(dialogView()).contains("确定退出当前账号吗？"));
        click(withText(dialogView(), "确定"));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertNull(KMTLApp.getInstance().getUserInfo());
        assertNull(ACache.get(settings).getAsObject("kmtl_userInfo"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Comparing the whole flag value means login starts in a new, cleared task with no other
        // flag added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    /**
     * Fails unless the latest dialog is still showing, then returns its root view for searching.
     */
    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose whole text equals the
     * given text; returns null when none matches and, unlike texts, ignores visibility.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
