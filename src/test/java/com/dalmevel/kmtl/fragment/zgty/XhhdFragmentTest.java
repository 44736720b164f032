/*
 * Checks the association-activities list (`XhhdFragment`) in three places: all activities under a
 * home column tab, the favourites screen, and the user's sign-ups. Rows load asynchronously, so
 * each list is polled until a known title appears. Paging is checked by scrolling to the end and
 * waiting for a second-page title while the adapter stays the same. A row click is checked through
 * the intent it starts.
 */
package com.dalmevel.kmtl.fragment.zgty;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.my.MyCollectActivity;
import com.dalmevel.kmtl.activity.my.MyJoinXhhdActivity;
import com.dalmevel.kmtl.fragment.wybz.ServiceCase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class XhhdFragmentTest extends ServiceCase {

    private static RecyclerView activities(XhhdFragment fragment, String shown) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler);
        // Re-lays the list on each poll so rows added by a finished load get views before `texts`
        // reads them.
        waitUntil(() -> texts(layout(list)).contains(shown));
        return list;
    }

    @Test
    public void allActivitiesArePagedAndARowOpensItsPage() {
        // Starts from an empty HTTP cache so the list pages are requested again.
        clearHttpCache();
        RecyclerView list = activities(columnTab("职工天地", "协会活动", XhhdFragment.class), "职工趣味运动会");
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertTrue(texts(rowWith(list, "职工趣味运动会")).containsAll(Arrays.asList("市职工文体协会", "活动报名中")));
        // "插花艺术沙龙" is expected only on a later page, so it must be absent before the scroll.
        assertFalse(texts(list).contains("插花艺术沙龙"));
        scrollToEnd(list);
        waitUntil(() -> texts(layout(list)).contains("插花艺术沙龙"));
        assertTrue(texts(rowWith(list, "插花艺术沙龙")).contains("活动已结束"));
        // The list keeps its adapter, so it does not jump back to its first row.
        assertSame(adapter, list.getAdapter());

        click(rowWith(list, "读书分享会"));
        // The row click starts an activity whose intent carries the row's title and a detail URL
        // with that activity's id, here 3.
        Intent page = nextStarted();
        assertEquals("读书分享会", page.getStringExtra("title"));
        assertEquals(backend().baseUrl() + "kunt/index.php?s=/addon/Train/Wap/detail&id=3", page.getStringExtra("url"));
    }

    @Test
    public void myFavouritesAndMySignUpsComeFromThePortal() {
        openMine(R.id.my_collect_tv);
        MyCollectActivity collect = startedActivity(MyCollectActivity.class);
        tab(collect, R.id.collect_indicator, "我的活动");
        // The favourites tab reuses `XhhdFragment`; it lists 摄影采风活动 and 亲子手工课 but not 读书分享会.
        RecyclerView favs = activities(fragment(collect, XhhdFragment.class), "摄影采风活动");
        assertTrue(texts(favs).contains("亲子手工课"));
        assertFalse(texts(favs).contains("读书分享会"));

        openMine(R.id.my_join_tv);
        // Waits on "健步走活动" before checking each row's review state: 待审核, 已通过 and 未通过.
        RecyclerView mine = activities(fragment(startedActivity(MyJoinXhhdActivity.class), XhhdFragment.class), "健步走活动");
        assertTrue(texts(rowWith(mine, "摄影采风活动")).contains("待审核"));
        assertTrue(texts(rowWith(mine, "健步走活动")).contains("已通过"));
        assertTrue(texts(rowWith(mine, "职工歌咏比赛")).contains("未通过"));
    }
}
