package com.dalmevel.kmtl.fragment.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.activity.tenColumn.ColumnActivity;
import com.dalmevel.kmtl.activity.tenColumn.WybzActivity;
import com.dalmevel.kmtl.activity.tenColumn.WyxxActivity;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptActivity;
import com.dalmevel.kmtl.activity.wyjl.qthd.QthdActivity;
import com.dalmevel.kmtl.activity.wyjl.xjxc.XjxcActivity;
import com.dalmevel.kmtl.activity.wyjl.zxtg.ZxtgActivity;
import com.dalmevel.kmtl.entity.ColumnInfo;
import com.dalmevel.kmtl.ui.SearchViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainFragmentTest extends AppTestCase {

    private MainActivity main;
    private RecyclerView feed;

    @Before
    public void openHome() {
        loginAs("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = main.findViewById(R.id.main_home_recycler);
        waitUntil(() -> feed.getChildCount() > 2);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsBannersGridAndFeedAndOpensNews() {
        List<String> feedTexts = texts(feed);
        assertEquals("热点资讯", feedTexts.get(0));
        assertEquals("没有更多了", feedTexts.get(feedTexts.size() - 1));
        assertTrue(texts(main.findViewById(R.id.main_banner_title)).contains("召开全委会议部署年度工作（工会要闻第1期）"));

        String title = ((TextView) feed.getChildAt(1).findViewById(R.id.tv_title)).getText().toString();
        click(feed.getChildAt(1));
        Intent news = nextStarted();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(title, news.getStringExtra("title"));
        assertFalse(news.getStringExtra("resourceId").isEmpty());

        click(feed.getChildAt(0));
        assertEquals(null, nextStarted());

        click(((ViewGroup) main.findViewById(R.id.main_banner_vp)).getChildAt(0));
        news = nextStarted();
        assertEquals("召开全委会议部署年度工作（工会要闻第1期）", news.getStringExtra("title"));
        assertEquals("1001", news.getStringExtra("resourceId"));
    }

    @Test
    public void gridCellsOpenColumnsAndHubs() {
        RecyclerView grid = main.findViewById(R.id.main_gv_recycler);
        click(grid.getChildAt(0));
        Intent column = nextStarted();
        assertEquals(ColumnActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("工会动态", column.getStringExtra("title"));
        List<String> names = new ArrayList<>();
        for (ColumnInfo c : (ArrayList<ColumnInfo>) column.getSerializableExtra("columnInfoList")) {
            names.add(c.getColumnId() + c.getColumnName());
        }
        assertEquals("[1工会要闻, 2基层动态, 3通知公告, 133媒体聚焦]", names.toString());

        Class<?>[] hubs = {QthdActivity.class, JyptActivity.class, XjxcActivity.class, ZxtgActivity.class,
                WybzActivity.class, WyxxActivity.class, NewsActivity.class};
        for (int i = 0; i < hubs.length; i++) {
            click(grid.getChildAt(9 + i));
            assertEquals(hubs[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void searchBoxOpensTheSearchDialog() {
        click(main, R.id.main_search_tv);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SearchViewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
