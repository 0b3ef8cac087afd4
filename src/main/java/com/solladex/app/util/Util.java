/*
 * Static helpers used by the pages: short toasts on the application context from HiManager, video
 * and photo pickers that deliver to the given request code, checks for installed apps and
 * resolvable intents, mm:ss formatting, clipboard reading and link extraction. The compiled link
 * pattern is the only state they keep.
 */
package com.solladex.app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.solladex.base.HiManager;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small helpers of the pages: toasts, pickers, clipboard and links. */
public class Util {
    /**
     * Matches http or https followed by URL characters, and stops at the first whitespace or
     * character outside the class, such as a Chinese character right after a link.
     */
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    public static void showToastTip(String tip) {
        Toast.makeText(HiManager.getContext(), tip, Toast.LENGTH_SHORT).show();
    }

    public static void chooseVideo(Activity activity, int requestCode) {
        chooseVideo(activity, 1, requestCode);
    }

    public static void chooseVideo(Activity activity, int maxSelectNum, int requestCode) {
        PictureSelector.pick(activity, PictureSelector.TYPE_VIDEO, maxSelectNum, requestCode);
    }

    public static void choosePhoto(Activity activity, int requestCode) {
        PictureSelector.pick(activity, PictureSelector.TYPE_IMAGE, 1, requestCode);
    }

    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // Either package being installed is enough; the first one found returns true.
        for (String name : new String[]{"com.tencent.mobileqq", "com.tencent.tim"}) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static boolean isValidIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Seconds as mm:ss. */
    public static String convertSecondsToTime(long seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The clipboard's text, or "" when it holds none. */
    public static String paste(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        // Any missing piece (a null manager, an empty clip or a first item without text) yields an
        // empty string.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /** The first http or https link in the text; "" when there is none. */
    public static String getCompleteUrl(String text) {
        // A null text is treated as empty and so yields no link.
        Matcher matcher = URL.matcher(text == null ? "" : text);
        return matcher.find() ? matcher.group() : "";
    }
}
