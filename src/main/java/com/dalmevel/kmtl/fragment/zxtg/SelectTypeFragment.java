/*
 * First step of a submission flow hosted by ZxtgActivity. init fills a SelectTypeDialog with four
 * categories, each a CommonModel pairing a label with a type number from 1 to 4. Picking one in
 * the dialog calls confirm, which stores the model as the TextView's tag and shows its label. The
 * submit button reads the tag back and asks the activity to swap in PostTgFragment with the chosen
 * type and label, or shows a toast if nothing was chosen yet.
 */
package com.dalmevel.kmtl.fragment.zxtg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.zxtg.ZxtgActivity;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.view.SelectTypeDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelectTypeFragment extends BaseFragment implements SelectTypeDialog.OnConfirmListener{
    @ViewInject(R.id.zxtg_select_type_tv)
    TextView tvType;
    ZxtgActivity zxtgActivity;
    SelectTypeDialog dialog;
    List<CommonModel> list;
    @Override
    protected void init(Bundle savedInstanceState) {
        // The cast means the fragment must be hosted by ZxtgActivity; any other host throws
        // ClassCastException here.
        zxtgActivity = (ZxtgActivity) getActivity();
        dialog = new SelectTypeDialog(mContext);
        dialog.setTitle("请选投稿类别");
        list = new ArrayList<>();
        list.add(new CommonModel("文学类别",1));
        list.add(new CommonModel("书画类别",2));
        list.add(new CommonModel("摄影类别",3));
        list.add(new CommonModel("才艺展示",4));
        dialog.setList(list);
        dialog.setConfirmListener(this);
    }
    /**
     * xUtils routes clicks on the listed ids to this method. The row opens the category dialog,
     * and the button moves on to the posting step.
     */
    @Event({R.id.zxtg_select_type_ll,R.id.zxtg_select_type_btn,R.id.zxtg_select_type_btn})
    private void click(View v){
        switch (v.getId()){
            case R.id.zxtg_select_type_ll:
                dialog.show();
                break;
            case R.id.zxtg_select_type_btn:
                // The tag is the only record of the choice and stays null until confirm has run.
                CommonModel cm = (CommonModel) tvType.getTag();
                if (cm == null) {showToast("请选择类型!",false); return;}
                zxtgActivity.replaceFragment(PostTgFragment.newInstance(cm.getType(), cm.getText()));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_select_type;
    }

    @Override
    public void confirm(CommonModel cm) {
        // The whole model is stored, not just the text, because the button handler needs both the
        // type and the label to build PostTgFragment.
        tvType.setTag(cm);
        tvType.setText(cm.getText());
    }
}
