/*
 * Tests the vote list under the main activity's vote tab. votes opens an inner tab and waits for
 * its first page, and rows counts ended rows by their status label. The tests check the ongoing
 * list, opening a vote, and paging with and without a failure.
 */
package com.dalmevel.kmtl.fragment.vote;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.fragment.wybz.ServiceCase;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoteListFragmentTest extends ServiceCase {

    /** Opens a vote tab once the server's first page shows (no cached copy that a load-more could overtake). */
    private static RecyclerView votes(String tab, String status) {
        clearHttpCache();
        MainActivity main = home();
        tab(main, R.id.tabmain_indicator, "投票调查");
        tab(main, R.id.column_indicator, tab);
        RecyclerView list = fragment(main, VoteListFragment.class).getView().findViewById(R.id.xrv_vote_list);
        waitUntil(() -> texts(layout(list)).contains(status));
        return list;
    }

    /**
     * Counts rows by the ended label each one shows, so the count only has meaning on the ended
     * tab: 10 on the first page, 11 after one more loads.
     */
    private static int rows(RecyclerView list) {
        return Collections.frequency(texts(layout(list)), "已结束");
    }

    @Test
    public void ongoingAndEndedVotesAreListedAndARowOpensItsPage() {
        RecyclerView ongoing = votes("进行中", "进行时");
        // There are three ongoing votes, and an ended vote must not appear in this tab.
        assertEquals(3, Collections.frequency(texts(ongoing), "进行时"));
        assertFalse(texts(ongoing).contains("职工疗休养目的地投票"));
        click(rowWith(ongoing, "职工食堂满意度调查"));
        WebView page = startedActivity(NewsActivity.class).findViewById(R.id.awv_news);
        // The vote page URL must start with the vote's page address followed by the member's
        // mobile number and further parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(backend().baseUrl() + "vote/2.html?mobile=13800000001&"));

        assertTrue(texts(rowWith(votes("已结束", "已结束"), "职工疗休养目的地投票")).contains("302人参与投票"));
    }

    @Test
    public void loadingMoreAddsTheNextPageOnce() {
        RecyclerView ended = votes("已结束", "已结束");
        assertEquals(10, rows(ended));
        // The next page adds one row, taking the count from 10 to 11.
        scrollToEnd(ended);
        waitUntil(() -> texts(layout(ended)).contains("往期职工调查第9期"));
        assertEquals(11, rows(ended));
    }

    @Test
    public void aFailedLoadMoreIsReportedAndCanBeTriedAgain() {
        RecyclerView ended = votes("已结束", "已结束");
        // Only the vote API fails, so the load-more ends in the error toast.
        offline("QueryVoteInfo");
        scrollToEnd(ended);
        waitForToast("网络异常,请重试");
        offline();
        // The retry after going online fetches the same page, giving 11 rows: the page is neither
        // skipped nor loaded twice.
        scrollToEnd(ended);
        waitUntil(() -> texts(layout(ended)).contains("往期职工调查第9期"));
        assertEquals(11, rows(ended));
    }
}
