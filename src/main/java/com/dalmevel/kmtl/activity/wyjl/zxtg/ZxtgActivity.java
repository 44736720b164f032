/*
 * Hosts fragments in the container_ll view, starting with the SelectTypeFragment returned by
 * getFirstFragment. The layout comes from getContentViewId, and onCreate sets the page title.
 * Hosted fragments call replaceFragment to show another screen and back to remove the current one.
 * The back button also removes the current fragment.
 */
package com.dalmevel.kmtl.activity.wyjl.zxtg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.AppActivity;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.fragment.zxtg.SelectTypeFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ZxtgActivity extends AppActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected BaseFragment getFirstFragment() {
        return new SelectTypeFragment();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_zxtg;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.container_ll;
    }

    @Event(R.id.tv_back)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                removeFragment();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("在线投稿");
    }

    /**
     * Despite its name, this passes fg to addFragment rather than replacing the current fragment.
     */
    public void replaceFragment(Fragment fg) {
        addFragment(fg);
    }

    public void back(){
        removeFragment();
    }
}
