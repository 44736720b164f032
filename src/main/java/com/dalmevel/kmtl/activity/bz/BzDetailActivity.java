/*
 * Shows the details of one subsidy record. The record arrives as a serializable SubsidyModel under
 * the "subsidyModel" extra, and init copies its fields into the text views once. The
 * subsidy-object row and its divider are shown only for subsidy type "1". tv_title comes from
 * BaseActivity, and the back button finishes the screen.
 */
package com.dalmevel.kmtl.activity.bz;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.entity.SubsidyModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bz_detail)
public class BzDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_sub_unit)
    private TextView tv_sub_unit;
    @ViewInject(R.id.tv_sub_name)
    private TextView tv_sub_name;
    @ViewInject(R.id.tv_sub_object)
    private TextView tv_sub_object;
    @ViewInject(R.id.tv_sub_project)
    private TextView tv_sub_project;
    @ViewInject(R.id.tv_sub_money)
    private TextView tv_sub_money;
    @ViewInject(R.id.tv_sub_date)
    private TextView tv_sub_date;

    @ViewInject(R.id.ll_sub_object)
    private LinearLayout ll_sub_object;
    @ViewInject(R.id.view_split)
    private View view_split;


    /**
     * Read from the intent in init; the caller must supply it under "subsidyModel", or the first
     * getter call fails.
     */
    private SubsidyModel subsidyModel = null;
    @Override
    protected void init(Bundle savedInstanceState) {
        subsidyModel = (SubsidyModel) getIntent().getSerializableExtra("subsidyModel");
        tv_title.setText(subsidyModel.getTypeName());
        tv_sub_unit.setText(subsidyModel.getCompany());
        tv_sub_name.setText(subsidyModel.getName());
        // Only type "1" reveals the object row and its divider. Any other value, such as "2",
        // leaves both as the layout defines them.
        if("1".equals(subsidyModel.getSubsidyType())) {
            tv_sub_object.setText(subsidyModel.getSubsidyObject());
            ll_sub_object.setVisibility(View.VISIBLE);
            view_split.setVisibility(View.VISIBLE);
        }
        tv_sub_project.setText(subsidyModel.getProjectName());
        // Appends the yuan character, so an amount of 100 shows as "100元".
        tv_sub_money.setText(subsidyModel.getAmount()+"元");
        tv_sub_date.setText(subsidyModel.getTime());
    }


    @Event(value = {R.id.tv_back})
    private void onMyClick(View view){
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            default:break;
        }
    }

}
