// Stand-in for com.umeng.socialize.PlatformConfig (Umeng social share SDK), written from the app's
// callers. Plain stand-in: sharing to WeChat is a service that is not rebuilt here; the keys are
// only kept.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
