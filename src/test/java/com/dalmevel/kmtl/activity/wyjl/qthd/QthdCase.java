/*
 * Base class for the group and topic tests. It logs in as member 2 before each test and gives
 * helpers to start an activity with one string extra, read a TextView's text, and find the list
 * row that shows a given text.
 */
package com.dalmevel.kmtl.activity.wyjl.qthd;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;

/** Groups and topics: member 2 (in groups 1, 3 and 5) on a tall screen, so lists lay out whole. */
@Config(qualifiers = "w400dp-h2000dp")
abstract class QthdCase extends AppTestCase {

    @Before
    public void login() {
        loginAs("13800000002");
    }

    static <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        // Builds the intent for the class with one extra and runs it through setup, so the
        // activity returned is already created, started and resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the first list under the view that shows the given text. */
    static View row(View view, String text) {
        View found = find(view, text);
        // Fails with the missing text in the message instead of returning null.
        assertNotNull("no row shows " + text, found);
        return found;
    }

    /**
     * Searches depth first in child order. It does not go below a RecyclerView but returns that
     * list's first child whose texts contain the text, so the match is always a whole row. A list
     * without a match gives null, and the search goes on to later siblings; text outside any
     * RecyclerView is never matched, because leaf views return null.
     */
    private static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                View found = view instanceof RecyclerView ? (texts(child).contains(text) ? child : null) : find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
