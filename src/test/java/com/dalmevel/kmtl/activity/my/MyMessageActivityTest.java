/*
 * Checks that a failed load-more of the message list shows 网络异常, and that a later scroll to the
 * end brings 系统通知1 after the first page ending at 系统通知12.
 */
package com.dalmevel.kmtl.activity.my;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyMessageActivityTest extends MyCase {

    @Test
    public void aFailedLoadMoreCanBeRepeatedForTheSamePage() {
        offline("SetMessageRead"); // the messages stay unread for MyFragmentTest
        loginAs(ME);
        clearHttpCache();
        XRecyclerView list = Robolectric.buildActivity(MyMessageActivity.class).setup().get().findViewById(R.id.msg_recycler);
        waitUntil(() -> texts(list).contains("系统通知12"));
        loadMoreRecovers(list, "QueryMessageList", "网络异常", "系统通知1");
    }
}
