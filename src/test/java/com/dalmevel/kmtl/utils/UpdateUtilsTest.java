/*
 * Checks the update offer. A first `MainActivity` runs the version check against the seeded
 * version and must show no offer. A second runs after `kmtl.stub.version` is raised to 2, and must
 * show exactly one offer whose "立即更新" button starts a view intent for the download URL.
 */
package com.dalmevel.kmtl.utils;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateUtilsTest extends AppTestCase {

    private static List<Dialog> offers() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // `getShownDialogs` holds every dialog shown in the test, so only those containing
            // "立即更新" count as offers.
            if (texts(d.getWindow().getDecorView()).contains("立即更新")) {
                out.add(d);
            }
        }
        return out;
    }

    @Test
    public void offersANewerVersionOnlyWhenOneIsPublished() {
        loginAs("13800000001");
        // Waiting until the served count passes its value from before the first activity makes
        // sure that activity's check ran against the seeded version before the property changes;
        // otherwise it could also get version 2 and add a second offer.
        int checks = backend().served("VersionApi/Check");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> backend().served("VersionApi/Check") > checks);
        // The stub backend reads this property on each version check. It is cleared in `finally`
        // so later tests see the seeded version even if the wait fails.
        System.setProperty("kmtl.stub.version", "2");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> !offers().isEmpty());
        } finally {
            System.clearProperty("kmtl.stub.version");
        }
        assertEquals(1, offers().size());
        View offer = offers().get(0).getWindow().getDecorView();
        // The stub builds this text from the raised version: 2 gives "新版本 2.0 已发布".
        assertTrue(texts(offer).contains("新版本 2.0 已发布"));
        click(button(offer, "立即更新"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(backend().baseUrl() + "download/"));
    }

    /**
     * Pre-order search for the first `TextView` whose whole text equals the label (buttons are
     * `TextView`s). Returns null when none matches.
     */
    private static View button(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
