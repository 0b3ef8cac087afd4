package com.solladex.base.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solladex.base.HiManager;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.base.HiLoadablePage;

/**
 * The logged-in user, kept across restarts until logout, and the channel info fetched at start.
 * A newly cached user is sent to the pages as message 5044.
 */
public class InfoCache {
    private static final String KEY_USER = "user_info";
    private User userInfo;
    private ChannelInfo channelInfo;

    public User getUserInfo() {
        if (userInfo == null) {
            String json = HiManager.getBean(SharedPrefManager.class).getStringValue(KEY_USER);
            if (!TextUtils.isEmpty(json)) {
                userInfo = new Gson().fromJson(json, User.class);
            }
        }
        return userInfo;
    }

    public void setUserInfo(User user) {
        userInfo = user;
        HiManager.getBean(SharedPrefManager.class).saveStringValue(KEY_USER, user == null ? "" : new Gson().toJson(user));
        if (user != null) {
            // the pages showing the user redraw
            HiLoadablePage.sendPageMessage(5044, null);
        }
    }

    public void clearUserData() {
        setUserInfo(null);
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }
}
