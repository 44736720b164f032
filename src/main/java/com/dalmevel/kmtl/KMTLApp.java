/*
 * Sets up process-wide state when the app process starts, before any activity runs. onCreate calls
 * init, which stores this instance in a static field, starts the xUtils, Fresco, JPush, Umeng
 * share and Universal Image Loader libraries, restores the logged-in user from ACache and resets
 * the resource configuration. Other classes reach the user, device id, push registration id and
 * version code through getInstance(). The user is held only in memory here: setUserInfo replaces
 * the field and does not write it back to the cache.
 */
package com.dalmevel.kmtl;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.ui.swipeback.ActivityLifecycleHelper;
import com.dalmevel.kmtl.utils.ACache;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import org.xutils.x;

public class KMTLApp extends Application {

    /**
     * Assigned in init, so getInstance returns null until onCreate has run.
     */
    private static KMTLApp kmtlApp;
    /**
     * Null means nobody is logged in: getLoginUserId then answers "0", and the splash screen
     * routes to login.
     */
    private UserInfo userInfo;
    private String deviceId;

    public static final boolean IS_DEBUG = false;
    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init(){
        kmtlApp = this;
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
        ACache aCache = ACache.get(this.getApplicationContext());
        // Restores the session saved under this key; the cast requires whatever is stored there to
        // be a UserInfo.
        userInfo = (UserInfo) aCache.getAsObject("kmtl_userInfo");
        Fresco.initialize(this);
        deviceId = CommonUtils.getDeviceId(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.build());
        setDefaultSize();
    }

    /**
     * Replaces the resources' configuration with defaults, which include a font scale of 1.0, so
     * the system font-size setting does not enlarge the app's text.
     */
    public void setDefaultSize() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static KMTLApp getInstance(){
        return kmtlApp;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getLoginUserId(){
        return userInfo==null?"0":userInfo.getId();
    }

    public String getAppDeviceId(){
        return deviceId;
    }

    public String getRegId(){
        // A missing key gives null, which is turned into "" so callers never get null.
        String regId = CommonUtils.getAcache(this).getAsString("register_id");
        if(regId==null) {
            regId = "";
        }
        return regId;
    }

    /**
     * Returns 0 if the package lookup throws.
     */
    public int getVersionCode(){
        int versionCode = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
