/*
 * Tests the profile screen: each field's text popup or picker dialog, the 隐身 switch, and avatars
 * from the camera, the gallery or the built-in pictures. Every edit is confirmed by waiting for
 * the 修改成功! toast. What was kept is checked by a new login and a new screen, whose profile()
 * snapshot must equal the earlier one. Tests that go through open() also set main, whose pause and
 * resume make the 我的 tab show the new name or avatar.
 */
package com.dalmevel.kmtl.activity.my;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserDetailActivityTest extends MyCase {

    /**
     * Snapshot of every text in the details container plus the switch state as 隐身:true or
     * 隐身:false, so two screens can be compared with equals.
     */
    private static List<String> profile(UserDetailActivity a) {
        List<String> shown = texts(a.findViewById(R.id.user_detail_container));
        shown.add("隐身:" + ((CheckBox) a.findViewById(R.id.cb_change_status)).isChecked());
        return shown;
    }

    /**
     * A new screen built after a fresh login, used to see what the server kept rather than what
     * the earlier screen still shows.
     */
    private static UserDetailActivity afterNextLogin() {
        loginAs(ME);
        return Robolectric.buildActivity(UserDetailActivity.class).setup().get();
    }

    /** Runs an edit and waits for the server's yes. */
    private static void saved(Runnable edit) {
        // Resetting first keeps a toast left from an earlier edit from ending the wait.
        ShadowToast.reset();
        edit.run();
        waitForToast("修改成功!");
    }

    /**
     * popup() is called again for the send button, so both lookups use the latest popup window.
     */
    private static void type(UserDetailActivity a, int row, String text) {
        click(a, row);
        ((EditText) popup().findViewById(R.id.et_comm)).setText(text);
        click(popup().findViewById(R.id.tv_send));
    }

    /** Opens a picker row, turns its first wheel to the given item (-1: as offered) and confirms. */
    private static void choose(UserDetailActivity a, int row, int item) {
        click(a, row);
        // A negative item leaves the wheel where the dialog placed it, so the value saved is the
        // one it offered.
        if (item >= 0) {
            find(dialog(), NumberPicker.class, null).setValue(item);
        }
        click(dialog().findViewWithTag("submit"));
    }

    /** Saves the signature as it is, which sends the eight other fields along. */
    private static void resendSignature(UserDetailActivity a) {
        saved(() -> type(a, R.id.user_detail_qm_rl, ((TextView) a.findViewById(R.id.user_detail_qm_tv)).getText().toString()));
    }

    @Test
    public void eachFieldIsSavedAndShownAfterTheNextLogin() {
        UserDetailActivity a = open(R.id.my_info_tv, UserDetailActivity.class).get();
        // An empty nickname is refused with 不能为空！, so nothing is saved for it.
        type(a, R.id.user_detail_nc_rl, "");
        waitForToast("不能为空！");
        saved(() -> type(a, R.id.user_detail_nc_rl, "芳芳"));
        saved(() -> type(a, R.id.user_detail_qm_rl, "爱读书"));
        // Item 0 of the sex wheel shows as 男 and item 2 of the marital wheel as 已婚, as the
        // assertion below expects.
        saved(() -> choose(a, R.id.user_detail_xb_rl, 0));
        saved(() -> choose(a, R.id.user_detail_qgzt_rl, 2));
        saved(() -> type(a, R.id.user_detail_sg_rl, "170"));
        saved(() -> type(a, R.id.user_detail_tz_rl, "60"));
        // The birthday picker, confirmed as offered, saves today's date; the region picker's
        // default shows as 北京市北京市东城区.
        saved(() -> choose(a, R.id.user_detail_sr_rl, -1));
        saved(() -> choose(a, R.id.user_detail_szd_rl, -1));
        // Turns 隐身 on; the last step of the test turns it off again.
        saved(() -> click(a, R.id.rl_change_status));
        List<String> shown = profile(a);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("芳芳", "爱读书", "男", "已婚", "170 cm", "60 kg",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "北京市北京市东城区", "隐身:true")));
        // Pausing and resuming the main screen makes the tab show the new nickname.
        main.pause().resume();
        assertEquals("芳芳", ((TextView) main.get().findViewById(R.id.my_name_tv)).getText().toString());
        UserDetailActivity later = afterNextLogin();
        assertEquals(shown, profile(later));
        saved(() -> click(later, R.id.rl_change_status));
    }

    @Test
    public void anEditSendsTheOtherFieldsAsStoredNotAsShown() {
        UserDetailActivity a = afterNextLogin();
        List<String> before = profile(a);
        // The signature edit posts the other eight fields too; a fresh screen must show the same
        // profile as before.
        resendSignature(a);
        assertEquals(before, profile(afterNextLogin()));
    }

    @Test
    public void aFailedSwitchTurnsBackAndIsNotSentWithTheNextEdit() {
        UserDetailActivity a = afterNextLogin();
        List<String> before = profile(a);
        // With only UpdateMemberInfo failing, the switch tap shows 网络异常! and the switch goes back
        // to its old state.
        offline("UpdateMemberInfo");
        click(a, R.id.rl_change_status);
        waitForToast("网络异常!");
        assertEquals(before, profile(a));
        offline();
        // The next edit must not carry the failed switch value, so the profile after a new login
        // equals the starting one.
        resendSignature(a);
        assertEquals(before, profile(afterNextLogin()));
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedUploadedAndShownOnProfileAndTab() throws Exception {
        ActivityController<UserDetailActivity> detail = open(R.id.my_head_rl, UserDetailActivity.class);
        UserDetailActivity a = detail.get();
        for (String source : new String[]{"拍照", "从相册选择"}) {
            ShadowToast.reset();
            click(a, R.id.user_detail_tx_rl);
            clickText(popup(), source);
            // pick answers the camera app when the source started one, otherwise it ticks one
            // picture in the picker.
            pick(a, 1);
            waitForToast("修改成功!");
            String url = KMTLApp.getInstance().getUserInfo().getHeadImgUrl();
            // The stored URL names a cropped file, and the detail screen's drawee requests that
            // same URL.
            assertTrue(url, url.contains("crop_") && shows(a, R.id.user_detail_head_iv, url));
        }
        main.pause().resume();
        assertTrue(shows(main.get(), R.id.my_head_iv, KMTLApp.getInstance().getUserInfo().getHeadImgUrl()));
    }

    @Test
    public void builtInAvatarIsUploadedAndShownOnReturn() throws Exception {
        ActivityController<UserDetailActivity> detail = open(R.id.my_info_tv, UserDetailActivity.class);
        click(detail.get(), R.id.user_detail_tx_rl);
        clickText(popup(), "选择系统头像");
        SystemPhotoActivity photos = started(SystemPhotoActivity.class).get();
        // Position 2 of the grid is the picture whose bytes must match photo_3.png, fetched from
        // the stored URL below.
        click(((RecyclerView) photos.findViewById(R.id.rv_photo)).findViewHolderForAdapterPosition(2).itemView);
        clickText(dialog(), "确定");
        waitForToast("修改成功!");
        String url = KMTLApp.getInstance().getUserInfo().getHeadImgUrl();
        assertArrayEquals(photos.getAssets().open("photo_3.png").readAllBytes(), read(url));
        // Pausing and resuming the detail screen makes its drawee request the new URL.
        detail.pause().resume();
        assertTrue(shows(detail.get(), R.id.user_detail_head_iv, url));
    }
}
