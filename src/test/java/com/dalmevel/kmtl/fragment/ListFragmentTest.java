/*
 * Drives the column news list from end to end under Robolectric. openCell logs in, taps a home
 * grid cell and stores the started ColumnActivity and its XRecyclerView in two fields, which every
 * test except the binding test reads afterwards. The tests then page with pullUp, refresh with
 * setRefreshing and cut the list API with offline. They read rows through the ListSteps helpers,
 * which count only data rows and index them past the header slot. pictures reduces a row's image
 * views to one number, so a whole page can be compared with an expected array.
 */
package com.dalmevel.kmtl.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.tenColumn.ColumnActivity;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.delegate.ItemDelegate2;
import com.dalmevel.kmtl.entity.Information;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalmevel.kmtl.fragment.ListSteps.pullUp;
import static com.dalmevel.kmtl.fragment.ListSteps.row;
import static com.dalmevel.kmtl.fragment.ListSteps.rows;
import static com.dalmevel.kmtl.fragment.ListSteps.titles;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ListFragmentTest extends AppTestCase {

    /**
     * Set only by openCell, so each list test calls openCell before touching either field.
     */
    private ColumnActivity column;
    private XRecyclerView list;

    /**
     * Clears the HTTP cache so the first page comes from the backend, then blocks until exactly
     * firstRows data rows are bound. Cell 0 opens the news column here and cell 2 opens the
     * person-card column.
     */
    private void openCell(int cell, int firstRows) {
        loginAs("13800000001");
        clearHttpCache();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.main_gv_recycler);
        // The grid fills asynchronously, so without this wait getChildAt could return null.
        waitUntil(() -> grid.getChildCount() > 0);
        click(grid.getChildAt(cell));
        column = startedActivity(ColumnActivity.class);
        list = column.findViewById(R.id.recycler);
        waitUntil(() -> rows(list) == firstRows);
    }

    /**
     * Pops the oldest intent the application started, so each call consumes one intent and a
     * second call sees the next intent or null.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Visible pictures of a row; -1 for a row without them (text only). */
    private static int pictures(View row) {
        // The base is 1 when the row has the large image, -1 when it has no small image views (a
        // text-only row), and 0 otherwise. A three-picture row with all three images visible gives
        // 0 + 3 = 3, and a text row stays at -1.
        int n = row.findViewById(R.id.fre_img) != null ? 1 : row.findViewById(R.id.img_one) == null ? -1 : 0;
        for (int id : new int[]{R.id.img_one, R.id.img_two, R.id.img_three}) {
            // Only VISIBLE images count, so a reused row whose images were hidden adds nothing.
            n += row.findViewById(id) != null && row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void columnListShowsRowsByTypePagesRefreshesAndOpensNews() {
        openCell(0, 10);
        assertEquals("[工会要闻, 基层动态, 通知公告, 图片新闻, 视频新闻, 媒体聚焦]", texts(column.findViewById(R.id.column_indicator)).toString());
        // Expected picture counts for each first-page row, in order; the two -1 entries are the
        // text-only rows.
        int[] pictures = {1, 2, 1, 1, -1, 1, 1, 1, 1, -1};
        for (int i = 0; i < 10; i++) {
            assertEquals(pictures[i], pictures(row(list, i)));
        }
        // Loading more appends rows 11 to 20. Row 6 is checked again to show that first-page rows
        // keep their layout after the append.
        pullUp(list);
        waitUntil(() -> rows(list) == 20);
        assertEquals(3, pictures(row(list, 11)));
        assertEquals(1, pictures(row(list, 6)));
        pullUp(list);
        // The third page holds only three rows, 23 in all. The pull after it adds nothing, and
        // index 22 is the last title.
        waitUntil(() -> rows(list) == 23);
        pullUp(list);
        assertEquals("开展集体协商要约行动（工会要闻第23期）", titles(list).get(22));
        list.setRefreshing(true);
        // A refresh replaces all the pages with the first page again, so the count drops back to
        // 10.
        waitUntil(() -> rows(list) == 10);

        // The title view is taken before the click so its colour can be read afterwards, when the
        // opened item turns grey.
        TextView title = row(list, 4).findViewById(R.id.tv_title);
        click(row(list, 4));
        assertEquals("1005", started().getStringExtra("resourceId"));
        assertEquals(Color.parseColor("#b5b5b5"), title.getCurrentTextColor());
    }

    @Test
    public void aThreePictureRowBoundAgainWithoutCoversShowsNone() {
        Context context = RuntimeEnvironment.getApplication();
        ItemDelegate2 delegate = new ItemDelegate2();
        ViewHolder holder = ViewHolder.createViewHolder(context, new FrameLayout(context), delegate.getItemViewLayoutId());
        Information item = new Information();
        // With three covers the delegate shows all three images. Rebinding an item with no covers
        // into the same holder must hide them again, which gives 0 rather than 3, and not -1
        // because img_one still exists.
        for (int i = 0; i < 3; i++) {
            item.getCovers().add(backend().baseUrl() + "img/topic_5004_" + i + ".png");
        }
        delegate.convert(holder, item, 0);
        assertEquals(3, pictures(holder.itemView));
        delegate.convert(holder, new Information(), 0);
        assertEquals(0, pictures(holder.itemView));
    }

    @Test
    public void networkErrorsStopTheSpinnersAndKeepThePage() {
        openCell(0, 10);
        // Only GetConsultingInfoList fails, so both the refresh and the load-more must end in the
        // error toast.
        offline("GetConsultingInfoList");
        list.setRefreshing(true);
        waitForToast("网络异常,请重试");
        // Clears the recorded toasts so the next wait needs a new toast instead of matching the
        // refresh's.
        ShadowToast.reset();
        pullUp(list);
        waitForToast("网络异常,请重试");
        // With the backend restored, neither spinner text may remain, which means both failures
        // reset the header and the footer.
        offline();
        assertFalse(texts(list).contains("正在刷新..."));
        assertFalse(texts(list).contains("正在加载..."));
        pullUp(list);
        waitUntil(() -> rows(list) == 20);
        // Index 10 holds issue 11, so the retry fetched the second page: the failed load-more did
        // not move the page on.
        assertEquals("组织职工参加志愿服务（工会要闻第11期）", titles(list).get(10));
    }

    @Test
    public void personCardColumnListsCardsAndRecoversFromErrors() {
        // The person-card column shows a name and two labels per row, and its error toast ends in
        // "!".
        openCell(2, 10);
        assertEquals("[李建国, 全国劳动模范, 高级技师]", texts(row(list, 0)).toString());
        click(row(list, 1));
        assertEquals("1094", started().getStringExtra("resourceId"));
        offline("GetConsultingInfoList");
        list.setRefreshing(true);
        waitForToast("网络异常,请重试!");
        // The loading dialog must be closed after the failure rather than left over the list.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(texts(list).contains("正在刷新..."));
        ShadowToast.reset();
        pullUp(list);
        waitForToast("网络异常,请重试!");
        offline();
        pullUp(list);
        // After recovery, one more card loads, for 11 rows in all.
        waitUntil(() -> rows(list) == 11);
        assertEquals("[郑国栋, 技术能手, 车工]", texts(row(list, 10)).toString());
    }
}
