/*
 * Robolectric tests of the group detail page as member 2. They cover joining and leaving group 4,
 * with the button text, member count and menu button following, then listing and searching group
 * 1's members, then posting a topic with two pictures to group 5. The hub tests also call leave,
 * which opens the page's top-right menu, picks 退出小组 and expects the page to finish.
 */
package com.dalmevel.kmtl.activity.wyjl.qthd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dalmevel.kmtl.R;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.tools.PictureFileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamDetailActivityTest extends QthdCase {

    /** Leaves the group through the page's menu and checks that the page closes. */
    static void leave(TeamDetailActivity team) {
        click(team, R.id.iv_right);
        // The menu is a PopupWindow, so it comes from the application's shadow and not from the
        // activity's views.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = sheet.getContentView().findViewById(R.id.my_sheet_recycler);
        // The popup's list is not laid out here, so it is measured at 800 px wide with an
        // unspecified height and laid out by hand before its rows can be found.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 800, rows.getMeasuredHeight());
        click(row(rows, "退出小组"));
        waitForToast("退出小组成功!");
        // A successful leave closes the page.
        assertTrue(team.isFinishing());
    }

    @Test
    public void joiningAndLeavingUpdateTheStateAndTheMemberCount() {
        // Member 2 is not in group 4. Waiting for both the empty topic list and the group name
        // makes sure the page has loaded.
        TeamDetailActivity team = open(TeamDetailActivity.class, "id", "4");
        waitUntil(() -> texts(team.findViewById(R.id.team_detail_container_ll)).contains("暂无数据")
                && "羽毛球小组".equals(text(team, R.id.team_detail_name)));
        assertEquals("加入", text(team, R.id.team_detail_join));
        // Non-members see no menu button, and the leave action lives in that menu.
        assertEquals(View.GONE, team.findViewById(R.id.iv_right).getVisibility());
        // The count is read before joining so the test can check that it moves by one.
        int members = Integer.parseInt(text(team, R.id.team_detail_count));

        click(team, R.id.team_detail_join);
        waitForToast("加入成功!");
        waitUntil(() -> "已加入".equals(text(team, R.id.team_detail_join)));
        assertEquals(members + 1, Integer.parseInt(text(team, R.id.team_detail_count)));
        assertEquals(View.VISIBLE, team.findViewById(R.id.iv_right).getVisibility());

        // A second tap on the join button is refused, since the member has already joined.
        click(team, R.id.team_detail_join);
        waitForToast("您已加入该小组!");
        leave(team);
        // Reopening the group checks that the server kept the leave: the button reads 加入 again and
        // the count is back where it started.
        TeamDetailActivity again = open(TeamDetailActivity.class, "id", "4");
        waitUntil(() -> "加入".equals(text(again, R.id.team_detail_join))
                && text(again, R.id.team_detail_count).equals("" + members));
    }

    @Test
    public void membersAreListedAndSearchedByName() {
        TeamDetailActivity team = open(TeamDetailActivity.class, "id", "1");
        click(team, R.id.team_detail_member_ll);
        MemberListActivity members = startedActivity(MemberListActivity.class);
        View list = members.findViewById(R.id.member_list_recycler);
        waitUntil(() -> texts(list).contains("王芳"));
        // The count's parent holds only the header 全部成员(3), which matches the three members.
        assertEquals(Arrays.asList("全部成员(3)"), texts((View) members.findViewById(R.id.member_list_count).getParent()));
        assertTrue(texts(list).containsAll(Arrays.asList("李娜", "张伟")));

        EditText search = members.findViewById(R.id.member_list_search);
        // Gives the activity a focused view, as a real tap in the field would.
        shadowOf(members).setCurrentFocus(search);
        // Searching 张 narrows the list to 张伟 and the header to one.
        search.setText("张");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> !texts(list).contains("王芳"));
        assertEquals("全部成员(1)", text(members, R.id.member_list_count));
        assertTrue(texts(list).contains("张伟"));

        // A name no member has empties the list and shows zero.
        search.setText("赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> !texts(list).contains("张伟"));
        assertEquals("全部成员(0)", text(members, R.id.member_list_count));

        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> texts(list).containsAll(Arrays.asList("李娜", "张伟", "王芳")));
    }

    @Test
    public void aPostedTopicWithPicturesShowsInTheGroup() throws Exception {
        TeamDetailActivity team = open(TeamDetailActivity.class, "id", "5");
        click(team, R.id.team_detail_fb_ht);
        FbHtActivity post = startedActivity(FbHtActivity.class);
        click(post, R.id.fb_ht_btn_send);
        // The title is checked before the content.
        waitForToast("标题不能为空!");
        type(post, R.id.fb_ht_et_title, "临帖心得");
        click(post, R.id.fb_ht_btn_send);
        waitForToast("内容不能为空!");
        type(post, R.id.fb_ht_et_content, "今天临了《兰亭序》。");

        // Writes two 4 by 4 PNG files into the pictures folder, so the picker has images to offer.
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(PictureFileUtils.getPicturesDir(post), name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        RecyclerView grid = post.findViewById(R.id.img_recycler);
        // The grid starts with one cell, which is tapped to add pictures.
        waitUntil(() -> grid.getChildCount() == 1);
        click(grid.getChildAt(0));
        Activity picker = startedActivity(PictureSelectorActivity.class);
        // The picker's image grid is the first child of the second child of the content root's
        // first child.
        GridView images = (GridView) ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        images.performItemClick(null, 1, 0);
        images.performItemClick(null, 2, 0);
        click(picker.getWindow().getDecorView().findViewWithTag("done"));
        // Robolectric does not pass results between activities by itself, so the picker's result
        // is handed to the form here.
        shadowOf(post).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two chosen pictures plus the add cell make three cells.
        waitUntil(() -> grid.getChildCount() == 3);

        click(post, R.id.fb_ht_btn_send);
        waitForToast("提交成功!");
        // The form finishes with RESULT_OK, and that result is passed to the group page so it
        // shows the new topic.
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        shadowOf(team).receiveResult(post.getIntent(), Activity.RESULT_OK, null);
        View topics = team.findViewById(R.id.team_detail_container_ll);
        waitUntil(() -> texts(topics).contains("临帖心得"));
        click(row(topics, "临帖心得"));
        HtDetailActivity topic = startedActivity(HtDetailActivity.class);
        RecyclerView pictures = topic.findViewById(R.id.ht_detail_img_recycler);
        // The new topic must show both uploaded pictures.
        waitUntil(() -> pictures.getChildCount() == 2);
    }
}
