/*
 * Tests the news screen built by NewsActivity.getIntent. It covers the page the web view loads and
 * its query, likes and collections kept by the server, sharing, the geolocation prompt, error
 * toasts and the comment screen. Every test logs in as 13800000001. open() waits until the bottom
 * bar shows or a toast appears, and skips that wait for an empty id.
 */
package com.dalmevel.kmtl.activity.news;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.fragment.ListSteps;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dalmevel.kmtl.fragment.jypt.JyptTestCase.clickText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NewsActivityTest extends AppTestCase {

    /**
     * The page passed to the screen; a test may replace it before calling open.
     */
    private String url;

    @Before
    public void login() {
        loginAs("13800000001");
        url = backend().baseUrl() + "news/1005.html";
    }

    /** Opens an item as the news lists do, and waits for its bar or a message. */
    private NewsActivity open(String id) {
        // The reset keeps a toast from an earlier screen from ending the wait.
        ShadowToast.reset();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, NewsActivity.getIntent(
                RuntimeEnvironment.getApplication(), id, "推进职工书屋建设（工会要闻第5期）", "", url, "")).setup().get();
        // An empty id leaves the bottom bar hidden, as the comment-screen test asserts, so no wait
        // is made.
        if (!id.isEmpty()) {
            waitUntil(() -> news.findViewById(R.id.news_bottom_ll).getVisibility() == View.VISIBLE
                    || ShadowToast.getLatestToast() != null);
        }
        return news;
    }

    private static int icon(NewsActivity news, int id) {
        // Returns the resource the icon's drawable was created from, for comparison with the on
        // and off mipmaps.
        return shadowOf(((ImageView) news.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsThePageAndTogglesLikeAndCollect() {
        NewsActivity news = open("1005");
        // The title bar keeps the first twelve characters, 推进职工书屋建设（工会要, and appends ....
        assertEquals("推进职工书屋建设（工会要...", texts(news.findViewById(R.id.tv_title)).get(0));
        String pwd = KMTLApp.getInstance().getUserInfo().getMemberPwd();
        // For the backend's page, the web view gets the mobile number and the stored member
        // password as query parameters.
        assertEquals(url + "?mobile=13800000001&mobilePwd=" + pwd, shadowOf((WebView) news.findViewById(R.id.awv_news)).getLastLoadedUrl());
        toggle(news, R.id.news_bottom_zan_ll, R.id.iv_zan, R.mipmap.zaned, R.mipmap.unzan, "点赞成功!", "取消点赞成功!");
        toggle(news, R.id.news_bottom_collect_ll, R.id.iv_star, R.mipmap.stared, R.mipmap.unstar, "收藏成功!", "取消收藏成功!");
    }

    @Test
    public void sendsCredentialsOnlyToOwnServersAndAsksBeforeGivingTheLocation() {
        // A page on another host is loaded unchanged, without those parameters.
        url = "http://other.example/page.html";
        NewsActivity news = open("");
        assertEquals(url, shadowOf((WebView) news.findViewById(R.id.awv_news)).getLastLoadedUrl());
        boolean[] allowed = new boolean[1];
        shadowOf((WebView) news.findViewById(R.id.awv_news)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("http://other.example", (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(allowed[0]);
    }

    /** Toggles once, sees the server keep the new state on a fresh screen, and toggles back there. */
    private void toggle(NewsActivity news, int button, int iconId, int on, int off, String onMsg, String offMsg) {
        // The starting state is read from the icon, so the toggle works either way and the item
        // ends as it began.
        boolean was = icon(news, iconId) == on;
        click(news, button);
        waitForToast(was ? offMsg : onMsg);
        assertEquals(was ? off : on, icon(news, iconId));
        // A new screen loads the item again, so its icon shows the state the server kept.
        NewsActivity again = open("1005");
        assertEquals(was ? off : on, icon(again, iconId));
        click(again, button);
        waitForToast(was ? onMsg : offMsg);
        assertEquals(was ? on : off, icon(again, iconId));
    }

    @Test
    public void sharesTheBareUrlToWeChatMoments() {
        click(open("1005"), R.id.news_bottom_share_ll);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView rows = sheet.findViewById(R.id.my_sheet_recycler);
        ListSteps.layout(rows);
        // The sheet lists 朋友圈 first, so tapping child 0 shares to moments.
        assertEquals("[朋友圈, 微信好友, 取消]", texts(sheet).toString());
        click(rows.getChildAt(0));
        waitForToast("分享成功");
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        // The shared link is the bare page URL, without the query the web view got.
        assertEquals(url, ((UMWeb) share.getMedia()).toUrl());
    }

    @Test
    public void missingItemsAndNetworkErrorsAreReported() {
        NewsActivity gone = open("999999");
        waitForToast("该资讯不存在或已删除!");
        assertEquals(View.GONE, gone.findViewById(R.id.news_bottom_ll).getVisibility());
        // With GetInformation failing, loading the item shows the network toast.
        offline("GetInformation");
        open("1005");
        waitForToast("网络异常,请重试");
        offline();
        NewsActivity news = open("1005");
        // Only PostInteractiveInfo fails here, so the item loads but the like request fails.
        offline("PostInteractiveInfo");
        click(news, R.id.news_bottom_zan_ll);
        waitForToast("网络异常,请重试!");
    }

    @Test
    public void commentScreenShowsTheArticleAndItsPlaceholderRows() {
        NewsActivity noId = open("");
        assertEquals(View.GONE, noId.findViewById(R.id.news_bottom_ll).getVisibility());
        NewsCommentActivity.start(noId, "1005", "推进职工书屋建设", "2026-12-01", "工会要闻");
        NewsCommentActivity comments = startedActivity(NewsCommentActivity.class);
        // The first five texts are the back button, the bar title, then the title, category and
        // date given to start.
        assertEquals("[返回, 评论, 推进职工书屋建设, 工会要闻, 2026-12-01]", texts(comments.findViewById(R.id.tv_title).getRootView()).subList(0, 5).toString());
        assertEquals("1005", comments.getSupportFragmentManager().findFragmentById(R.id.comment_news_container).getArguments().getString("code"));
        XRecyclerView list = comments.findViewById(R.id.recycler);
        ListSteps.layout(list);
        assertEquals(7, ListSteps.rows(list));
        // Refreshing shows 正在刷新...; after three seconds of main-looper time the text is gone.
        list.setRefreshing(true);
        assertTrue(texts(list).contains("正在刷新..."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(texts(list).contains("正在刷新..."));
    }
}
