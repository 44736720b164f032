/*
 * Tests the hotline form and the my-questions screen. The tests cover submitting a message and
 * finding it listed as unanswered, refusing empty fields, the dial intent, an answered question,
 * and retrying a failed load-more.
 */
package com.dalmevel.kmtl.fragment.wybz;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.bz.MyQuestionActivity;
import com.dalmevel.kmtl.activity.bz.QuestionDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RxlyFragmentTest extends ServiceCase {

    @Test
    public void aHotlineMessageIsListedUnderMyQuestionsAsUnanswered() {
        View form = columnTab("职工服务", "111热线", RxlyFragment.class).getView();
        // The time suffix keeps the title unique, so the row found in the list is this run's.
        String title = "热线留言" + System.nanoTime();
        type(form, R.id.et_title, title);
        type(form, R.id.et_content, "食堂何时开放？");
        click(form.findViewById(R.id.rxly_submit_btn));
        waitForToast("提交成功!");
        // After a successful submit both fields are cleared, so their hints show.
        assertTrue(texts(form).containsAll(Arrays.asList("请输入标题", "请输入留言内容")));

        click(form.findViewById(R.id.rxly_my_btn));
        RecyclerView list = startedActivity(MyQuestionActivity.class).findViewById(R.id.xrv_questions);
        waitUntil(() -> texts(layout(list)).contains(title));
        // The new message is listed as unanswered, and its detail page shows no reply yet.
        assertTrue(texts(rowWith(list, title)).contains("未回复"));
        click(rowWith(list, title));
        assertTrue(texts(startedActivity(QuestionDetailActivity.class).findViewById(android.R.id.content))
                .containsAll(Arrays.asList(title, "食堂何时开放？", "未回复", "暂无回复")));
    }

    @Test
    public void anEmptyTitleOrContentIsRefusedAndThePhoneNumberOpensTheDialler() {
        View form = columnTab("职工服务", "111热线", RxlyFragment.class).getView();
        // The title is checked first: with only the content typed, the title error shows; with a
        // title and emptied content, the content error shows.
        type(form, R.id.et_content, "内容");
        click(form.findViewById(R.id.rxly_submit_btn));
        waitForToast("标题不能为空!");
        type(form, R.id.et_title, "标题");
        type(form, R.id.et_content, "");
        click(form.findViewById(R.id.rxly_submit_btn));
        waitForToast("内容不能为空!");

        click(form.findViewById(R.id.rxly_tv_phone));
        // Tapping the phone label starts a dial intent with the number rather than placing a call.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01234567890", dial.getDataString());
    }

    /**
     * Opens the questions screen directly with an empty cache and waits for a known first-page
     * row.
     */
    private static RecyclerView questions() {
        clearHttpCache();
        RecyclerView list = Robolectric.buildActivity(MyQuestionActivity.class).setup().get().findViewById(R.id.xrv_questions);
        waitUntil(() -> texts(layout(list)).contains("补助申请材料"));
        return list;
    }

    @Test
    public void anAnsweredQuestionShowsItsAnswer() {
        RecyclerView list = questions();
        assertTrue(texts(rowWith(list, "关于职工疗休养的咨询")).contains("已回复"));
        click(rowWith(list, "关于职工疗休养的咨询"));
        assertTrue(texts(startedActivity(QuestionDetailActivity.class).findViewById(android.R.id.content))
                .containsAll(Arrays.asList("已回复", "预计7月开始报名，请关注平台通知。")));
    }

    @Test
    public void aFailedLoadMoreClosesTheDialogAndTheSamePageCanBeFetchedAgain() {
        RecyclerView list = questions();
        // This question lies beyond the first page.
        assertFalse(texts(list).contains("工会服务咨询3"));
        offline("QueryMyQuestionList");
        scrollToEnd(list);
        waitForToast(list.getContext().getString(R.string.net_work_error));
        // The failure must also close the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        offline();
        scrollToEnd(list);
        // Going online and scrolling again fetches the same page, so the missing question appears.
        waitUntil(() -> texts(layout(list)).contains("工会服务咨询3"));
    }
}
