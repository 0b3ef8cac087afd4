/*
 * Reads DoodleParams from the "key_doodle_params" extra, decodes the image at its path and lets
 * the user paint over it with the given color and brush size. Saving requires a cached user;
 * otherwise it opens login. It then calls consume for "图片去水印". Only after that succeeds is the
 * painted bitmap written as a PNG to the cam cache directory and copied into the camera directory.
 */
package com.solladex.app.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import cn.hzw.doodle.DoodleParams;

import com.solladex.app.R;
import com.solladex.app.ui.DoodleView;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/** 图片去水印: paints over the watermark with the DoodleParams' brush and saves the photo. */
public class DoodlePhotoFrame extends AppCompatActivity {
    private DoodleView doodleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DoodleParams params = getIntent().getParcelableExtra("key_doodle_params");
        Bitmap photo = BitmapFactory.decodeFile(params.mImagePath);
        // decodeFile gives null for an unreadable path; the screen closes before any view is set.
        if (photo == null) {
            Util.showToastTip("图片加载失败");
            finish();
            return;
        }
        setContentView(R.layout.frame_doodle);
        doodleView = new DoodleView(this, photo, params.mPaintColor, params.mPaintUnitSize);
        ((FrameLayout) findViewById(R.id.doodle_container)).addView(doodleView);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // No cached user means no consume call; login opens instead.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
            return;
        }
        HiManager.getBean(CommonMethods.class).consume(new NoLoadingSubscriber<>(new SubscriberOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
                // A millisecond timestamp name such as doodle<millis>.png keeps each save apart.
                String name = "doodle" + System.currentTimeMillis() + ".png";
                // try-with-resources closes the stream even when compress or the write fails.
                try (FileOutputStream out = new FileOutputStream(FileUtils.getCamCacheDirectory() + name)) {
                    doodleView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Util.showToastTip("保存失败");
                    // Returning here skips the copy, so no half-written file reaches the album.
                    return;
                }
                FileUtils.copyFile(DoodlePhotoFrame.this, FileUtils.getCamCacheDirectory() + name, FileUtils.getCameraDirectory(), name);
                Util.showToastTip("已保存到系统相册");
            }
        }), "图片去水印", null);
    }
}
