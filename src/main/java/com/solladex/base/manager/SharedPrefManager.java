/*
 * Stores and reads string settings in one private preferences file, hi_prefs. Writes use apply, so
 * they go to disk in the background, and a missing key reads back as an empty string, not null.
 */
package com.solladex.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solladex.base.HiManager;

/** The app's stored settings: id, token and the cached user. */
public class SharedPrefManager {
    private SharedPreferences prefs() {
        return HiManager.getContext().getSharedPreferences("hi_prefs", Context.MODE_PRIVATE);
    }

    public void saveStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getStringValue(String key) {
        return prefs().getString(key, "");
    }
}
