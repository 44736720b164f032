/*
 * Tests the showcase screens. It covers posting a work through AddZsActivity and finding it in its
 * category tab. It also covers a failed and then recovered load-more on the works list and on the
 * showcase's 我的书法 tab. tab() finds a tab's list by the code argument each fragment carries.
 */
package com.dalmevel.kmtl.activity.my;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorksTest extends MyCase {

    /** The list of the showcase tab of the given type. */
    private static XRecyclerView tab(MyZsActivity showcase, String type) {
        // Fragments without a view are skipped; if no shown fragment has the code, the test fails.
        for (Fragment f : showcase.getSupportFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("code")) && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError("tab " + type + " not shown");
    }

    @Test
    public void aPostedWorkShowsInMyShowcase() throws Exception {
        MyZsActivity showcase = open(R.id.my_zs_tv, MyZsActivity.class).get();
        click(showcase, R.id.iv_right);
        clickText(dialog(), "文学类别");
        // Choosing a category starts AddZsActivity for a result; its intent builds the screen and
        // its request code is checked.
        ShadowActivity.IntentForResult add = startedForResult(showcase, i -> i.getComponent().getClassName().endsWith("AddZsActivity"));
        assertEquals(MyZsActivity.ADD_ZS_TYPE, add.requestCode);
        AddZsActivity a = Robolectric.buildActivity(AddZsActivity.class, add.intent).setup().get();
        click(a, R.id.tv_send);
        waitForToast("内容不能为空!");
        // The first image slot opens the picker, which pick answers with two pictures.
        click(((RecyclerView) a.findViewById(R.id.img_recycler)).findViewHolderForAdapterPosition(0).itemView);
        pick(a, 2);
        // The nanoTime suffix makes the text unique, so a post from an earlier run cannot satisfy
        // the wait.
        String text = "诗歌" + System.nanoTime();
        type(a, R.id.et_content, text);
        click(a, R.id.tv_send);
        waitForToast("提交成功!");
        // Passes AddZsActivity's result code back to the showcase; the new post is then expected
        // in the tab with code 1.
        shadowOf(showcase).receiveResult(add.intent, shadowOf(a).getResultCode(), null);
        waitUntil(() -> texts(tab(showcase, "1")).contains(text));
    }

    @Test
    public void myWorksLoadTheNextPageAfterAFailedLoadMore() {
        clearHttpCache();
        XRecyclerView list = open(R.id.my_sh_tv, MyCyWdyActivity.class).get().findViewById(R.id.recycler);
        // 书法习作11 marks the first page; the retry after the failure must bring 书法习作1.
        waitUntil(() -> texts(list).contains("书法习作11"));
        loadMoreRecovers(list, "GetMyShow", "网络异常,请重试", "书法习作1");
    }

    @Test
    public void myShowcaseLoadsTheNextPageAfterAFailedLoadMore() {
        clearHttpCache();
        MyZsActivity showcase = open(R.id.my_zs_tv, MyZsActivity.class).get();
        clickText(showcase.findViewById(R.id.my_zs_indicator), "我的书法");
        XRecyclerView list = tab(showcase, "2");
        waitUntil(() -> texts(list).contains("书法习作11"));
        loadMoreRecovers(list, "GetMyShow", "网络异常!", "书法习作1");
    }
}
