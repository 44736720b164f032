/*
 * Tests the search dialog opened from MainActivity. It covers the hot tags, the keyword box, the
 * history stored in ACache under XZ_LS, and the paged results of SearchListActivity. Each test
 * clears the history and opens a new dialog. search() types into the box, sends the IME search
 * action and returns the intent it started, or null.
 */
package com.dalmevel.kmtl.activity.search;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.fragment.ListSteps;
import com.dalmevel.kmtl.utils.ACache;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.dalmevel.kmtl.fragment.ListSteps.rows;
import static com.dalmevel.kmtl.fragment.ListSteps.titles;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

    private ACache cache;
    private Dialog dialog;
    private EditText box;

    @Before
    public void openSearch() {
        loginAs("13800000001");
        cache = CommonUtils.getAcache(RuntimeEnvironment.getApplication());
        // Removing the stored history makes each test start with none.
        cache.remove("XZ_LS");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_search_tv);
        dialog = ShadowDialog.getLatestDialog();
        box = dialog.findViewById(R.id.et_search);
        box.requestFocus();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent search(String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return started();
    }

    /**
     * Reads the history as shown, dropping the 下拉刷新 text and every 删除 label, so only entries and
     * the clear row remain.
     */
    private String history() {
        View list = dialog.findViewById(R.id.recycler_list);
        ListSteps.layout(list);
        List<String> shown = texts(list);
        shown.remove("下拉刷新");
        shown.removeIf("删除"::equals);
        return shown.toString();
    }

    private XRecyclerView results(Intent intent) {
        return Robolectric.buildActivity(SearchListActivity.class, intent).setup().get().findViewById(R.id.recycler_list);
    }

    @Test
    public void searchesByTagOrKeywordAndOpensAResult() {
        ViewGroup tags = dialog.findViewById(R.id.id_flowlayout);
        // The tags come from the server, so the test waits until any show.
        waitUntil(() -> !texts(tags).isEmpty());
        assertEquals("劳模", texts(tags).get(0));
        click(tags.getChildAt(0));
        assertEquals("劳模", started().getStringExtra("search"));

        // Blank input starts nothing and asks for text; a real query is trimmed, so " 书屋 " is sent
        // and stored as 书屋.
        assertNull(search("   "));
        waitForToast("请输入搜索内容");
        Intent intent = search(" 书屋 ");
        assertEquals("书屋", intent.getStringExtra("search"));
        assertEquals("[书屋]", history());
        XRecyclerView list = results(intent);
        waitUntil(() -> rows(list) > 0);
        assertTrue(titles(list).get(0).contains("书屋"));
        click(ListSteps.row(list, 0));
        assertTrue(started().getStringExtra("title").contains("书屋"));
    }

    @Test
    public void historyFiltersDeletesAndClears() {
        search("书屋");
        search("劳模");
        search("职工");
        // The history lists the newest search first.
        assertEquals("[职工, 劳模, 书屋]", history());
        // Typing 书 narrows the history to matching entries, followed by the clear row.
        box.setText("书");
        assertEquals("[书屋, 清除搜索历史]", history());
        View clearIcon = dialog.findViewById(R.id.iv_del);
        assertEquals(View.VISIBLE, clearIcon.getVisibility());
        // Deletes the one entry shown; the stored string keeps the other two, each followed by a
        // comma.
        click(dialog.findViewById(R.id.img_del));
        assertEquals("[清除搜索历史]", history());
        assertEquals("职工,劳模,", cache.getAsString("XZ_LS"));

        // Emptying the box hides its clear icon and brings back the full history.
        click(clearIcon);
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, clearIcon.getVisibility());
        assertEquals("[职工, 劳模, 清除搜索历史]", history());
        click(dialog.findViewById(R.id.history_clear));
        // Clearing the history removes the XZ_LS key entirely.
        assertNull(cache.getAsString("XZ_LS"));
        assertEquals("[清除搜索历史]", history());
    }

    @Test
    public void resultsArePagedAndEmptyOrFailedSearchesAreShown() {
        XRecyclerView list = results(search("工会"));
        // The first page holds ten rows; pulling up adds ten more, and all twenty titles differ.
        waitUntil(() -> rows(list) == 10);
        ListSteps.pullUp(list);
        waitUntil(() -> rows(list) == 20);
        assertEquals(20, titles(list).stream().distinct().count());
        XRecyclerView empty = results(search("无此内容"));
        waitUntil(() -> texts(empty).contains("暂无数据"));
        // With GetHomeSearchResult failing, a new results screen reports the network error.
        offline("GetHomeSearchResult");
        results(search("工会"));
        waitForToast("网络异常，请检查网络后重试");
    }
}
