/*
 * Checks where SplashActivity leads by building it, advancing 3.5 s of main-looper time and
 * reading the next activity the application recorded as started. With no cached user that is
 * LoginActivity, a splash destroyed early starts nothing, and a user restored by KMTLApp.onCreate
 * leads to MainActivity with four tab indicators.
 */
package com.dalmevel.kmtl.activity;

import android.os.Looper;
import android.view.ViewGroup;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    /**
     * Advancing looper time runs the delayed posts the splash queued in that span without real
     * waiting, so its navigation reaches the started-activity queue.
     */
    private static void showSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
    }

    @Test
    public void opensLoginWhenNoUserIsCached() {
        showSplash();
        assertNotNull(startedActivity(LoginActivity.class));
    }

    @Test
    public void aSplashClosedEarlyOpensNothing() {
        // The whole lifecycle down to destroy runs before the looper is advanced, so any
        // navigation queued at start must not fire.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void opensMainWithFourTabsWhenTheAppRestoredAUser() {
        loginAs("13800000001");
        KMTLApp app = KMTLApp.getInstance();
        app.setUserInfo(null);
        app.onCreate();   // a new start of the process reads the cached user back
        assertEquals("1", app.getLoginUserId());
        showSplash();
        MainActivity main = startedActivity(MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.tabmain_indicator);
        assertEquals(4, tabs.getChildCount());
    }
}
