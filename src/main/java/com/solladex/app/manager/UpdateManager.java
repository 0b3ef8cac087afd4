/*
 * Asks the server for the latest version through CommonMethods.getVersion and compares its code
 * with the installed package's versionCode. A higher code opens a dialog whose download button
 * fetches the APK into the external cache directory and hands it to the system installer.
 * CommonMethods delivers the result on the main thread, so the dialog can be built directly in
 * onNext. The same Activity is kept across both callbacks and serves the dialog, the file location
 * and the install intent.
 */
package com.solladex.app.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.solladex.app.R;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.entity.VersionInfo;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.util.CallBackUtil;
import com.solladex.base.util.OkhttpUtil;

import java.io.File;

import okhttp3.Call;

/** Checks the server for a newer version, and downloads and installs it when the user wants. */
public class UpdateManager {

    /**
     * showTip decides whether a user who is already up to date is told so; a silent check passes
     * false, and then nothing shows when there is no update.
     */
    public void update(final Activity activity, final boolean showTip) {
        HiManager.getBean(CommonMethods.class).getVersion(new NoLoadingSubscriber<>(new SubscriberOnNextListener<VersionInfo>() {
            @Override
            public void onNext(final VersionInfo info) {
                int versionCode;
                try {
                    versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // Without the installed version nothing can be compared, so the check ends
                    // quietly.
                    return;
                }
                // Only a strictly greater server code counts as new: server 12 against installed
                // 12 falls to the up-to-date branch.
                if (info.getVersion_code() > versionCode) {
                    new AlertDialog.Builder(activity)
                            .setTitle("发现新版本 " + info.getVersion_name())
                            .setNegativeButton(R.string.back_up, null)
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    download(activity, info.getApk_url());
                                }
                            }).show();
                } else if (showTip) {
                    Util.showToastTip("已是最新版本");
                }
            }
        }));
    }

    /**
     * The file name is fixed, so every download goes to the same path in the external cache
     * directory.
     */
    private void download(final Activity activity, String url) {
        Util.showToastTip("正在下载新版本");
        OkhttpUtil.okHttpDownloadFile(url, new CallBackUtil.CallBackFile(activity.getExternalCacheDir().getPath(), "update.apk") {
            @Override
            public void onFailure(Call call, Exception e) {
                Util.showToastTip("下载失败");
            }

            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onResponse(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The installer gets a content URI from this app's FileProvider, whose declared
                // authority must equal the package name plus .fileprovider; the read grant lets
                // the installer open the file.
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
        });
    }
}
