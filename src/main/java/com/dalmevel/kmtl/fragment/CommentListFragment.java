/*
 * Shows a comment list in a pull-to-refresh recycler filled with seven default-constructed
 * CommentModel rows, without loading data from anywhere.
 */
package com.dalmevel.kmtl.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.CommentAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.entity.CommentModel;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CommentListFragment extends BaseFragment{

    @ViewInject(R.id.recycler)
    private  XRecyclerView recycler;
    private List<CommentModel> dataList;
    private CommentAdapter adapter;

    /**
     * Stores the news code under the "code" argument key, which travels with the fragment through
     * setArguments.
     */
    public static CommentListFragment newInstance(String newsCode){
        CommentListFragment fg = new CommentListFragment();
        Bundle bd = new Bundle();
        bd.putString("code",newsCode);
        fg.setArguments(bd);
        return fg;
    }
    @Override
    public void init(Bundle savedInstanceState) {
        CommonUtils.setXRecyclerViewAttribute(mContext,recycler);
        dataList = new ArrayList<>();
        // Seven default-constructed rows give the adapter items to render with the
        // comment_list_item layout.
        dataList.add(new CommentModel());
        dataList.add(new CommentModel());
        dataList.add(new CommentModel());
        dataList.add(new CommentModel());
        dataList.add(new CommentModel());
        dataList.add(new CommentModel());
        dataList.add(new CommentModel());
        adapter = new CommentAdapter(mContext,R.layout.comment_list_item,dataList);
        recycler.setAdapter(adapter);
        // Load-more is switched off, so the refresh callback is the one the list acts on.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads nothing; a Handler on the calling thread just ends the refresh
                // indicator after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycler.refreshComplete();
                    }
                },3000);
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.common_recycler;
    }
}
