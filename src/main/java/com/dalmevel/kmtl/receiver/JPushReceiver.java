/*
 * Handles broadcasts from the JPush push SDK. It caches the registration id, logs custom messages,
 * received notifications and rich-push callbacks, and opens MainActivity when the user taps a
 * notification. onReceive dispatches on the intent action, and only the notification-opened branch
 * hands control on, to skip.
 */
package com.dalmevel.kmtl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dalmevel.kmtl.MainActivity;
import com.dalmevel.kmtl.utils.ACache;
import com.dalmevel.kmtl.utils.CommonUtils;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private ACache aCache;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The registration id is cached under the key "register_id" so other code can read it
		// back, and every registration broadcast writes it again.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			aCache = CommonUtils.getAcache(context);
			aCache.put("register_id", regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
		
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
		
			// EXTRA_EXTRA holds the notification's extra data string, and skip receives it as is,
			// possibly null.
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			skip(context, extra);
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		}
	}




	//跳转界面判读
	private void skip(Context context ,String jsonData){
		Intent intent = new Intent(context , MainActivity.class);
		// NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP with
		// SINGLE_TOP reuses a running MainActivity and drops the activities above it instead of
		// stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (jsonData == null || "".equals(jsonData) || "null".equals(jsonData)){
			//启动首页
			context.startActivity(intent);

		}else {
			context.startActivity(intent);
		}
	}

}
