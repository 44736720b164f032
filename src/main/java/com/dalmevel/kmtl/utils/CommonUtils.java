package com.dalmevel.kmtl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.view.sweetalert.SweetAlertDialog;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Static helpers shared by the screens: device id, cache, dialogs, drawables, read marks, sizes
 * and the common styling of lists, tab bars and pickers.
 */
public class CommonUtils {

    /**
     * ACache key of the generated device id, used when the system gives no ANDROID_ID.
     */
    private static final String DEVICE_ID_KEY = "kmtl_device_id";

    /**
     * SharedPreferences file and key holding the ids of the items already opened.
     */
    private static final String CLICK_STATUS_SP = "kmtl_click_status";
    private static final String CLICK_STATUS_KEY = "click_ids";

    /**
     * A stable id for this device, sent as the "did" header. It is the system's ANDROID_ID; when
     * there is none, a UUID is generated once and kept in ACache, so later starts give the same
     * id.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            ACache aCache = getAcache(context);
            deviceId = aCache.getAsString(DEVICE_ID_KEY);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                aCache.put(DEVICE_ID_KEY, deviceId);
            }
        }
        return deviceId;
    }

    public static ACache getAcache(Context context) {
        return ACache.get(context);
    }

    /**
     * A progress dialog showing title. The caller shows and dismisses it.
     */
    public static SweetAlertDialog getLoadingDialog(Context context, String title) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(title);
        return dialog;
    }

    /**
     * A warning dialog asking message, with 确定 and 取消. 取消 closes it; onConfirm runs on 确定
     * and dismisses the dialog itself.
     */
    public static SweetAlertDialog getConfirmDialog(Context context, String message, SweetAlertDialog.OnSweetClickListener onConfirm) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("提示");
        dialog.setContentText(message);
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        dialog.showCancelButton(true);
        dialog.setConfirmClickListener(onConfirm);
        return dialog;
    }

    /**
     * The drawable with its bounds set to its intrinsic size, ready for setCompoundDrawables.
     */
    public static Drawable getResDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(KMTLApp.getInstance(), resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * True when the item with this id was opened before (its title then shows grey).
     */
    public static boolean getClickStatus(String id) {
        return getClickIds().contains(id);
    }

    /**
     * Remembers that the item with this id was opened. The ids survive restarts.
     */
    public static void setClickStatus(String id) {
        Set<String> ids = new HashSet<>(getClickIds());
        if (ids.add(id)) {
            getClickStatusSp().edit().putStringSet(CLICK_STATUS_KEY, ids).apply();
        }
    }

    private static SharedPreferences getClickStatusSp() {
        return KMTLApp.getInstance().getSharedPreferences(CLICK_STATUS_SP, Context.MODE_PRIVATE);
    }

    private static Set<String> getClickIds() {
        return getClickStatusSp().getStringSet(CLICK_STATUS_KEY, new HashSet<String>());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Common list setup: pull-to-refresh on, load-more off (the lists turn it on after a full
     * page), and the grey arrow in the refresh header.
     */
    public static void setXRecyclerViewAttribute(Context context, XRecyclerView xRecyclerView) {
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
    }

    /**
     * Tab text white when selected and #bddcef otherwise, size 18 in both states, and a white
     * bar 3dp high and 13dp wide under the selected tab. Does nothing when scv is null.
     */
    public static void setScrollIndicatorViewAttribute(Context context, ScrollIndicatorView scv) {
        if (scv != null) {
            float unSelectSize = 18;
            scv.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.WHITE,
                    Color.parseColor("#bddcef")).setSize(unSelectSize, unSelectSize));
            ColorBar cb = new ColorBar(context, Color.WHITE, dip2px(context, 3));
            cb.setWidth(dip2px(context, 13));
            scv.setScrollBar(cb);
        }
    }

    /**
     * A one-column picker over the texts of list, titled title. options1 of the listener is the
     * index in list. The caller shows it.
     */
    public static OptionsPickerView getCommonPicker(Context context, List<CommonModel> list, String title,
                                                    OptionsPickerView.OnOptionsSelectListener listener) {
        List<String> texts = new ArrayList<>();
        for (CommonModel cm : list) {
            texts.add(cm.getText());
        }
        OptionsPickerView pickerView = new OptionsPickerView.Builder(context, listener)
                .setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pickerView.setPicker(texts, null, null);
        return pickerView;
    }

    /**
     * The text of an asset file (UTF-8); "" when it cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The on-screen rects of the list's cells, in the order they are laid out (the adapter order
     * of the shown cells). Empty when nothing is laid out.
     */
    public static ArrayList<Rect> getRecyclerImgListRect(RecyclerView recyclerView) {
        ArrayList<Rect> rects = new ArrayList<>();
        int[] location = new int[2];
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            child.getLocationOnScreen(location);
            rects.add(new Rect(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight()));
        }
        return rects;
    }
}
