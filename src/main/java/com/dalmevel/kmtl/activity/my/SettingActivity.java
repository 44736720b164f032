/*
 * Settings screen with three actions. Back closes it, the password item opens CheckCodeActivity
 * with the title extra "修改密码", and the exit item asks for confirmation before logging out.
 */
package com.dalmevel.kmtl.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.login.CheckCodeActivity;
import com.dalmevel.kmtl.activity.login.LoginActivity;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.view.sweetalert.SweetAlertDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("设置");
    }

    @Event(value = {R.id.tv_back,R.id.setting_update_pwd_tv,R.id.setting_exit_tv})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.setting_update_pwd_tv:
                mIntent = new Intent(mContext,CheckCodeActivity.class);
                mIntent.putExtra("title","修改密码");
                startActivity(mIntent);
                break;

            case R.id.setting_exit_tv:
                CommonUtils.getConfirmDialog(mContext, "确定退出当前账号吗？", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Logout runs in this order: the exit_login broadcast goes out, then the
                        // cached user record under kmtl_userInfo and the app-wide user are
                        // cleared, then the login screen starts.
                        sendBroadcast(new Intent("exit_login"));
                        getaCache().remove("kmtl_userInfo");
                        KMTLApp.getInstance().setUserInfo(null);

                        mIntent = new Intent(mContext, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK drops every activity in the task, so back from
                        // the login screen cannot return to a logged-in page; finish() below ends
                        // this one too.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mIntent);
                        finish();
                    }
                }).show();

                break;
        }
    }


}
