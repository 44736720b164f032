/*
 * Robolectric tests of the online submission screen opened from the home page's 在线投稿 cell. A
 * category is chosen and the button opens the posting form fragment. A photography work with one
 * photo is then posted and looked up among member 1's works on the backend. Posts without a
 * category or without text are refused.
 */
package com.dalmevel.kmtl.activity.wyjl.zxtg;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.fragment.wybz.ServiceCase;
import com.dalmevel.kmtl.fragment.zxtg.PostTgFragment;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.tools.PictureFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZxtgActivityTest extends ServiceCase {

    private static ZxtgActivity screen() {
        openCell(home(), "在线投稿");
        return startedActivity(ZxtgActivity.class);
    }

    /** Picks one photo of the pictures folder in the picker the form opens. */
    private static void addPhoto(ZxtgActivity zxtg, View form) throws Exception {
        // Writes an 8 by 8 PNG into the pictures folder so the picker lists it.
        try (FileOutputStream out = new FileOutputStream(new File(PictureFileUtils.getPicturesDir(zxtg), "photo.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the first cell of the image grid asks the screen for a picture.
        click(layout(form.findViewById(R.id.post_tg_img_recycler)).getChildAt(0));
        ShadowActivity.IntentForResult pick = shadowOf(zxtg).getNextStartedActivityForResult();
        // The picker is built from the requested intent, so it runs with the options the form
        // asked for.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        first(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 1, 1);
        click(picker.getWindow().getDecorView().findViewWithTag("done"));
        // The picker's result is handed back to the screen by hand, carrying the picked file to
        // the form.
        shadowOf(zxtg).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPhotographyWorkWithAPhotoIsPostedAsTheUsersWork() throws Exception {
        ZxtgActivity zxtg = screen();
        choose(zxtg.findViewById(R.id.container_ll), R.id.zxtg_select_type_ll, "摄影类别");
        click(zxtg, R.id.zxtg_select_type_btn);
        View form = fragment(zxtg, PostTgFragment.class).getView();
        assertTrue(texts(form).contains("摄影类别"));
        // The nano-time suffix makes the text unique, so the server check cannot match an older
        // post.
        String text = "滇池晨光" + System.nanoTime();
        type(form, R.id.post_tg_et_content, text);
        addPhoto(zxtg, form);
        click(form.findViewById(R.id.post_tg_btn_send));
        waitForToast("提交成功!");
        // Tapping the type button again must keep the form on the same category.
        click(zxtg, R.id.zxtg_select_type_btn);
        assertTrue(texts(fragment(zxtg, PostTgFragment.class).getView()).contains("摄影类别"));
        // Member 1's works of Type 3 must contain the text followed later by a stored name ending
        // in _photo.png, the picked file's name with a prefix.
        String works = get(backend().baseUrl() + "api2/ConsultingInfoApi/GetMyShow?uid=1&Type=3&PageSize=100");
        assertTrue(works.matches(".*" + text + ".*_photo\\.png.*"));
    }

    @Test
    public void aMissingTypeOrTextIsRefused() {
        ZxtgActivity zxtg = screen();
        // Without a category the button is refused.
        click(zxtg, R.id.zxtg_select_type_btn);
        waitForToast("请选择类型!");
        choose(zxtg.findViewById(R.id.container_ll), R.id.zxtg_select_type_ll, "文学类别");
        click(zxtg, R.id.zxtg_select_type_btn);
        // An empty text is refused by the form.
        click(zxtg, R.id.post_tg_btn_send);
        waitForToast("内容不能为空!");
    }
}
