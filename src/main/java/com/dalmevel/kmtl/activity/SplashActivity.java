/*
 * Shows an animated splash image and then picks the first real screen. The Handler message is
 * posted 3500 ms after init. It opens LoginActivity when KMTLApp has no restored user and
 * MainActivity otherwise, and then finishes the splash. onDestroy clears pending messages so that
 * a splash closed early does not navigate.
 */
package com.dalmevel.kmtl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.login.LoginActivity;
import com.dalmevel.kmtl.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    @ViewInject(R.id.sdv_splash)
    private SimpleDraweeView sdv_splash;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Animated splash image from the app's own resources
        String localUri = "res://"+getPackageName()+"/2130903195";

        // Auto-play starts the animation as soon as the image loads, with no separate start call.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(localUri)
                .setAutoPlayAnimations(true)
                .build();
        sdv_splash.setController(controller);

        // The handler ignores the message code, so any message it receives triggers routing.
        mHandler.sendEmptyMessageDelayed(1,3500);
    }

    /**
     * A splash closed before the 3.5 s are up routes nowhere.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Reads the user that KMTLApp restored from ACache during onCreate.
            if(KMTLApp.getInstance().getUserInfo() == null) {
                mIntent = new Intent(mContext,LoginActivity.class);
            }
            else {
                mIntent = new Intent(mContext,MainActivity.class);
            }
            startActivity(mIntent);
            finish();
        }
    };
}
