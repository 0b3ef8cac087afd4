package com.solladex.base.util;

import java.io.File;

import okhttp3.Call;

/** Callbacks of OkhttpUtil, called on the main thread. */
public class CallBackUtil {

    /** A download into destFileDir/destFileName. */
    public abstract static class CallBackFile {
        final String mDestFileDir;
        final String mDestFileName;

        public CallBackFile(String destFileDir, String destFileName) {
            mDestFileDir = destFileDir;
            mDestFileName = destFileName;
        }

        public abstract void onFailure(Call call, Exception e);

        /**
         * @param progress 0 to 100
         * @param total    the file's size in bytes
         */
        public abstract void onProgress(float progress, long total);

        public abstract void onResponse(File file);
    }
}
