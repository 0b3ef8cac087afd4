/*
 * Holds process-wide static state: one lazily created instance per class, the application context
 * set by init, and the most recently created or resumed activity, tracked through lifecycle
 * callbacks. getContext returns null until init runs, and the current activity is tracked only
 * from then on.
 */
package com.solladex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Shared instances by class, made on first use; the application context and current activity. */
public class HiManager {
    private static final Map<Class<?>, Object> BEANS = new HashMap<>();
    private static Context sContext;
    private static Activity sCurrentActivity;

    /**
     * On first request the instance is created with the class's accessible no-argument
     * constructor, and the same one is returned afterwards; synchronized so two threads cannot
     * create two. A class without such a constructor fails with IllegalStateException.
     */
    public static synchronized <T> T getBean(Class<T> clazz) {
        try {
            if (!BEANS.containsKey(clazz)) {
                BEANS.put(clazz, clazz.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return clazz.cast(BEANS.get(clazz));
    }

    public static void init(Application application) {
        sContext = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = activity;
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
                // The reference is cleared only when the destroyed activity is still the current
                // one, so destroying an older activity behind it leaves the reference in place.
                if (sCurrentActivity == activity) {
                    sCurrentActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }
}
