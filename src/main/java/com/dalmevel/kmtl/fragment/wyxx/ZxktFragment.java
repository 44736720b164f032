/*
 * Fills two horizontal rows in fragment_zxkt with the same seven default CommonModel entries. Each
 * row gets its own LinearLayoutManager, an 8 dp white GridDividerItemDecoration and its own
 * ZxktRecyclerAdapter built on the zxkt_clv_item layout. Both adapters are given the same list
 * object. The class is marked @Deprecated.
 */
package com.dalmevel.kmtl.fragment.wyxx;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.ZxktRecyclerAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

@Deprecated
public class ZxktFragment extends BaseFragment {
    @ViewInject(R.id.zxkt_zx_recycler)
    RecyclerView recyclerView;
    @ViewInject(R.id.zxkt_sp_recycler)
    RecyclerView spRecycler;

    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        // The divider width is given in dp and passed through CommonUtils.dip2px before it reaches
        // the decoration, so the gap follows the screen density.
        recyclerView.addItemDecoration(new GridDividerItemDecoration(CommonUtils.dip2px(mContext, 8), Color.WHITE));
        // Seven default-constructed CommonModel objects are added. This one list object is handed
        // to both adapters below.
        List<CommonModel> list = new ArrayList<>();
        list.add(new CommonModel());
        list.add(new CommonModel());
        list.add(new CommonModel());
        list.add(new CommonModel());
        list.add(new CommonModel());
        list.add(new CommonModel());
        list.add(new CommonModel());
        ZxktRecyclerAdapter adapter = new ZxktRecyclerAdapter(mContext, R.layout.zxkt_clv_item, list);
        recyclerView.setAdapter(adapter);
        // The second row needs its own layout manager because a RecyclerView LayoutManager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager spLlm = new LinearLayoutManager(mContext);
        spLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
        spRecycler.setLayoutManager(spLlm);
        spRecycler.addItemDecoration(new GridDividerItemDecoration(CommonUtils.dip2px(mContext, 8), Color.WHITE));
        ZxktRecyclerAdapter spAdapter = new ZxktRecyclerAdapter(mContext, R.layout.zxkt_clv_item, list);
        spRecycler.setAdapter(spAdapter);


    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_zxkt;
    }


}
