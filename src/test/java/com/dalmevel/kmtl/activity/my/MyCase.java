package com.dalmevel.kmtl.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.tools.PictureFileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the 我的 tab's tests (account 13800000003): the tab, popups and dialogs, the picture
 * picker, lists scrolled to their end, and requests that fail as with no network.
 */
public abstract class MyCase extends AppTestCase {
    protected static final String ME = "13800000003";
    protected ActivityController<MainActivity> main;

    /** Logs in and shows MainActivity's 我的 tab. */
    protected MainActivity myTab() {
        loginAs(ME);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(((ViewGroup) main.get().findViewById(R.id.tabmain_indicator)).getChildAt(3));
        return main.get();
    }

    /** Taps a row of the 我的 tab and returns the screen it opened. */
    protected <T extends Activity> ActivityController<T> open(int row, Class<T> type) {
        click(myTab(), row);
        return started(type);
    }

    /** The screen the app started last, shown. */
    protected static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static byte[] read(String url) throws Exception {
        return new URL(url).openStream().readAllBytes();
    }

    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the clickable view that shows the text. */
    protected static void clickText(View root, String text) {
        View view = find(root, TextView.class, text);
        assertTrue(text, view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The caller's next start for a result of the given kind; Robolectric also lists other starts there. */
    protected static ShadowActivity.IntentForResult startedForResult(Activity caller, Predicate<Intent> kind) {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (kind.test(next.intent)) {
                return next;
            }
        }
        return null;
    }

    /** Answers the picker the caller started: a photo from the camera app, or n pictures ticked and 完成. */
    public static void pick(Activity caller, int n) throws Exception {
        ShadowActivity.IntentForResult started = startedForResult(caller,
                i -> PictureSelectorActivity.class.getName().equals(i.getComponent().getClassName()));
        for (int i = 0; i < n; i++) {
            picture(new File(PictureFileUtils.getPicturesDir(caller), "p" + i + ".png"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult camera = startedForResult(picker, i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
        if (camera != null) {
            Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            picture(new File(PictureFileUtils.getPicturesDir(caller), photo.getLastPathSegment()));
            shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        } else {
            for (int i = 1; i <= n; i++) {
                find(picker.getWindow().getDecorView(), GridView.class, null).performItemClick(null, i, i);
            }
            click(picker.getWindow().getDecorView().findViewWithTag("done"));
        }
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Whether the drawee's image request (named in its controller's text) is for the URL. */
    protected static boolean shows(Activity activity, int id, String url) {
        return String.valueOf(((SimpleDraweeView) activity.findViewById(id)).getController()).contains(url);
    }

    /** Scrolls to the list's end as a user does, which loads more when the list offers more. */
    protected static List<String> scrollToEnd(XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        return texts(list);
    }

    /** A load-more that fails shows the message; the next one brings the row of the next page. */
    protected static void loadMoreRecovers(XRecyclerView list, String path, String message, String nextRow) {
        offline(path);
        scrollToEnd(list);
        waitForToast(message);
        offline();
        waitUntil(() -> scrollToEnd(list).contains(nextRow));
    }
}
