// Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), a sign-in service that is not rebuilt here.
// Login completes at once with a made-up token and an open id that stays the same on this device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final String PREFS = "tencent_stub";
    private static final Map<String, Tencent> INSTANCES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String appId;
    private final Context context;
    private String accessToken;
    private String openId;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** One instance per app id, so later calls see the same token and open id. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent t = INSTANCES.get(appId);
        if (t == null) {
            t = new Tencent(appId, context);
            INSTANCES.put(appId, t);
        }
        return t;
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final Context ctx = context != null ? context : activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String key = "openid_" + appId;
                String id = prefs.getString(key, null);
                if (id == null) {
                    id = randomHex(16);
                    prefs.edit().putString(key, id).commit();
                }
                accessToken = randomHex(16);
                openId = id;
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("access_token", accessToken);
                    response.put("openid", openId);
                    response.put("expires_in", "7776000");
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                    return;
                }
                if (listener != null) {
                    listener.onComplete(response);
                }
            }
        });
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    /** Clears the session; the open id remembered in prefs stays for the next login. */
    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    /** The stand-in opens no activity, so there is never a result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
