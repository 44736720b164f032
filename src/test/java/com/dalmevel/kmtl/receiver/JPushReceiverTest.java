/*
 * Sends JPush-style broadcasts to the app and checks the receiver. A registration id must reach
 * the backend with the next login, and an opened notification must start `MainActivity` with exact
 * flags.
 */
package com.dalmevel.kmtl.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class JPushReceiverTest extends AppTestCase {

    private static void push(String action, String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Category and package are both the app's own, so the broadcast is delivered to the app's
        // receiver. Idling the main looper then runs `onReceive` before the test continues.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsTheRegistrationIdWithTheNextLogin() {
        // The id is pushed before the login, so the login request must carry it; the backend then
        // reports it for that phone.
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "190e35f7e04a1c7b5d2");
        loginAs("13800000004");
        assertEquals("190e35f7e04a1c7b5d2", backend().registerId("13800000004"));
    }

    @Test
    public void aTappedNotificationOpensMain() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"type\":\"1\"}");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Equality on the whole flag set means no flag other than these three may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                next.getFlags());
    }
}
