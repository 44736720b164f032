/*
 * Tests the 我的收藏, 我报名的活动 and 联系我们 screens, each reached through MyCase.open, which logs in, taps
 * the row on the 我的 tab and builds the screen the app started. The checks wait for the backend's
 * titles to show in the lists. One test makes a load-more of collections fail once and expects the
 * retry to bring the next page.
 */
package com.dalmevel.kmtl.activity.my;

import android.content.Intent;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏, 我报名的活动 and 联系我们. */
public class MyListsTest extends MyCase {

    @Test
    public void collectionsListTheCollectedNewsAndThePortalFavourites() {
        MyCollectActivity collect = open(R.id.my_collect_tv, MyCollectActivity.class).get();
        XRecyclerView news = collect.findViewById(R.id.recycler);
        waitUntil(() -> texts(news).containsAll(Arrays.asList("启动金秋助学活动（工会要闻第3期）", "推进职工书屋建设（工会要闻第5期）")));
        click(news.findViewHolderForAdapterPosition(1).itemView);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tapped row starts a screen whose url extra is the backend's page for item 1003.
        assertEquals(backend().baseUrl() + "news/1003.html", opened.getStringExtra("url"));
        // Switches the indicator to 我的活动; its rows are read from the whole view pager, not from
        // one fragment.
        clickText(collect.findViewById(R.id.collect_indicator), "我的活动");
        waitUntil(() -> texts(collect.findViewById(R.id.collect_viewPager)).contains("读书分享会"));
    }

    @Test
    public void aFailedLoadMoreOfCollectionsAsksForTheSamePageAgain() throws Exception {
        // The URL ends with code=, so the loop appends each code from 1010 to 1018, sending nine
        // requests.
        String toggle = backend().baseUrl() + "api2/ConsultingInfoApi/PostInteractiveInfo?uid=3&target_type=0103&code=";
        for (int code = 1010; code < 1019; code++) {
            read(toggle + code);
        }
        // The finally block sends the same nine requests again, even when the body fails.
        try {
            clearHttpCache();
            XRecyclerView news = open(R.id.my_collect_tv, MyCollectActivity.class).get().findViewById(R.id.recycler);
            // This row marks the first page as loaded; loadMoreRecovers then fails
            // QueryCollectList once and expects the next page's row on the retry.
            waitUntil(() -> texts(news).contains("组织劳模先进事迹报告会（工会要闻第18期）"));
            loadMoreRecovers(news, "QueryCollectList", "网络异常,请重试", "推进职工书屋建设（工会要闻第5期）");
        } finally {
            for (int code = 1010; code < 1019; code++) {
                read(toggle + code);
            }
        }
    }

    @Test
    public void signUpsListThePortalActivitiesWithTheirReview() {
        MyJoinXhhdActivity joined = open(R.id.my_join_tv, MyJoinXhhdActivity.class).get();
        waitUntil(() -> texts(joined.findViewById(R.id.container_ll)).containsAll(Arrays.asList("青年联谊会", "已通过")));
    }

    @Test
    public void contactUsSharesTheAppOrTheWeChatAccountPicture() {
        LianXiActivity contact = open(R.id.my_lianxi_tv, LianXiActivity.class).get();
        assertTrue(((TextView) contact.findViewById(R.id.tv)).getText().toString().contains("服务热线"));
        // Each case holds the row tapped, the popup entry chosen, and the platform and image
        // resource the resulting share must carry.
        Object[][] cases = {{R.id.tv_app, "微信好友", SHARE_MEDIA.WEIXIN, R.mipmap.about_sgh_app},
                {R.id.tv_wx, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE, R.mipmap.about_sgh_wxpt}};
        for (Object[] c : cases) {
            click(contact, (int) c[0]);
            clickText(popup(), (String) c[1]);
            ShareAction share = ShareAction.getLastShare();
            assertEquals(c[2], share.getPlatform());
            assertEquals(c[3], ((UMImage) share.getMedia()).getResId());
        }
    }
}
