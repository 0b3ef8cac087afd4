package com.solladex.app;

import android.app.Application;

import com.solladex.base.HiManager;

/** Sets the app up: the context the helpers use. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HiManager.init(this);
    }
}
