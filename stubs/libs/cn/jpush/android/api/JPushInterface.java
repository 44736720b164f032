// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK), written from the app's callers.
// Plain stand-in: the push service is not rebuilt here. init gives the device a registration id
// (generated once and kept) and, when it is new, tells the app's receiver with the REGISTRATION
// broadcast, as the service does; no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id != null) {
            return;
        }
        id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        prefs.edit().putString("registration_id", id).apply();
        if (debug) {
            Log.d(TAG, "registration id " + id);
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        intent.putExtra(EXTRA_REGISTRATION_ID, id);
        context.sendBroadcast(intent);
    }
}
