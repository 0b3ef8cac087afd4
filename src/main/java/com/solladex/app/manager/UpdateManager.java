package com.solladex.app.manager;

import android.app.Activity;

public class UpdateManager {
    public void update(Activity activity, boolean showTip) {
    }
}
