/*
 * Robolectric tests of the one-to-one chat screen, run as member 6 chatting with member 5. Each
 * test opens the chat through chatWithChenJing and works the send box, sticker panel, long-press
 * delete, pull-down paging or image picker. It then checks both the rows the RecyclerView shows
 * and the server's stored conversation, read through history from either member's side. Message
 * texts get a nonce suffix, so a message left by an earlier run cannot satisfy a contains check.
 */
package com.dalmevel.kmtl.activity.wyjl.jypt;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.my.MyCase;
import com.dalmevel.kmtl.fragment.chat.ChatBqFragment;
import com.dalmevel.kmtl.fragment.jypt.JyptTestCase;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends JyptTestCase {

    /** 赵磊 (6) opens the chat with 陈静 (5). */
    private static ChatActivity chatWithChenJing() {
        // Logs in before starting, so the chat opens under member 6's session.
        loginAs("13800000006");
        ChatActivity.start(Robolectric.buildActivity(Activity.class).get(), "陈静", 6, 5, "陈静");
        // The plain Activity built above only supplies a Context to start from; startedActivity
        // returns the ChatActivity it launched.
        return startedActivity(ChatActivity.class);
    }

    private static List<String> history(int uid, int other) {
        // Reads up to 200 messages of the conversation as seen by uid and returns their
        // Chatcontent fields in list order; the sticker test takes the last entry as the newest.
        return column(api("QueryChatMessageList", uid, "ToMemberInfoID", "" + other, "pageSize", "200"), "list", "Chatcontent");
    }

    private static String nonce(String text) {
        // The suffix is the nanosecond clock modulo 100000, so it runs from 0 to 99999; a clock of
        // 123456789 gives text followed by 56789.
        return text + System.nanoTime() % 100000;
    }

    @Test
    public void sendsTextAndStickersAndShowsWhatTheOtherSideSends() {
        ChatActivity chat = chatWithChenJing();
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        // With the box empty the send must be refused with a toast before anything is posted.
        click(chat, R.id.chat_tv_send);
        waitForToast("请输入聊天内容!");

        String text = nonce("周末有空吗");
        type(chat, R.id.chat_et_content, text);
        click(chat, R.id.chat_tv_send);
        waitUntil(() -> rows(list).contains(text));
        // A successful send clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_et_content)).getText().toString());
        // Reading from member 5's side shows the server delivered the message to the recipient.
        assertTrue(history(5, 6).contains(text));

        click(chat, R.id.chat_iv_bq);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_bq_ll).getVisibility());
        ChatBqFragment stickers = fragment(chat, ChatBqFragment.class);
        // The row count is taken before the tap, so the wait below can detect exactly one new row.
        int rows = list.getAdapter().getItemCount();
        // The third sticker is tapped, and the server must store it as the code bq1_3 rather than
        // as an image.
        click(row((RecyclerView) stickers.getView().findViewById(R.id.rv_bq), 2));
        waitUntil(() -> list.getAdapter().getItemCount() == rows + 1);
        List<String> all = history(5, 6);
        assertEquals("bq1_3", all.get(all.size() - 1));

        String reply = nonce("有空");
        // The reply is posted straight through the API as member 5; the test requires return_code
        // 2000.
        assertEquals(2000, api("AddChatMessage", 5, "ToMemberInfoID", "6", "Type", "1", "Chatcontent", reply).optInt("return_code"));
        waitUntil(() -> {
            // Each poll advances the main looper by three seconds of fake time, so delayed work on
            // the screen can run and bring in the reply without user action.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return rows(list).contains(reply);
        });
    }

    @Test
    public void aLongPressDeletesAMessage() {
        String text = nonce("删掉这条");
        // Posted before the chat opens, so the message arrives with the first load.
        api("AddChatMessage", 6, "ToMemberInfoID", "5", "Type", "1", "Chatcontent", text);
        ChatActivity chat = chatWithChenJing();
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        waitUntil(() -> rows(list).contains(text));
        // The newest message is the last row, and a long press on it opens the confirm dialog.
        row(list, list.getAdapter().getItemCount() - 1).performLongClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitForToast("删除成功!");
        assertFalse(rows(list).contains(text));
        // Deleting removes the message only from the deleter's history; member 5 still has it.
        assertFalse(history(6, 5).contains(text));
        assertTrue(history(5, 6).contains(text));
    }

    /** Sends first, 第2条 to 第10条 and a last one, and opens the chat once its newest ten show. */
    private static XRecyclerView elevenMessagesOpened(String first) {
        // last carries a nonce, so the wait knows this run's eleventh message has loaded.
        String last = nonce("第11条");
        // Messages are sent in order, so first is the oldest and last the newest.
        for (int i = 1; i <= 11; i++) {
            api("AddChatMessage", 6, "ToMemberInfoID", "5", "Type", "1", "Chatcontent", i == 1 ? first : i == 11 ? last : "第" + i + "条");
        }
        XRecyclerView list = chatWithChenJing().findViewById(R.id.chat_recycler);
        waitUntil(() -> rows(list).contains(last));
        // With eleven messages the first page leaves out the oldest one.
        assertFalse(rows(list).contains(first));
        return list;
    }

    @Test
    public void pullingDownShowsEarlierMessages() {
        String first = nonce("第1条");
        XRecyclerView list = elevenMessagesOpened(first);
        list.setRefreshing(true);
        waitUntil(() -> rows(list).contains(first));
        List<String> shown = rows(list);
        // The earlier message must sit right before 第2条, and 第2条 must appear once, so the older
        // page is neither misplaced nor overlapping the loaded one.
        assertEquals(shown.indexOf(first) + 1, shown.indexOf("第2条"));
        assertEquals(shown.indexOf("第2条"), shown.lastIndexOf("第2条"));
    }

    @Test
    public void aDeletedMessageDoesNotHideTheNextEarlierOne() {
        String first = nonce("第1条");
        XRecyclerView list = elevenMessagesOpened(first);
        // Deletes the newest message before paging back; the refresh must still bring in first
        // even though the loaded page now holds one row fewer.
        row(list, list.getAdapter().getItemCount() - 1).performLongClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitForToast("删除成功!");
        list.setRefreshing(true);
        waitUntil(() -> rows(list).contains(first));
    }

    @Test
    public void aPictureFromTheGalleryIsSentAndShownOnTheRight() throws Exception {
        ChatActivity chat = chatWithChenJing();
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        click(chat, R.id.chat_iv_img);
        // Answers the picker with one image.
        MyCase.pick(chat, 1);
        // The newest row must carry the right-side image view, the layout for the user's own
        // pictures.
        waitUntil(() -> row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.right_item_imge) != null);
        View picture = row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.right_item_imge);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // pageSize 1 reads only the newest message in member 5's view of the conversation.
        JSONObject received = api("QueryChatMessageList", 5, "ToMemberInfoID", "6", "pageSize", "1").optJSONObject("result").optJSONArray("list").optJSONObject(0);
        // A picture is stored as Type 3, while text messages are sent as Type 1.
        assertEquals(3, received.optInt("Type"));
        // The drawee controller's string form must mention the stored Chatcontent, which ties the
        // shown image to what the server saved.
        assertTrue(String.valueOf(((SimpleDraweeView) picture).getController()).contains(received.optString("Chatcontent")));
    }
}
