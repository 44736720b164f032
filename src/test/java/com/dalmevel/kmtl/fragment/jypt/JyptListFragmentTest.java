/*
 * Tests the friends hub's member directory. Each expected list is fetched straight from the
 * backend with directory and compared with the names the fragment binds, read through JyptTestCase
 * helpers that lay the list out tall enough to hold every row. The tests cover opening from the
 * home grid, the filter sheet, paging, refetching on resume, a failed refresh and the search
 * dialog.
 */
package com.dalmevel.kmtl.fragment.jypt;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptActivity;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptListDetailActivity;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JyptListFragmentTest extends JyptTestCase {

    /**
     * Returns the names the backend gives for a type and search text. pageSize 200 asks for the
     * whole directory in one answer, so slices of it can stand for the app's pages.
     */
    private static List<String> directory(String type, String text) {
        return column(api("QueryMemberInfoList", 6, "type", type, "SelectContent", text, "pageSize", "200"), "list_Member", "name");
    }

    @Test
    public void homeOpensTheDirectoryFilteredBySexAndARowOpensTheProfile() {
        loginAs("13800000006");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cells = main.findViewById(R.id.main_gv_recycler);
        // Forces a layout pass so the grid has child views to search.
        row(cells, 0);
        for (int i = 0; i < cells.getChildCount(); i++) {
            // Finds the cell by its label rather than by a fixed index.
            if (texts(cells.getChildAt(i)).contains("交友平台")) {
                click(cells.getChildAt(i));
            }
        }
        JyptActivity hub = startedActivity(JyptActivity.class);
        RecyclerView list = list(fragment(hub, JyptListFragment.class));
        // The default list must equal the first ten names of directory("3", "-1"), in the same
        // order.
        waitUntil(() -> column(list, R.id.item_name).equals(directory("3", "-1").subList(0, 10)));

        click(hub, R.id.jypt_tv_filter);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Position 2 of the filter sheet switches both the label and the list to the women filter.
        click(row((RecyclerView) sheet.getContentView().findViewById(R.id.my_sheet_recycler), 2));
        assertEquals("女", texts(hub.findViewById(R.id.jypt_tv_filter)).get(0));
        List<String> women = directory("0", "-1");
        // Guards the test data: the filter must drop at least one name, or the list comparison
        // would prove nothing.
        assertTrue(women.contains("李娜") && !women.contains("张伟"));
        waitUntil(() -> column(list, R.id.item_name).equals(women));

        // Position 1 is the first member because position 0 is the refresh header.
        click(row(list, 1));
        assertTrue(texts(startedActivity(JyptListDetailActivity.class).getWindow().getDecorView()).contains("李娜"));
    }

    @Test
    public void theFirstPageIsListedOnceAndLoadingMoreAddsTheRest() {
        loginAs("13800000006");
        clearHttpCache();
        RecyclerView list = list(fragment(openHub(), JyptListFragment.class));
        List<String> all = directory("3", "-1");
        // More than ten members means a second page exists.
        assertTrue(all.size() > 10);
        waitUntil(() -> column(list, R.id.item_name).size() >= 10);
        // An idle scroll state at the bottom triggers load-more, as a finger would.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Equality with the full directory catches the first page being appended twice.
        waitUntil(() -> column(list, R.id.item_name).equals(all));
    }

    @Test
    public void returningToTheDirectoryListsEachMemberOnce() {
        loginAs("13800000006");
        clearHttpCache();
        ActivityController<JyptActivity> hub = Robolectric.buildActivity(JyptActivity.class).setup();
        RecyclerView list = list(fragment(hub.get(), JyptListFragment.class));
        List<String> firstPage = directory("3", "-1").subList(0, 10);
        waitUntil(() -> column(list, R.id.item_name).equals(firstPage));
        // Each pause and resume refetches the list. The served counter shows the request reached
        // the backend, and the extra half second lets the answer bind before the next round.
        for (int i = 0; i < 2; i++) {
            int asked = backend().served("AccountApi/QueryMemberInfoList");
            hub.pause().resume();
            waitUntil(() -> backend().served("AccountApi/QueryMemberInfoList") > asked);
            long end = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > end);
        }
        // After two refetches the list still holds the first page exactly once.
        assertEquals(firstPage, column(list, R.id.item_name));
    }

    @Test
    public void aFailedRefreshSaysSoAndStopsTheSpinner() {
        loginAs("13800000006");
        RecyclerView list = list(fragment(openHub(), JyptListFragment.class));
        waitUntil(() -> column(list, R.id.item_name).size() >= 10);
        // Cuts only the directory API, so the refresh fails.
        offline("QueryMemberInfoList");
        ((XRecyclerView) list).setRefreshing(true);
        // The header shows its refreshing text until the failure arrives.
        assertTrue(texts(list).contains("正在刷新..."));
        waitForToast("网络异常!");
        assertFalse(texts(list).contains("正在刷新..."));
    }

    @Test
    public void searchFindsPeopleByNameAndARowOpensTheProfile() {
        loginAs("13800000006");
        JyptActivity hub = openHub();
        click(fragment(hub, JyptListFragment.class).getView().findViewById(R.id.ll_search));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText search = dialog.findViewById(R.id.et_search);
        // Searching with an empty box only shows the prompt toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入搜索内容");
        search.setText("李");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = dialog.findViewById(R.id.recycler_list);
        // The results must match the backend's name search for the same text.
        waitUntil(() -> column(results, R.id.item_name).equals(directory("3", "李")));
        click(row(results, 1));
        assertTrue(texts(startedActivity(JyptListDetailActivity.class).getWindow().getDecorView()).contains("李娜"));
    }
}
