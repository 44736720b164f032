/*
 * Covers the learning screens: the knowledge game loads a signed URL for the logged-in user, and
 * the page served for it greets that user. The book kiosk and both online-classroom lists show
 * their coming-soon placeholders.
 */
package com.dalmevel.kmtl.fragment.wyxx;

import android.view.View;
import android.webkit.WebView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.tenColumn.WyxxActivity;
import com.dalmevel.kmtl.fragment.wybz.ServiceCase;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LearningTest extends ServiceCase {

    @Test
    public void theKnowledgeGameOpensSignedInAsTheUser() throws Exception {
        WebView game = columnTab("职工服务", "知识闯关", ZscgFragment.class).getView().findViewById(R.id.awv_zscg);
        String url = shadowOf(game).getLastLoadedUrl();
        // `uid=1` is expected for the account `ServiceCase` logs in as, followed by a sign
        // parameter.
        assertTrue(url.startsWith(backend().baseUrl() + "KnowLedgeGame.aspx?uid=1&sign="));
        // Fetching the exact signed URL checks that the backend accepts it and answers with the
        // user's name and the first question.
        String page = get(url);
        assertTrue(page.contains("张伟") && page.contains("第1题："));
    }

    @Test
    public void theBookKioskAndTheOnlineClassroomShowTheirPlaceholders() {
        View kiosk = columnTab("职工服务", "书刊亭", SktFragment.class).getView();
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.iv_jqqd).getVisibility());

        openCell(home(), "我要学习");
        WyxxActivity learn = startedActivity(WyxxActivity.class);
        tab(learn, R.id.wyxx_indicator, "在线课堂");
        View classroom = fragment(learn, ZxktFragment.class).getView();
        // Each list is laid out, and exactly seven "敬请期待" texts are counted among its views.
        assertEquals(7, Collections.frequency(texts(layout(classroom.findViewById(R.id.zxkt_zx_recycler))), "敬请期待"));
        assertEquals(7, Collections.frequency(texts(layout(classroom.findViewById(R.id.zxkt_sp_recycler))), "敬请期待"));
    }
}
