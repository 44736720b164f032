/*
 * Builds six JzModel entries from the parallel arrays NAMES, CODES and ICONS, and shows them in a
 * three-column grid. Tapping an entry opens MatrixListActivity with the entry's name as the title
 * and its single code as "code". The arrays are read by the same index, so they must keep the same
 * order, and CODES and ICONS must be at least as long as NAMES.
 */
package com.dalmevel.kmtl.fragment.matrix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.matrix.MatrixListActivity;
import com.dalmevel.kmtl.adapter.matrix.MatrixTypeAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.JzModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 基层矩阵: a fixed grid of union kinds. A kind opens MatrixListActivity, which lists the unions
 * whose parent code ("pid") is the kind's code.
 */
public class MatrixFragment extends BaseFragment {

    /**
     * Filled by xUtils view injection from fragment_matrix; init uses it.
     */
    @ViewInject(R.id.matrix_type_recycler)
    private RecyclerView recycler;

    /**
     * init appends entries here, and the click listener reads them by grid position.
     */
    private List<JzModel> jzModels = new ArrayList<>();

    /**
     * Names, codes and icons of the kinds, by index.
     */
    private static final String[] NAMES = {"县(市)区总工会", "产业工会", "市直机关工会", "国有企业工会",
            "非公企业工会", "社会组织工会"};
    /**
     * Each code is passed on as the list screen's parent code; CODES[i] belongs to NAMES[i] and
     * ICONS[i].
     */
    private static final String[] CODES = {"1", "2", "3", "4", "5", "6"};
    private static final int[] ICONS = {android.R.drawable.ic_menu_mapmode, android.R.drawable.ic_menu_manage,
            android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_myplaces,
            android.R.drawable.ic_menu_compass, android.R.drawable.ic_menu_share};

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_matrix;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The loop runs NAMES.length times; for example, i = 2 gives "市直机关工会" with code "3" and
        // the agenda icon.
        for (int i = 0; i < NAMES.length; i++) {
            JzModel jzModel = new JzModel();
            jzModel.setName(NAMES[i]);
            // A resource URI, as ImgAdapter builds them for Fresco.
            jzModel.setImg("res://" + mContext.getPackageName() + "/" + ICONS[i]);
            // Each model carries a one-element code list, and the click handler reads element 0.
            ArrayList<String> codeList = new ArrayList<>();
            codeList.add(CODES[i]);
            jzModel.setCodeList(codeList);
            jzModels.add(jzModel);
        }
        // With three columns, the six kinds fill two rows.
        recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        MatrixTypeAdapter adapter = new MatrixTypeAdapter(mContext, R.layout.matrix_type_item, jzModels);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A plain RecyclerView: the position is the index into jzModels.
                JzModel jzModel = jzModels.get(position);
                mIntent = new Intent(mContext, MatrixListActivity.class);
                mIntent.putExtra("title", jzModel.getName());
                // MatrixListActivity sends this as "pid" to QueryUnionList.
                mIntent.putExtra("code", jzModel.getCodeList().get(0));
                startActivity(mIntent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        recycler.setAdapter(adapter);
    }
}
