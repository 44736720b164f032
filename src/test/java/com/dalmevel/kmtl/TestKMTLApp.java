package com.dalmevel.kmtl;

import java.io.File;

import stubserver.ApiServer;

/**
 * KMTLApp under Robolectric: starts the backend stand-in once and points the app's hosts at it
 * before any of the app's classes reads them, and gives Fresco's SoLoader the native library folder
 * that Robolectric leaves null.
 */
public class TestKMTLApp extends KMTLApp {
    private static ApiServer server;

    public static synchronized ApiServer backend() {
        if (server == null) {
            server = ApiServer.start(0);
            String base = server.baseUrl();
            for (String key : new String[]{"kmtl.host", "kmtl.help", "kmtl.portal", "kmtl.weather", "kmtl.website"}) {
                System.setProperty(key, key.equals("kmtl.weather") ? base + "jsyb/" : base);
            }
        }
        return server;
    }

    @Override
    public void onCreate() {
        backend();
        File libs = new File(getCacheDir(), "native-libs");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        super.onCreate();
    }
}
