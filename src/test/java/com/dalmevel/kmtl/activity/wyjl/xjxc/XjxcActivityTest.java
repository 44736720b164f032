/*
 * Robolectric tests of the suggestion form opened from the home page's 献计献策 cell. They cover
 * choosing a type on a separate list screen, submitting to the success screen, and the refusals
 * for a missing type or description. pickType starts the type list for a result and feeds that
 * result back to the form only if the list closes.
 */
package com.dalmevel.kmtl.activity.wyjl.xjxc;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.fragment.wybz.ServiceCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XjxcActivityTest extends ServiceCase {

    private static XjxcActivity form() {
        openCell(home(), "献计献策");
        return startedActivity(XjxcActivity.class);
    }

    /** Opens the type list from the form, taps a type (none for null) and 确定. */
    private static void pickType(XjxcActivity form, String label) {
        click(form, R.id.xjxc_select_type);
        // The pending request is kept so its intent can carry the type list's result back.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        XjxcSelectTypeActivity types = startedActivity(XjxcSelectTypeActivity.class);
        if (label != null) {
            click(rowWith(types.findViewById(R.id.xjxc_select_type_recycler), label));
        }
        click(types, R.id.tv_send);
        // With no type tapped the list stays open, so there is no result to deliver.
        if (types.isFinishing()) {
            shadowOf(form).receiveResult(request.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        }
    }

    @Test
    public void aSuggestionIsSentAndConfirmed() {
        XjxcActivity form = form();
        pickType(form, "建设");
        assertTrue(texts(form.findViewById(R.id.xjxc_select_type)).contains("建设"));
        type(form, R.id.xjsc_et_ms, "建议增设职工书屋");
        click(form, R.id.xjxc_submit_btn);
        // Submitting opens the success screen.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        XjxcSubmitSuccessActivity done = startedActivity(XjxcSubmitSuccessActivity.class);
        assertTrue(texts(done.findViewById(android.R.id.content)).contains("提交成功"));
        // After the submit the form shows its empty prompts again.
        assertTrue(texts(form.findViewById(android.R.id.content)).containsAll(java.util.Arrays.asList("请选择类型", "请描述您的建议")));
        click(done, R.id.xjxc_success_back_btn);
        assertTrue(done.isFinishing());
    }

    @Test
    public void aMissingTypeOrDescriptionIsRefused() {
        XjxcActivity form = form();
        pickType(form, null);
        waitForToast("请选择类型!");
        type(form, R.id.xjsc_et_ms, "描述");
        click(form, R.id.xjxc_submit_btn);
        // Without a type, the form itself refuses the submit.
        waitForToast("请选择建议类型!");
        pickType(form, "安全");
        // An emptied description is refused, and neither refusal starts another screen.
        type(form, R.id.xjsc_et_ms, "");
        click(form, R.id.xjxc_submit_btn);
        waitForToast("详细描述不能为空!");
        assertNull(shadowOf(form).peekNextStartedActivity());
    }
}
