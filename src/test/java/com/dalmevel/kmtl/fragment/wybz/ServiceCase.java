/*
 * Shared steps for Robolectric tests of the service screens, run after a `@Before` that logs in as
 * 13800000001 before each test of a subclass. Navigation goes from a freshly set-up `MainActivity`
 * to a cell or tab found by its visible text, then to the started activity, then to the shown
 * fragment of a given type. List helpers lay a `RecyclerView` out on a very large area first so
 * its rows exist as child views before they are searched. Tab, fragment and row lookups throw
 * `AssertionError` naming what was missing, rather than returning null.
 */
package com.dalmevel.kmtl.fragment.wybz;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.tenColumn.ColumnActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the service screens (votes, help, learning, association activities, suggestions,
 * submissions), used by 13800000001 from the home screen.
 */
public abstract class ServiceCase extends AppTestCase {
    @Before
    public void logIn() {
        loginAs("13800000001");
    }

    /**
     * Casts the found view to `TextView`, so the id must name a `TextView` (or subclass) under
     * root; a missing id gives a `NullPointerException`.
     */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Robolectric takes the next queued started intent off the application's queue, so each call
     * consumes one; it gives null when nothing was started.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static MainActivity home() {
        // `setup()` drives the activity through create, start, resume and making it visible, so
        // its views and fragments exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static void openCell(MainActivity main, String name) {
        // The grid on the home screen is searched through `rowWith`, which lays it out first.
        click(rowWith(main.findViewById(R.id.main_gv_recycler), name));
    }

    /** Taps an entry of the 我的 tab. */
    protected static void openMine(int id) {
        MainActivity main = home();
        // The bottom indicator is searched by tab title, then the entry with this id on the shown
        // screen is clicked.
        tab(main, R.id.tabmain_indicator, "我的");
        click(main, id);
    }

    /** Opens a home cell's column screen on the tab with this title; returns that tab's fragment. */
    protected static <F extends Fragment> F columnTab(String cell, String tab, Class<F> type) {
        openCell(home(), cell);
        ColumnActivity column = startedActivity(ColumnActivity.class);
        // The tab must be clicked before `fragment()` looks for a visible fragment of the type.
        tab(column, R.id.column_indicator, tab);
        return fragment(column, type);
    }

    protected static void tab(FragmentActivity activity, int indicator, String title) {
        // Only touchable views under the indicator are tried, and the first whose texts contain
        // the title is clicked.
        for (View v : activity.findViewById(indicator).getTouchables()) {
            if (texts(v).contains(title)) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The shown fragment of this type. */
    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Requires both the user-visible hint and a created view, so fragments of the same
            // type that the manager holds but does not show are skipped; the first match in
            // manager order is returned.
            if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays a list out large enough to show every row. */
    protected static RecyclerView layout(RecyclerView list) {
        // Using `EXACTLY` 40000 px in both directions makes `RecyclerView` create views for rows
        // up to that height; rows past 40000 px still get no child view.
        int size = View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 40000, 40000);
        return list;
    }

    protected static View rowWith(RecyclerView list, String text) {
        // Without this measure and layout the list has no children. Only attached children are
        // searched, and the first row containing the text is returned.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The user scrolls to the end of the list, which asks for the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        // Calls `onScrollStateChanged` on the view itself; in `RecyclerView` that is the method a
        // subclass overrides, and this direct call does not pass through listeners added with
        // `addOnScrollListener`.
        layout(list).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Opens a SelectTypeDialog, taps the type with this label and 确定. */
    protected static void choose(View screen, int opener, String label) {
        click(screen.findViewById(opener));
        // The latest shown dialog is taken, so the click on the opener must show it synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(rowWith(dialog.findViewById(R.id.select_type_recycler), label));
        click(dialog.findViewById(R.id.select_type_confirm));
    }

    protected static <T extends View> T first(View root, Class<T> type) {
        // Depth-first search in child order. The loop does not descend when root itself matches,
        // and null comes back when no view of the type exists.
        for (int i = 0; !type.isInstance(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(root) ? type.cast(root) : null;
    }

    protected static String get(String url) throws Exception {
        // The `\A` delimiter matches only at the start of input, so `next()` returns the whole
        // body as one token; an empty body makes `next()` throw `NoSuchElementException`.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
