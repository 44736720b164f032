/*
 * Tests the grant query form on the service column. choose picks a query type, and search presses
 * the query button and waits out the progress dialog. The tests then check the result rows, the
 * detail screen and the case where the range finds nothing.
 */
package com.dalmevel.kmtl.fragment.wybz;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.bz.BzDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BzcxFragmentTest extends ServiceCase {

    /**
     * Waits for the progress dialog to close so the results are bound before the list is laid out
     * and returned.
     */
    private static RecyclerView search(View form) {
        click(form.findViewById(R.id.btn_check));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return layout(form.findViewById(R.id.xrv_result));
    }

    @Test
    public void aStudyGrantOfThisMonthOpensItsDetails() {
        View form = columnTab("职工服务", "补助查询", BzcxFragment.class).getView();
        // The chosen type must show on the form.
        choose(form, R.id.bzcx_select_type_ll, "助学查询");
        assertTrue(texts(form).contains("助学"));
        RecyclerView list = search(form);
        assertTrue(texts(list).containsAll(Arrays.asList("助学补助", "2000元")));
        // The result must show the 2000元 record, and 1500元 must not appear.
        assertFalse(texts(list).contains("1500元"));
        click(rowWith(list, "2000元"));
        assertTrue(texts(startedActivity(BzDetailActivity.class).findViewById(android.R.id.content))
                .containsAll(Arrays.asList("助学补助", "市总工会", "张伟", "张小明（子女）", "金秋助学", "2000元")));
    }

    @Test
    public void theQueryNeedsATypeAndSaysSoWhenTheRangeHoldsNothing() {
        View form = columnTab("职工服务", "补助查询", BzcxFragment.class).getView();
        // A query made before choosing a type is refused with a toast.
        click(form.findViewById(R.id.btn_check));
        waitForToast("请选择查询类型");

        choose(form, R.id.bzcx_select_type_ll, "助医查询");
        click(rowWith(search(form), "3000元"));
        View detail = startedActivity(BzDetailActivity.class).findViewById(android.R.id.content);
        // For this medical grant the detail screen hides the ll_sub_object section.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_sub_object).getVisibility());

        click(form.findViewById(R.id.tv_end_date));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = first(picker, NumberPicker.class);
        // Moves the end date's year back by one through the picker's listener, then submits it, so
        // the range holds no grants.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), year.getValue() - 1);
        click(picker.findViewWithTag("submit"));
        search(form);
        waitForToast("未查询到补助记录");
        // When nothing is found, the result section stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.ll_result).getVisibility());
    }
}
