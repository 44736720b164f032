package com.dalmevel.kmtl.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.wyjl.WyjlSelectTypeAdapter;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of types with a title and 确定. Tapping a row selects it (a check mark,
 * the others cleared); 确定 hands the selected item to the OnConfirmListener and closes the
 * dialog. With nothing selected, 确定 only closes it. The selection stays for the next show.
 */
public class SelectTypeDialog extends Dialog {

    public interface OnConfirmListener {
        void confirm(CommonModel cm);
    }

    private TextView tvTitle;
    private WyjlSelectTypeAdapter adapter;
    private List<CommonModel> list = new ArrayList<>();
    private OnConfirmListener confirmListener;

    public SelectTypeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_type);

        tvTitle = findViewById(R.id.select_type_title);
        RecyclerView recyclerView = findViewById(R.id.select_type_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new WyjlSelectTypeAdapter(context, R.layout.xjxc_select_type_item, list);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                for (CommonModel cm : list) {
                    cm.setSelect(false);
                }
                list.get(position).setSelect(true);
                adapter.setNewData(list);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.select_type_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CommonModel cm : list) {
                    if (cm.isSelect()) {
                        if (confirmListener != null) {
                            confirmListener.confirm(cm);
                        }
                        break;
                    }
                }
                dismiss();
            }
        });

        // 80% of the screen width.
        getWindow().setLayout(CommonUtils.getScreenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * The items shown; the dialog marks the chosen one through setSelect.
     */
    public void setList(List<CommonModel> list) {
        this.list = list;
        adapter.setNewData(list);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
