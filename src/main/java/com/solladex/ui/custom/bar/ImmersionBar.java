/*
 * Collects settings for the status bar and navigation bar through chained setters. init then
 * applies them to the activity of the fragment given to with: fit-system-windows and status-bar
 * font colour on the layout root, and bar colours from API 21 on.
 */
package com.solladex.ui.custom.bar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/** Styles the system bars of a fragment's activity. */
public class ImmersionBar {

    private final Activity activity;
    private int statusBarColorRes, navigationBarColorRes;
    private boolean fitsSystemWindows, darkFont;

    private ImmersionBar(Activity activity) { this.activity = activity; }

    /**
     * The activity is taken when this is called, so the fragment must already be attached.
     */
    public static ImmersionBar with(Fragment fragment) { return new ImmersionBar(fragment.getActivity()); }
    public ImmersionBar navigationBarColor(int colorRes) { navigationBarColorRes = colorRes; return this; }
    public ImmersionBar statusBarColor(int colorRes) { statusBarColorRes = colorRes; return this; }
    public ImmersionBar fitsSystemWindows(boolean fits) { fitsSystemWindows = fits; return this; }
    public ImmersionBar statusBarDarkFont(boolean dark) { darkFont = dark; return this; }

    public void init() {
        // The first child of the content frame is the activity's own layout root.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.setFitsSystemWindows(fitsSystemWindows);
        // Replaces every system UI flag with just the light-status-bar flag, or with none.
        content.getRootView().setSystemUiVisibility(darkFont ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Both arguments are colour resource ids resolved here, so both colour setters must
            // have been called before init on API 21+.
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(statusBarColorRes));
            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(navigationBarColorRes));
            // Asks for insets again so the changed fitsSystemWindows takes effect.
            content.requestApplyInsets();
        }
    }
}
