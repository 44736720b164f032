/*
 * Shows a fixed list of six suggestion types as a single-choice list and returns the chosen text
 * to the caller. Tapping a row clears every flag, marks that row and records its text in
 * selectType. The send button returns that text as the "type" extra with RESULT_OK. Cancel closes
 * without a result.
 */
package com.dalmevel.kmtl.activity.wyjl.xjxc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.wyjl.WyjlSelectTypeAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_xjxc_select_type)
public class XjxcSelectTypeActivity extends BaseActivity {

    @ViewInject(R.id.xjxc_select_type_recycler)
    RecyclerView recycler;
    List<CommonModel> list;
    WyjlSelectTypeAdapter adapter;
    /**
     * Starts empty, so pressing send before any row is tapped is rejected. Once set, it holds the
     * text of the last tapped row.
     */
    String selectType = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("建议类型");
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        list = new ArrayList<>();
        list.add(new CommonModel("安全",false));
        list.add(new CommonModel("生产",false));
        list.add(new CommonModel("经营",false));
        list.add(new CommonModel("建设",false));
        list.add(new CommonModel("稳定",false));
        list.add(new CommonModel("其他",false));
        adapter = new WyjlSelectTypeAdapter(mContext,R.layout.xjxc_select_type_item,list);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clears every entry before toggling the tapped one, so at most one row is marked.
                // Because the loop has just cleared the tapped row, the toggle always sets it to
                // true.
                for(CommonModel cm : list){
                    cm.setSelect(false);
                }
                list.get(position).setSelect(!list.get(position).isSelect());
                // Set from the tapped row every time, so the returned text always matches the
                // highlighted row.
                selectType = list.get(position).getText();
                adapter.setNewData(list);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Event({R.id.tv_cancel,R.id.tv_send})
    private void click(View v){
        switch(v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_send:
                // With nothing chosen, a toast is shown and the screen stays open so the user can
                // still pick.
                if(TextUtils.isEmpty(selectType)){
                    showToast("请选择类型!",false);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("type", selectType);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

}
