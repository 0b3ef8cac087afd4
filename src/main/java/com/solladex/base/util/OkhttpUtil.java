/*
 * Downloads a URL into the file a CallBackFile names, using a shared OkHttp client. The request
 * runs on OkHttp's thread, and every callback is posted to a main-thread Handler. Progress comes
 * once per chunk, then either onResponse with the file or onFailure. A partial file is deleted
 * when the download fails.
 */
package com.solladex.base.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** File downloads with OkHttp; progress and results reach the callback on the main thread. */
public class OkhttpUtil {
    /**
     * One client for all downloads, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void okHttpDownloadFile(String url, final CallBackUtil.CallBackFile callBack) {
        // The handler is bound to the main looper, so it works whichever thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(callBack.mDestFileDir, callBack.mDestFileName);
                file.getParentFile().mkdirs();
                // try-with-resources closes the body, the stream and the file before the catch
                // block runs, so the delete there acts on a closed file.
                try (ResponseBody body = response.body(); InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    // The file has already been created empty at this point, so a non-2xx reply
                    // must go through the catch to remove it.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the size is unknown; progress then stays at 0 and
                    // total reports -1.
                    final long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        done += read;
                        // A percentage: with total 16384, the first 8192-byte chunk gives 50.
                        final float progress = total > 0 ? done * 100f / total : 0;
                        // The values are copied into final locals so each posted Runnable reports
                        // its own chunk's figures.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onProgress(progress, total);
                            }
                        });
                    }
                } catch (IOException e) {
                    file.delete();
                    // Reuses the failure path, so the error also reaches the callback on the main
                    // thread.
                    onFailure(call, e);
                    return;
                }
                // Posted after all progress posts; the handler runs them in order, so onResponse
                // arrives last.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(file);
                    }
                });
            }
        });
    }
}
