/*
 * Sends a new chat message from member 5 to member 6 through the backend. It then logs in as
 * member 6 and follows the message from the hub's unread badge, through the conversation list,
 * into the chat screen. The expected unread count comes from the backend, so the test does not
 * depend on messages already stored.
 */
package com.dalmevel.kmtl.fragment.jypt;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.jypt.ChatActivity;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JyptMessageFragmentTest extends JyptTestCase {

    @Test
    public void conversationsShowTheLastMessageAndUnreadCountAndARowOpensTheChat() {
        // The time suffix makes the text differ between runs, so finding it proves this run's
        // message arrived.
        String text = "在吗" + System.nanoTime() % 100000;
        api("AddChatMessage", 5, "ToMemberInfoID", "6", "Type", "1", "Chatcontent", text);
        loginAs("13800000006");
        JyptActivity hub = openHub();
        // Member 6's unread total as the backend counts it, taken from the first entry of its
        // list.
        String unread = "" + api("QueryNotReadCount", 6).optJSONObject("result").optJSONArray("list").optJSONObject(0).optInt("CountNum");
        waitUntil(() -> texts(hub.findViewById(R.id.jypt_tv_not_read)).contains(unread));

        clickText(hub.getWindow().getDecorView(), "消息");
        RecyclerView list = list(fragment(hub, JyptMessageFragment.class));
        waitUntil(() -> rows(list).contains(text));
        // Position 1 is the first conversation, below the header at 0.
        View row = row(list, 1);
        assertEquals("陈静", texts(row.findViewById(R.id.jypt_message_item_name)).get(0));
        assertEquals(unread, texts(row.findViewById(R.id.jypt_message_item_not_read)).get(0));

        row.performClick(); // checked before idling: answers still in flight bind the row again
        // The tap hides the row's unread badge at once.
        assertEquals(View.GONE, row.findViewById(R.id.jypt_message_item_not_read).getVisibility());
        ChatActivity chat = startedActivity(ChatActivity.class);
        assertEquals("陈静", texts(chat.findViewById(R.id.tv_title)).get(0));
        // The chat screen loads the history, and it must include the sent text.
        waitUntil(() -> rows(chat.findViewById(R.id.chat_recycler)).contains(text));
    }
}
