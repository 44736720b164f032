package com.dalmevel.kmtl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.kmtl.activity.login.LoginActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.HttpManager;
import org.xutils.config.DbConfigs;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the backend stand-in, logging in through LoginActivity, waiting for
 * xUtils' answers on the main looper, clicking past xUtils' 300 ms double-click guard, and reading
 * what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ApiServer backend() {
        return TestKMTLApp.backend();
    }

    /** Logs in through LoginActivity with the seed's password and waits for the cached user. */
    protected static void loginAs(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, mobile);
        type(login, R.id.login_et_pwd, "123456");
        click(login, R.id.login_btn);
        waitUntil(() -> KMTLApp.getInstance().getUserInfo() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Idles the main looper until the condition holds, as xUtils posts its answers there. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached within 20 s");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void online() {
        offline();
    }

    /** Requests whose URL contains one of the paths go to a closed port from now on; none: the network is back. */
    protected static void offline(String... paths) {
        x.Ext.setHttpManager(null);
        HttpManager real = x.http();
        if (paths.length > 0) {
            x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(),
                    new Class[]{HttpManager.class}, (proxy, method, args) -> {
                        for (Object arg : args) {
                            for (String path : paths) {
                                if (arg instanceof RequestParams && ((RequestParams) arg).getUri().contains(path)) {
                                    ((RequestParams) arg).setUri("http://127.0.0.1:1/");
                                }
                            }
                        }
                        return method.invoke(real, args);
                    }));
        }
    }

    /** Empties xUtils' http cache (kept for the JVM), so a list's first rows are the server's answer. */
    protected static void clearHttpCache() {
        try {
            x.getDb(DbConfigs.HTTP.getConfig()).delete(DiskCacheEntity.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the last toast reads the given text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view after xUtils' 300 ms guard against a second click has passed. */
    protected static void click(View view) {
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Builds the activity that the app started last, after checking its class. */
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The visible texts (or hints of empty fields) under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
