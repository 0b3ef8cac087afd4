// Stand-in for the PictureSelector media picker library (com.luck.picture.lib), which the package registry does not serve.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

    static final String EXTRA_TYPE = "type";
    static final String EXTRA_MAX_SELECT_NUM = "max_select_num";
    static final String EXTRA_SELECT_PATHS = "select_paths";

    private PictureSelector() {
    }

    /** Opens the picker; the chosen files come back to onActivityResult under requestCode. */
    public static void pick(Activity activity, int type, int maxSelectNum, int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The chosen files in the order they were chosen; empty when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_SELECT_PATHS);
        if (paths != null) {
            for (String p : paths) {
                result.add(new LocalMedia(p));
            }
        }
        return result;
    }
}
