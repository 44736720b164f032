package com.dalmevel.kmtl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MySheetAdapter;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.List;

/**
 * A bottom action sheet: one row per item (its text), then 取消. The rows sit in a plain
 * RecyclerView, so the listener gets 0-based positions; the listener dismisses the sheet itself.
 * 取消 or a touch outside closes it.
 */
public class MySheetPop extends android.widget.PopupWindow {

    public MySheetPop(Context context, List<CommonModel> items, MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.my_sheet_pop, null);

        RecyclerView recyclerView = contentView.findViewById(R.id.my_sheet_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MySheetAdapter adapter = new MySheetAdapter(context, R.layout.my_sheet_item, items);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);

        contentView.findViewById(R.id.my_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
