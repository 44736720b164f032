/*
 * Walks the union directory from Main's second tab. The kind grid must list six kinds, and its
 * fifth cell opens a union list whose second row is checked. A refresh while QueryUnionList is
 * offline must raise the network toast and keep the two rows. The first row then opens a union
 * screen with three tabs whose first list holds one news title.
 */
package com.dalmevel.kmtl.activity.matrix;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalmevel.kmtl.AppTestCase;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.fragment.ListSteps;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dalmevel.kmtl.fragment.ListSteps.row;
import static com.dalmevel.kmtl.fragment.ListSteps.rows;
import static org.junit.Assert.assertEquals;

public class MatrixTest extends AppTestCase {

    @Test
    public void kindListsItsUnionsAndAUnionShowsThreeTabs() {
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(1));
        RecyclerView grid = main.findViewById(R.id.matrix_type_recycler);
        ListSteps.layout(grid);
        assertEquals("[县(市)区总工会, 产业工会, 市直机关工会, 国有企业工会, 非公企业工会, 社会组织工会]", texts(grid).toString());
        click(grid.getChildAt(4));
        MatrixListActivity unions = startedActivity(MatrixListActivity.class);
        assertEquals("非公企业工会", texts(unions.findViewById(R.id.tv_title)).get(0));
        XRecyclerView list = unions.findViewById(R.id.xrv_matrix_list);
        waitUntil(() -> rows(list) == 2);
        assertEquals("[商贸企业联合工会]", texts(row(list, 1)).toString());
        // Only requests whose URL contains QueryUnionList go to the closed port, so just the
        // refresh fails; offline() afterwards restores the network before the union is opened.
        offline("QueryUnionList");
        list.setRefreshing(true);
        waitForToast("网络异常!");
        // A failed refresh keeps the rows already shown instead of emptying the list.
        assertEquals(2, rows(list));
        offline();

        click(row(list, 0));
        JzChildActivity union = startedActivity(JzChildActivity.class);
        assertEquals("物流园区联合工...", texts(union.findViewById(R.id.tv_title)).get(0));
        assertEquals("[工会动态, 职工风采, 帮扶救助]", texts(union.findViewById(R.id.jd_child_indicator)).toString());
        XRecyclerView news = union.findViewById(R.id.recycler);
        // The news list is filled from the server's answer on the main looper, so its rows are
        // waited for before the titles are read.
        waitUntil(() -> rows(news) == 1);
        assertEquals("[组织职工参加志愿服务（物流园区联合工会工会动态第1期）]", ListSteps.titles(news).toString());
    }
}
