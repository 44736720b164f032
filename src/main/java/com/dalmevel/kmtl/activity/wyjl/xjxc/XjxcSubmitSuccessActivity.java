package com.dalmevel.kmtl.activity.wyjl.xjxc;

import android.os.Bundle;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * Shown after a suggestion was sent (XjxcActivity clears its form before opening this). Both
 * buttons return to the form.
 */
@ContentView(R.layout.activity_xjxc_submit_success)
public class XjxcSubmitSuccessActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("献计献策");
    }

    @Event({R.id.tv_back, R.id.xjxc_success_back_btn})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.xjxc_success_back_btn:
                finish();
                break;
        }
    }
}
