package com.dalmevel.kmtl.activity.search;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.fragment.ListSteps;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.dalmevel.kmtl.fragment.ListSteps.rows;
import static com.dalmevel.kmtl.fragment.ListSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

    private MainActivity main;
    private Dialog dialog;
    private EditText box;
    private XRecyclerView history;

    @Before
    public void openSearch() {
        loginAs("13800000001");
        CommonUtils.getAcache(RuntimeEnvironment.getApplication()).remove("XZ_LS");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_search_tv);
        dialog = ShadowDialog.getLatestDialog();
        box = dialog.findViewById(R.id.et_search);
        history = dialog.findViewById(R.id.recycler_list);
        box.requestFocus();
    }

    private Intent search(String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String shownHistory() {
        ListSteps.layout(history);
        List<String> shown = texts(history);
        shown.remove("下拉刷新");
        return shown.toString();
    }

    @Test
    public void searchesByTagOrKeywordAndOpensAResult() {
        View tags = dialog.findViewById(R.id.id_flowlayout);
        waitUntil(() -> !texts(tags).isEmpty());
        assertEquals("劳模", texts(tags).get(0));
        click(((android.view.ViewGroup) tags).getChildAt(0));
        assertEquals("劳模", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("search"));

        assertNull(search("   "));
        waitForToast("请输入搜索内容");
        Intent results = search(" 书屋 ");
        assertEquals("书屋", results.getStringExtra("search"));
        assertEquals("[书屋]", shownHistory());

        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, results).setup().get();
        XRecyclerView rows = list.findViewById(R.id.recycler_list);
        waitUntil(() -> rows(rows) > 0);
        assertTrue(titles(rows).get(0).contains("书屋"));
        click(ListSteps.row(rows, 0));
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getStringExtra("title").contains("书屋"));
    }

    @Test
    public void historyFiltersDeletesAndClears() {
        search("书屋");
        search("劳模");
        search("职工");
        assertEquals("[职工, 劳模, 书屋]", shownHistory());
        box.setText("书");
        assertEquals("[书屋, 清除搜索历史]", shownHistory());
        View clearIcon = dialog.findViewById(R.id.iv_del);
        assertEquals(View.VISIBLE, clearIcon.getVisibility());
        click(history.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_del));
        assertEquals("[清除搜索历史]", shownHistory());
        assertEquals("职工,劳模,", CommonUtils.getAcache(main).getAsString("XZ_LS"));

        click(clearIcon);
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, clearIcon.getVisibility());
        assertEquals("[职工, 劳模, 清除搜索历史]", shownHistory());
        click(dialog.findViewById(R.id.history_clear));
        assertNull(CommonUtils.getAcache(main).getAsString("XZ_LS"));
        assertEquals("[清除搜索历史]", shownHistory());
    }

    @Test
    public void resultsArePagedAndAnEmptyResultShowsTheEmptyView() {
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, search("工会")).setup().get();
        XRecyclerView rows = list.findViewById(R.id.recycler_list);
        waitUntil(() -> rows(rows) == 10);
        ListSteps.pullUp(rows);
        waitUntil(() -> rows(rows) == 20);
        assertEquals(20, titles(rows).stream().distinct().count());

        SearchListActivity none = Robolectric.buildActivity(SearchListActivity.class, search("无此内容")).setup().get();
        XRecyclerView empty = none.findViewById(R.id.recycler_list);
        waitUntil(() -> texts(empty).contains("暂无数据"));
        ListSteps.offline("GetHomeSearchResult", () -> {
            Robolectric.buildActivity(SearchListActivity.class, search("工会")).setup();
            waitForToast("网络异常，请检查网络后重试");
        });
    }
}
