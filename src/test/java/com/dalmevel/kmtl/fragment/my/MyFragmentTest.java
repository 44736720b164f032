/*
 * Follows the unread badge on the My tab: the badge shows the count, the messages screen lists the
 * messages, and after they are read and the home activity resumes, the badge hides. main and myTab
 * come from MyCase.
 */
package com.dalmevel.kmtl.fragment.my;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.my.MyCase;
import com.dalmevel.kmtl.activity.my.MyMessageActivity;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.junit.Test;

public class MyFragmentTest extends MyCase {

    /** The only test that reads 13800000003's twelve unread system messages. */
    @Test
    public void unreadCountShowsUntilTheMessagesAreRead() {
        clearHttpCache();
        TextView count = myTab().findViewById(R.id.my_message_count_tv);
        // The badge must be visible and read exactly 12.
        waitUntil(() -> count.getVisibility() == View.VISIBLE && "12".equals(count.getText().toString()));
        click(main.get(), R.id.my_message_rl);
        XRecyclerView list = started(MyMessageActivity.class).get().findViewById(R.id.msg_recycler);
        waitUntil(() -> texts(list).contains("系统通知12"));
        // Scrolling to the end pages down to the oldest message, so the screen has loaded all
        // twelve.
        waitUntil(() -> scrollToEnd(list).contains("系统通知1"));
        // On resume the tab asks for the count again, and with nothing unread the badge must
        // disappear.
        main.pause().resume();
        waitUntil(() -> count.getVisibility() == View.GONE);
    }
}
