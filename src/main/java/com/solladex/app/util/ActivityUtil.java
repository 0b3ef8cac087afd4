/*
 * Starts activities by class with optional extras, choosing the task flag by the kind of context,
 * and opens the login screen from whatever activity is current.
 */
package com.solladex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solladex.app.login.LoginFrame;
import com.solladex.base.HiManager;

/** Starts the app's screens. */
public class ActivityUtil {

    public static void launchActivity(Context context, Class<?> clazz) {
        launchActivity(context, clazz, null);
    }

    public static void launchActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-activity context, such as the application, requires a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the login screen over the current activity. */
    public static void launchLoginActivity() {
        Activity activity = HiManager.getCurrentActivity();
        // With no live activity the application context is used, and the branch above gives it a
        // new task.
        launchActivity(activity != null ? activity : HiManager.getContext(), LoginFrame.class);
    }
}
