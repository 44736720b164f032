// Stand-in for com.umeng.socialize.UMShareAPI (Umeng social share SDK), written from the app's
// callers. Plain stand-in: no platform app is called, so no platform result comes back through
// onActivityResult.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
