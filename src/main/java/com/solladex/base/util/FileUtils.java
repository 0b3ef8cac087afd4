package com.solladex.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.solladex.base.HiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Folders for work files and saved results, and copying into them. */
public class FileUtils {

    /** Work folder for outputs, ending in a separator. */
    public static String getCamCacheDirectory() {
        File dir = new File(HiManager.getContext().getExternalCacheDir(), "video");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** The public camera folder, where saved results go. */
    public static String getCameraDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Copies src to destDir/name, then has the media scanner index the copy. */
    public static boolean copyFile(Context context, String src, String destDir, String name) {
        File dest = new File(destDir, name);
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return true;
    }
}
