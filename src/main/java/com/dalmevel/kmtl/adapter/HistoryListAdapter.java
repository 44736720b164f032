/*
 * Lists saved search terms, each with a delete icon and a tappable row that opens
 * SearchListActivity for that term. Deleting removes the term from the shown list and from the
 * mData list given to the constructor. It also removes the term from the comma-joined history
 * stored in ACache under "XZ_LS", and deletes that key when nothing is left.
 */
package com.dalmevel.kmtl.adapter;

import android.content.Context;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.search.SearchListActivity;
import com.dalmevel.kmtl.base.adapter.CommonAdapter;
import com.dalmevel.kmtl.base.adapter.base.ViewHolder;
import com.dalmevel.kmtl.utils.ACache;
import com.dalmevel.kmtl.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends CommonAdapter<String> {
    /**
     * Keeps the constructor's full list, so deletes still reach it after the base class's
     * displayed mDatas is swapped for a filtered list.
     */
    private List<String> mData = null;
    private ACache aCache;

    public HistoryListAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
        this.mData = datas;
    }

    @Override
    protected void convert(ViewHolder helper, final String item, int i) {
        // The cache is fetched on every bind and captured for use by the delete handler.
        aCache = CommonUtils.getAcache(mContext);
        helper.setText(R.id.tv_history,item);
        helper.setTag(R.id.img_del,item);
        helper.setOnClickListener(R.id.img_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The term is read from the view's tag rather than the captured item, so it
                // matches the row the view currently shows.
                String item = v.getTag() + "";
                // While typing filters the history, the adapter shows another list than mData.
                if (mDatas != mData) {
                    mDatas.remove(item);
                }
                // Matches are removed from mData by index through remove, which also refreshes the
                // list.
                for(int i= 0; i < mData.size();i++) {
                    if(item.equals(mData.get(i))){
                        remove(i);
                        notifyDataSetChanged();
                    }

                }
                // Drop the entry from the comma-separated history kept in the cache
                List<String> list = new ArrayList<>();
                // Parses the stored history. For example, "a,b," splits into ["a","b"], because
                // String.split drops trailing empty strings.
                String[] tmpHistory = aCache.getAsString("XZ_LS").split(",");
                for (int k = 0; k < tmpHistory.length; k++) {
                    list.add(tmpHistory[k]);
                }
                for(int y= 0; y < list.size();y++){
                    if(item.equals(list.get(y))){
                        list.remove(y);
                    }
                }
                // Rebuilds the history with a comma after each term, e.g. ["a","c"] becomes
                // "a,c,". An empty list deletes the key instead.
                if (list.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int r = 0; r < list.size(); r++) {
                        sb.append(list.get(r) + ",");
                    }
                    aCache.put("XZ_LS", sb.toString());
                } else {
                    aCache.remove("XZ_LS");
                }
            }
        });
        helper.setTag(R.id.rl,item);
        helper.setOnClickListener(R.id.rl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's tag holds the term, so the click opens results for whatever term the
                // reused view is showing.
                mContext.startActivity(SearchListActivity.jumpActivity(mContext, view.getTag() + ""));
            }
        });
    }

    public void remove(int i) {
        mData.remove(i);
        notifyDataSetChanged();
    }
}
