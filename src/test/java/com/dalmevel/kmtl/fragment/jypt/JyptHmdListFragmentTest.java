/*
 * Checks the friends hub's blacklist tab against the backend. The test calls
 * AddMemberInfoBlackList as member 5 to change entries before and during the run, then compares
 * the names shown with the backend's own answer.
 */
package com.dalmevel.kmtl.fragment.jypt;

import android.support.v7.widget.RecyclerView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class JyptHmdListFragmentTest extends JyptTestCase {

    @Test
    public void removingABlockedMemberDropsTheRowOrShowsTheRefusal() {
        // Puts member 4 on member 5's list before logging in as member 5, so the tab shows two
        // names.
        api("AddMemberInfoBlackList", 5, "type", "1", "BalackID", "4");
        loginAs("13800000005");
        JyptActivity hub = openHub();
        clickText(hub.getWindow().getDecorView(), "黑名单");
        RecyclerView list = list(fragment(hub, JyptHmdListFragment.class));
        waitUntil(() -> column(list, R.id.item_name).equals(Arrays.asList("张伟", "刘洋")));

        // Removes member 4 on the backend behind the app, so that row's remove button gets the
        // server's refusal while the other row's removal succeeds.
        api("AddMemberInfoBlackList", 5, "type", "2", "BalackID", "4");
        click(row(list, 2).findViewById(R.id.item_yc_hmd));
        waitForToast("该用户不在黑名单中!");
        click(row(list, 1).findViewById(R.id.item_yc_hmd));
        waitForToast("移除黑名单成功!");
        assertEquals(Arrays.asList("刘洋"), column(list, R.id.item_name));
        // The backend's own blacklist for member 5 ends up empty.
        assertEquals(0, column(api("QueryMemberInfoBlackList", 5), "list_Member", "name").size());
    }
}
