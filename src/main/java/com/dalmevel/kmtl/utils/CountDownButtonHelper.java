/*
 * Runs a countdown on a TextView, such as a send-code button. start disables the bound view and
 * runs a CountDownTimer that writes the remaining seconds on each tick. When time runs out, the
 * view is re-enabled, its text is reset to defaultString and the optional listener is notified.
 * setView must be called before start.
 */
package com.dalmevel.kmtl.utils;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

public class CountDownButtonHelper {
    private TextView view;
    private String defaultString="发送验证码";
    private OnFinishListener listener;
    private CountDownTimer countDownTimer;
    //millisInFuture       总时间，单位是秒。
    //countDownInfo        时间间隔，单位是秒。即每隔多长时间变化一次。
    public CountDownButtonHelper(int millisInFuture, int countDownInfo) {

        // Both arguments are in seconds and are converted to milliseconds, and the interval is
        // shortened by 10 ms. For (60, 1) the timer runs 60000 ms with ticks every 990 ms.
        this.countDownTimer = new CountDownTimer(millisInFuture * 1000, countDownInfo * 1000-10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division keeps a tick that lands just under a
                // whole second on that second: 59990 ms shows 60, while 59000 shows 59.
                CountDownButtonHelper.this.getView().setText((millisUntilFinished +15)/ 1000 + "秒");//倒计时的秒数
                Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + (millisUntilFinished +15)/ 1000);
            }
            @Override
            public void onFinish() {//倒计时完成

                CountDownButtonHelper.this.getView().setEnabled(true);
                CountDownButtonHelper.this.getView().setText(getDefaultString());

                if (listener != null)
                    listener.finish();
            }

        };
    }


    public TextView getView() {
        return view;
    }

    //绑定控件  默认展示的字是“发送验证码”
    public void setView(TextView view) {
        this.view = view;
    }

    public String getDefaultString() {
        return defaultString;
    }

    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
    }

    public void start(){  //开始
        // Requires a bound view; getView() returns null until setView is called.
        getView().setEnabled(false);
        countDownTimer.start();

    }
    public void setOnFinishListener(OnFinishListener listener){
        this.listener=listener;
    }

    public interface OnFinishListener{
        void finish();
    }
}
