/*
 * Hosts three tabs of MyZsFragment, created with the arguments "1", "2" and "3" and titled in the
 * same order, bound to a scrolling indicator over a ViewPager. The right-hand icon opens
 * AddZsDialog. A RESULT_OK result for request code ADD_ZS_TYPE makes the visible tab reload
 * through getData.
 */
package com.dalmevel.kmtl.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MyIndicatorAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.fragment.my.MyZsFragment;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.view.AddZsDialog;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_zs)
@Deprecated
public class MyZsActivity extends BaseActivity {

    @ViewInject(R.id.my_zs_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.my_zs_viewPager)
    ViewPager vp;
    @ViewInject(R.id.iv_right)
    ImageView ivRight;
    /**
     * Request code compared in onActivityResult; a result for any other code, or without
     * RESULT_OK, is ignored.
     */
    public static final int ADD_ZS_TYPE = 2;
    MyIndicatorAdapter myIndicatorAdapter;


    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("我的展示");
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.white_add);
        // Titles and fragments are matched by index, so both lists must keep the same order and
        // length.
        List<String> titles = new ArrayList<String>();
        titles.add("我的文学");
        titles.add("我的书法");
        titles.add("我的摄影");
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(MyZsFragment.newInstance("1"));
        fragmentList.add(MyZsFragment.newInstance("2"));
        fragmentList.add(MyZsFragment.newInstance("3"));
        // A limit equal to the tab count keeps every tab's page attached while swiping between
        // them.
        vp.setOffscreenPageLimit(fragmentList.size());
        CommonUtils.setScrollIndicatorViewAttribute(mContext, scrollIndicatorView);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        myIndicatorAdapter = new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList);
        indicatorViewPager.setAdapter(myIndicatorAdapter);
    }

    @Event(value = {R.id.tv_back, R.id.iv_right})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_right:
                AddZsDialog addZsDialog = new AddZsDialog(this);
                addZsDialog.show();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cast holds because every tab is a MyZsFragment. Only the tab on screen is refreshed;
        // the other two are not asked to reload.
        if (requestCode == ADD_ZS_TYPE && resultCode == RESULT_OK) {
            ((MyZsFragment) myIndicatorAdapter.getCurrentFragment()).getData();
        }
    }
}
