/*
 * The constructor builds the whole sheet: four fixed CommonModel rows, each a label with a type
 * number, are shown through MySheetAdapter. A row tap starts AddZsActivity for a result and then
 * dismisses the sheet, while the cancel view only dismisses it. The window is sized last, once the
 * content view exists.
 */
package com.dalmevel.kmtl.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.my.AddZsActivity;
import com.dalmevel.kmtl.activity.my.MyZsActivity;
import com.dalmevel.kmtl.adapter.MySheetAdapter;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加展示: a bottom sheet of the showcase kinds (types 1 文学, 2 书画, 3 摄影, 4 才艺, as in
 * 在线投稿). A tap opens AddZsActivity for that kind with request code MyZsActivity.ADD_ZS_TYPE, so
 * its RESULT_OK reloads MyZsActivity's list.
 */
public class AddZsDialog extends Dialog {

    /**
     * Kept so startActivityForResult runs on this activity and its onActivityResult gets the
     * RESULT_OK.
     */
    private Activity activity;
    private List<CommonModel> list;

    public AddZsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_zs);

        // List order fixes the row order: position 0 is type 1, so a tap on position 2 sends type
        // 3 and title 摄影类别.
        list = new ArrayList<>();
        list.add(new CommonModel("文学类别", 1));
        list.add(new CommonModel("书画类别", 2));
        list.add(new CommonModel("摄影类别", 3));
        list.add(new CommonModel("才艺展示", 4));

        RecyclerView recyclerView = findViewById(R.id.add_zs_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        MySheetAdapter adapter = new MySheetAdapter(activity, R.layout.my_sheet_item, list);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter was given this same list, so position indexes it directly.
                CommonModel cm = list.get(position);
                // The same extras AddZsActivity.start puts, but started for a result.
                Intent intent = new Intent(AddZsDialog.this.activity, AddZsActivity.class);
                intent.putExtra("type", cm.getType());
                intent.putExtra("title", cm.getText());
                AddZsDialog.this.activity.startActivityForResult(intent, MyZsActivity.ADD_ZS_TYPE);
                // Dismissed after starting, so the sheet is already gone when the result comes
                // back.
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.add_zs_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Full width at the bottom of the screen.
        Window window = getWindow();
        // The width fills the screen and the height follows the rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
