// Stand-in for the RxFFmpeg library (io.microshow:rxffmpeg), which the package registry does not serve.
package io.microshow.rxffmpeg;

/** Receives the outcome of one ffmpeg run; every callback arrives on the main thread. */
public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
