package com.dalmevel.kmtl.fragment.jypt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Steps shared by the friends and chat tests: the hub, list rows, and asking the stand-in directly. */
public abstract class JyptTestCase extends AppTestCase {

    /** The stand-in's answer to an API call made as member uid; params are name, value pairs. */
    public static JSONObject api(String path, int uid, String... params) {
        StringBuilder url = new StringBuilder(backend().baseUrl()).append("api2/AccountApi/").append(path).append("?uid=").append(uid);
        try {
            for (int i = 0; i < params.length; i += 2) {
                url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            try (InputStream in = new URL(url.toString()).openStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The values of one key over the stand-in's result list (list_Member or list). */
    public static List<String> column(JSONObject answer, String listKey, String key) {
        JSONArray a = answer.optJSONObject("result").optJSONArray(listKey);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i).optString(key));
        }
        return out;
    }

    public static JyptActivity openHub() {
        return Robolectric.buildActivity(JyptActivity.class).setup().get();
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycler);
    }

    /** The row at an adapter position (0 is the refresh header), after a layout pass. */
    public static View row(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the visible view under root that shows the text. */
    public static void clickText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            click(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The texts the list shows, after a layout pass. */
    public static List<String> rows(RecyclerView recycler) {
        row(recycler, 0);
        return texts(recycler);
    }

    /** The texts of one view id over the list's rows, top to bottom. */
    public static List<String> column(RecyclerView recycler, int id) {
        row(recycler, 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView tv = recycler.getChildAt(i).findViewById(id);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }
}
