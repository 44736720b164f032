/*
 * Robolectric tests of the member profile screen as member 6. One walks from the list to 张伟's
 * profile, into a chat that his blacklist refuses, and through the blacklist button twice. The
 * other opens a sparse profile directly to check its placeholder texts.
 */
package com.dalmevel.kmtl.activity.wyjl.jypt;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.fragment.jypt.JyptListFragment;
import com.dalmevel.kmtl.fragment.jypt.JyptTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JyptListDetailActivityTest extends JyptTestCase {

    @Test
    public void showsTheMemberLeadsToChatAndBlacklists() {
        loginAs("13800000006");
        RecyclerView list = list(fragment(openHub(), JyptListFragment.class));
        // Waits until 张伟 heads the name column; the profile opened from row 1 must then be his.
        waitUntil(() -> column(list, R.id.item_name).indexOf("张伟") == 0);
        click(row(list, 1));
        JyptListDetailActivity profile = startedActivity(JyptListDetailActivity.class);
        assertTrue(texts(profile.getWindow().getDecorView()).containsAll(Arrays.asList("张伟", "热爱生活，努力工作",
                "市总工会机关工会", "阿伟", "男", "已婚", "175 cm", "70 kg", "1988-05-12", "云南省昆明市五华区")));

        click(profile, R.id.jypt_detail_btn_chat);
        ChatActivity chat = startedActivity(ChatActivity.class);
        assertEquals("张伟", texts(chat.findViewById(R.id.tv_title)).get(0));
        type(chat, R.id.chat_et_content, "你好");
        click(chat, R.id.chat_tv_send);
        // The send is refused because 张伟 has blacklisted member 6.
        waitForToast("对方已将你加入黑名单,无法发送消息!");

        // Blacklisting from the profile succeeds once, the server then lists 张伟 in member 6's
        // blacklist, and a second tap is refused.
        click(profile, R.id.jypt_detail_btn_hmd);
        waitForToast("加入黑名单成功!");
        assertTrue(column(api("QueryMemberInfoBlackList", 6), "list_Member", "name").contains("张伟"));
        click(profile, R.id.jypt_detail_btn_hmd);
        waitForToast("该用户已在黑名单中!");
    }

    @Test
    public void unfilledFieldsShowPlaceholders() {
        loginAs("13800000006");
        // Searches members with type 3 and SelectContent 何欢, and opens the first hit's profile
        // directly.
        List<UserInfo> hits = UserInfo.getJyptListAsJson(api("QueryMemberInfoList", 6, "type", "3",
                "SelectContent", "何欢").optJSONObject("result").optJSONArray("list_Member"));
        JyptListDetailActivity.start(Robolectric.buildActivity(Activity.class).get(), hits.get(0));
        List<String> shown = texts(startedActivity(JyptListDetailActivity.class).getWindow().getDecorView());
        assertTrue(shown.contains("暂无工会"));
        // Exactly eight fields must show 未填写, while the union field shows 暂无工会.
        assertEquals(8, shown.stream().filter("未填写"::equals).count());
    }
}
