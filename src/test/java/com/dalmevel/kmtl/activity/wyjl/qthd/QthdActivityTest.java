/*
 * Robolectric tests of the group hub as member 2, reached from the home page's 群体互动 cell. They
 * check the four tabs in turn: my groups, groups to join (with search and joining), the newest
 * topics with paging, and my own topics. tab taps an indicator child and returns the visible
 * fragment's view once its list shows a known text. It reads the hub field, so openHub must run
 * first.
 */
package com.dalmevel.kmtl.activity.wyjl.qthd;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.fragment.ListSteps;
import com.dalmevel.kmtl.fragment.jypt.JyptTestCase;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class QthdActivityTest extends QthdCase {

    private QthdActivity hub;

    /** Taps a tab and gives the page it shows, once the page's list shows the given text. */
    private ViewGroup tab(int index, String shown) {
        // index is the child position in the indicator strip.
        click(((ViewGroup) hub.findViewById(R.id.qthd_indicator)).getChildAt(index));
        // A one-slot array lets the lambda hand back the page it found.
        View[] page = new View[1];
        waitUntil(() -> {
            for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
                // Only a fragment marked visible whose view exists counts; when several match, the
                // last one in the manager's list wins.
                if (f.getUserVisibleHint() && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            // Requiring the given text also waits for the page to load.
            return page[0] != null && texts(page[0]).contains(shown);
        });
        return (ViewGroup) page[0];
    }

    /** Opens the hub from its cell on the home page, with no cached list that a late server answer replaces. */
    private void openHub() {
        clearHttpCache();
        // setup takes the home activity through create, start and resume, so its cells get bound.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cells = main.findViewById(R.id.main_gv_recycler);
        waitUntil(() -> texts(cells).contains("群体互动"));
        click(row(cells, "群体互动"));
        hub = startedActivity(QthdActivity.class);
    }

    @Test
    public void tabsListMyGroupsGroupsToJoinAndTopicsNewestAndMine() {
        openHub();
        List<String> mine = texts(tab(0, "摄影爱好者"));
        assertTrue(mine.contains("读书会") && mine.contains("书画交流"));
        // The joined tab must not list 跑步俱乐部, which the next tab offers to join.
        assertFalse(mine.contains("跑步俱乐部"));

        List<String> others = texts(tab(1, "跑步俱乐部"));
        assertTrue(others.contains("羽毛球小组"));
        assertFalse(others.contains("摄影爱好者"));

        List<String> newest = texts(tab(2, "周日海埂大坝跑步活动"));
        // The newest tab must list these three topics in this order.
        assertTrue(newest.indexOf("周日海埂大坝跑步活动") < newest.indexOf("今天晨跑10公里"));
        assertTrue(newest.indexOf("今天晨跑10公里") < newest.indexOf("本月共读《平凡的世界》"));

        ViewGroup myTopics = tab(3, "周末去滇池拍海鸥");
        // The tab must leave out 分享几张日出照片.
        assertFalse(texts(myTopics).contains("分享几张日出照片"));
        click(row(myTopics, "周末去滇池拍海鸥"));
        // The tapped topic opens with its id passed as ht_id.
        assertEquals("5001", startedActivity(HtDetailActivity.class).getIntent().getStringExtra("ht_id"));

        // Back on tab 0, tapping 读书会 opens group 3.
        click(row(tab(0, "读书会"), "读书会"));
        assertEquals("3", startedActivity(TeamDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void newestTopicsComeInPagesOf20() {
        openHub();
        XRecyclerView list = tab(2, "周日海埂大坝跑步活动").findViewById(R.id.recycler);
        // The first page holds 20 topics.
        waitUntil(() -> ListSteps.rows(list) == 20);
        JyptTestCase.row(list, 0);   // a tall layout puts the last row on screen
        // An idle scroll state with the last row on screen starts loading the next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> ListSteps.rows(list) > 20);
    }

    @Test
    public void searchFiltersGroupsToJoinAndATappedMatchOpensThatGroup() {
        openHub();
        ViewGroup page = tab(1, "跑步俱乐部");
        EditText search = page.findViewById(R.id.all_team_et_search);
        search.setText("羽毛球");
        // The search runs on the keyboard's search action, not while typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> !texts(page).contains("跑步俱乐部"));
        click(row(page, "羽毛球小组"));
        assertEquals("4", startedActivity(TeamDetailActivity.class).getIntent().getStringExtra("id"));

        // An empty search brings back the whole list.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> texts(page).contains("跑步俱乐部") && texts(page).contains("羽毛球小组"));
    }

    @Test
    public void joiningFromTheListMovesTheGroupToMyGroups() {
        openHub();
        ViewGroup page = tab(1, "跑步俱乐部");
        click(row(page, "跑步俱乐部").findViewById(R.id.item_join_btn));
        waitForToast("加入成功");
        // Once joined, the group leaves the joinable tab and must be found on tab 0.
        waitUntil(() -> !texts(page).contains("跑步俱乐部"));
        click(row(tab(0, "跑步俱乐部"), "跑步俱乐部"));

        TeamDetailActivity team = startedActivity(TeamDetailActivity.class);
        waitUntil(() -> "已加入".equals(text(team, R.id.team_detail_join)));
        // Leaves the group again and waits for it to return to the joinable tab, so later tests
        // find the backend as it was.
        TeamDetailActivityTest.leave(team);
        tab(1, "跑步俱乐部");
    }

    @Test
    public void aJoinThatFailsOnTheNetworkShowsOneMessage() {
        openHub();
        ViewGroup page = tab(1, "羽毛球小组");
        // Makes the AddMyGroup request fail.
        offline("AddMyGroup");
        // Resets toasts, so only the join's own messages are counted.
        ShadowToast.reset();
        click(row(page, "羽毛球小组").findViewById(R.id.item_join_btn));
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        // Once a toast appears there must be exactly one: the network failure must not also raise
        // a second message.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
    }
}
