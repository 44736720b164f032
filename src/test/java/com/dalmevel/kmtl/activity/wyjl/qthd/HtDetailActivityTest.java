/*
 * Robolectric tests of the group topic screen as member 2. They cover the topic's text, picture
 * grid and comments, the picture viewer it opens, posting a comment, likes on comments and on the
 * topic, and paging and refresh of the comment list. openTopic stores the activity and its comment
 * list in fields that later steps read, so it must run before likesRedrawn or any use of comments.
 * JUnit makes a new instance for each test, so these fields never carry over between tests.
 */
package com.dalmevel.kmtl.activity.wyjl.qthd;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.view.photoviewer.PhotoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HtDetailActivityTest extends QthdCase {

    private HtDetailActivity topic;
    private RecyclerView comments;

    private void openTopic(String id, String shown) {
        topic = open(HtDetailActivity.class, "ht_id", id);
        comments = topic.findViewById(R.id.ht_detail_recycler);
        // Waits for a known comment, so the list is filled before the test acts on it.
        waitUntil(() -> texts(comments).contains(shown));
    }

    /** The like count of a comment's row after the rows are bound again. */
    private String likesRedrawn(String comment) {
        // Rebinds every row and lays the list out again at its current size, so the count read
        // below comes from a fresh bind and not from a label the click changed in place.
        comments.getAdapter().notifyDataSetChanged();
        comments.measure(View.MeasureSpec.makeMeasureSpec(comments.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(comments.getHeight(), View.MeasureSpec.EXACTLY));
        comments.layout(comments.getLeft(), comments.getTop(), comments.getRight(), comments.getBottom());
        return ((TextView) row(comments, comment).findViewById(R.id.comment_item_tv_zan)).getText().toString();
    }

    private static void drag(View view, int action, float y) {
        // Builds a touch at x 100 and the given y, with downTime 0 and no meta keys, and sends it
        // straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    public void aTopicShowsItsTextPicturesAndCommentsAndAPictureOpensTheViewer() {
        // The topic is reached through group 1's topic list, as a user would reach it.
        TeamDetailActivity team = open(TeamDetailActivity.class, "id", "1");
        View topics = team.findViewById(R.id.team_detail_container_ll);
        waitUntil(() -> texts(topics).contains("夜景拍摄技巧交流"));
        click(row(topics, "夜景拍摄技巧交流"));
        topic = startedActivity(HtDetailActivity.class);
        RecyclerView pictures = topic.findViewById(R.id.ht_detail_img_recycler);
        // Three picture cells mean the grid bound every picture of the topic.
        waitUntil(() -> pictures.getChildCount() == 3);
        List<String> shown = texts(topic.findViewById(R.id.ht_detail_recycler));
        assertTrue(shown.containsAll(Arrays.asList("夜景拍摄技巧交流", "娜娜", "暂无数据")));

        // Tapping the second picture must open the viewer with all three URLs and the pager on
        // index 1, the tapped picture.
        click(pictures.getChildAt(1));
        PhotoActivity viewer = startedActivity(PhotoActivity.class);
        String[] urls = viewer.getIntent().getStringArrayExtra("urls");
        assertEquals(3, urls.length);
        assertTrue(urls[1].endsWith("img/topic_5004_1.png"));
        ViewGroup content = viewer.findViewById(android.R.id.content);
        assertEquals(1, ((ViewPager) content.getChildAt(0)).getCurrentItem());
    }

    @Test
    public void aCommentIsRefusedWhenEmptyAndOtherwiseShowsFirst() {
        openTopic("5001", "拍得真好！");
        click(topic, R.id.ht_detail_tv_comment);
        waitForToast("请输入要评论的内容!");
        type(topic, R.id.ht_detail_et_comment, "算我一个");
        click(topic, R.id.ht_detail_tv_comment);
        waitForToast("提交评论成功!");
        assertEquals("", ((TextView) topic.findViewById(R.id.ht_detail_et_comment)).getText().toString());
        waitUntil(() -> texts(comments).contains("算我一个"));
        List<String> shown = texts(comments);
        // The new comment must be listed above an existing one, so comments run newest first.
        assertTrue(shown.indexOf("算我一个") < shown.indexOf("下次一起去"));
    }

    @Test
    public void likesToggleAndTheirCountsStayWhenRowsAreDrawnAgain() {
        openTopic("5001", "拍得真好！");
        // The starting count is also read after a redraw, so both sides of each comparison come
        // from bound rows.
        int before = Integer.parseInt(likesRedrawn("拍得真好！"));
        // This comment starts out liked by member 2, so the first tap removes the like and the
        // second restores it.
        click(row(comments, "拍得真好！").findViewById(R.id.comment_item_tv_zan));
        waitForToast("取消点赞成功!");
        assertEquals("" + (before - 1), likesRedrawn("拍得真好！"));
        click(row(comments, "拍得真好！").findViewById(R.id.comment_item_tv_zan));
        waitForToast("点赞成功!");
        assertEquals("" + before, likesRedrawn("拍得真好！"));

        TextView topicLikes = topic.findViewById(R.id.ht_detail_tv_zan);
        int count = Integer.parseInt(topicLikes.getText().toString());
        // Clears earlier toasts, so the wait below cannot match the 点赞成功! left from the comment
        // like.
        ShadowToast.reset();
        click(topicLikes);
        waitForToast("点赞成功!");
        assertEquals("" + (count + 1), topicLikes.getText().toString());
        click(topicLikes);
        waitForToast("取消点赞成功!");
        assertEquals("" + count, topicLikes.getText().toString());
    }

    @Test
    public void commentsLoadTenAtATimeAndARefreshListsEachOnce() {
        // Clears the HTTP cache so the first page comes from the server and not from a stored
        // answer.
        clearHttpCache();
        openTopic("5015", "第11天打卡");
        // The first page holds ten comments with the newest first, so 第1天打卡 is not shown yet.
        assertEquals(10, topic.adapter.getItemCount());
        assertFalse(texts(comments).contains("第1天打卡"));

        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        // With the last row on screen, an idle scroll state starts loading the next page.
        comments.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> texts(comments).contains("第1天打卡"));

        // Presses at y 10, moves in steps of 100 up to 910 and lifts at 1000: a long pull down
        // that starts a refresh.
        for (int y = 10; y < 1000; y += 100) {
            drag(comments, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
        }
        drag(comments, MotionEvent.ACTION_UP, 1000);
        // After the refresh the list holds one page of ten again with 第11天打卡 once, so a refresh
        // replaces the rows and does not append them.
        waitUntil(() -> topic.adapter.getItemCount() == 10);
        assertEquals(1, Collections.frequency(texts(comments), "第11天打卡"));
    }
}
