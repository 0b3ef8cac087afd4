// Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** QQ login that completes at once with a made-up token and a per-device open id. */
public class Tencent {
    private static final Map<String, Tencent> INSTANCES = new HashMap<>();

    private final String appId;
    private String accessToken, openId;

    private Tencent(String appId) { this.appId = appId; }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return INSTANCES.computeIfAbsent(appId, Tencent::new);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            openId = UUID.nameUUIDFromBytes((appId + device).getBytes()).toString();
            accessToken = UUID.randomUUID().toString();
            Map<String, Object> response = new HashMap<>();
            response.put("access_token", accessToken);
            response.put("openid", openId);
            listener.onComplete(new JSONObject(response));
        });
    }

    public String getAccessToken() { return accessToken; }

    public String getOpenId() { return openId; }

    public void logout(Context context) { accessToken = openId = null; }

    /**
     * This always gives false and never calls the listener, since login here finishes without an
     * activity result; in the SDK this call hands the returned login data to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) { return false; }
}
