package com.dalmevel.kmtl.ui.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Keeps the stack of live activities, registered once by KMTLApp: an activity is pushed when it
 * is created and removed when it is destroyed.
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private static final LinkedList<Activity> activities = new LinkedList<>();

    private ActivityLifecycleHelper() {
    }

    public static Application.ActivityLifecycleCallbacks build() {
        return new ActivityLifecycleHelper();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
