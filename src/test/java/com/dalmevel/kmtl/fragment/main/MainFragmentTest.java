/*
 * Tests the home screen. openHome logs in and waits for the feed before each test. The tests then
 * tap feed rows, banners or grid cells and check the next started intent through started, which
 * consumes it.
 */
package com.dalmevel.kmtl.fragment.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainFragmentTest extends AppTestCase {

    private MainActivity main;
    private RecyclerView feed;

    /**
     * Waits for more than two feed children so that rows past the first two are bound before any
     * test reads them.
     */
    @Before
    public void openHome() {
        loginAs("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = main.findViewById(R.id.main_home_recycler);
        waitUntil(() -> feed.getChildCount() > 2);
    }

    /**
     * Checks the intent's class by simple name: the regex removes everything up to the last dot,
     * so a component ending in ".NewsActivity" compares as "NewsActivity".
     */
    private static Intent started(String screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        return intent;
    }

    @Test
    public void homeShowsBannersAndFeedThatOpenNews() {
        List<String> feedTexts = texts(feed);
        // The feed starts with its section header and ends with the no-more footer.
        assertEquals("热点资讯", feedTexts.get(0));
        assertEquals("没有更多了", feedTexts.get(feedTexts.size() - 1));
        assertEquals("召开全委会议部署年度工作（工会要闻第1期）", texts(main.findViewById(R.id.main_banner_title)).get(0));

        // Child 1 is the first news row, and its title must travel in the intent.
        String title = ((TextView) feed.getChildAt(1).findViewById(R.id.tv_title)).getText().toString();
        click(feed.getChildAt(1));
        Intent news = started("NewsActivity");
        assertEquals(title, news.getStringExtra("title"));
        assertFalse(news.getStringExtra("resourceId").isEmpty());
        // The earlier intent was already consumed, so null here shows that tapping the header row
        // started nothing.
        click(feed.getChildAt(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(((ViewGroup) main.findViewById(R.id.main_banner_vp)).getChildAt(0));
        assertEquals("1001", started("NewsActivity").getStringExtra("resourceId"));
    }

    @Test
    public void gridCellsOpenColumnsAndHubs() {
        RecyclerView grid = main.findViewById(R.id.main_gv_recycler);
        click(grid.getChildAt(0));
        assertEquals("工会动态", started("ColumnActivity").getStringExtra("title"));
        // Cells 9 to 15 open these screens in order: cell 9 + i must start hubs[i].
        String[] hubs = {"QthdActivity", "JyptActivity", "XjxcActivity", "ZxtgActivity", "WybzActivity",
                "WyxxActivity", "NewsActivity"};
        for (int i = 0; i < hubs.length; i++) {
            click(grid.getChildAt(9 + i));
            started(hubs[i]);
        }
    }
}
