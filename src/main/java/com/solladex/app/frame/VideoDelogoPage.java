/*
 * Plays the video named by the bundle's "path" entry and lets the user drag a rectangle on an
 * overlay. It then runs an FFmpeg command that removes the logo inside that area and writes a new
 * timestamped mp4 into the cam cache directory. When the player is prepared, the video view and
 * the overlay get the same aspect-preserving size, and ratioW/ratioH are recorded. That lets
 * CmdUtil.videoDelogo map the overlay's view-pixel rectangle onto video pixels. After a successful
 * run, the commit button's label changes and the output plays. The next press copies that cached
 * output into the camera directory instead of processing again.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solladex.app.HiVideoPage;
import com.solladex.app.R;
import com.solladex.app.ui.FrameOverlayView;
import com.solladex.app.ui.ZVideoView;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.CmdUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.util.FileUtils;
import com.socks.library.KLog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class VideoDelogoPage extends HiVideoPage {

    /**
     * Gets the same LayoutParams as the video view in videoPrepared, so its frame rect lies in the
     * displayed video's coordinate space.
     */
    @Bind(R.id.view_overlay)
    FrameOverlayView viewOverlay;
    @Bind(R.id.video_loader)
    ZVideoView mVideoView;
    @Bind(R.id.btn_commit)
    TextView btnCommit;
    @Bind(R.id.btn_play)
    TextView mPlayView;

    @Bind(R.id.video_view)
    RelativeLayout mLinearVideo;
    /**
     * Empty until a run starts, when onNext assigns a fresh name. The save branch reuses it both
     * to find the file in outPath and to name the copy.
     */
    String outName = "";
    /**
     * Joined to outName by plain concatenation, with no separator added here.
     */
    String outPath = FileUtils.getCamCacheDirectory();
    /**
     * Parsed as a URI for playback, but handed to the FFmpeg command as the raw string.
     */
    String path;


    public VideoDelogoPage(Activity activity) {
        super(activity);
    }

    /**
     * ButterKnife must bind before setUpListeners touches mVideoView and mPlayView. The listeners
     * are installed before setVideoURI, so the prepared callback is in place when preparation
     * finishes.
     */
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_delogo, null);
        ButterKnife.bind(this, view);
        path = mBundle.getString("path");
        setUpListeners();
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        return view;
    }


    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                videoPrepared(mediaPlayer);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoCompleted();
            }
        });
        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideoOrPause();
            }
        });
    }

    private void videoCompleted() {
        setPlayPauseViewIcon(false);
    }

    /**
     * Callers pass the player's real state after a change, so the label follows the player rather
     * than the click.
     */
    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setText(isPlaying ? "暂停" : "播放");
    }

    /**
     * isPlaying is read again after start or pause, so the label shows whatever state the view
     * actually reached.
     */
    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    /**
     * Does nothing when already paused, which leaves the label untouched. It is called before
     * encoding starts, so playback stops during processing.
     */
    private void pauseVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            setPlayPauseViewIcon(mVideoView.isPlaying());
        }
    }

    // ratio of displayed size to the video's pixel size
    float ratioW, ratioH;

    /**
     * The work is posted to the parent so that its width and height are read after layout; before
     * layout they can still be zero.
     */
    private void videoPrepared(final MediaPlayer mp) {
        mLinearVideo.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                //获取视频控件父控件的宽度
                int playerWidth = mLinearVideo.getWidth();
                int playerHeight = mLinearVideo.getHeight();
                KLog.i("videoWidth " + videoWidth);
                KLog.i("videoHeight " + videoHeight);
                KLog.i("screenWidth " + playerWidth);
                KLog.i("screenHeight " + playerHeight);
                // Portrait fits the height first, then clamps the width. Example: 1080x1920 in a
                // 1000x1500 parent gives width 1500*0.5625 = 843.75, truncated to 843, which fits.
                // So ratioW = 843/1080 ≈ 0.781 and ratioH = 1500/1920 ≈ 0.781.
                if (videoHeight > videoWidth) {
                    layoutParams.height = playerHeight;
                    layoutParams.width = (int) (layoutParams.height * (videoWidth / (float) videoHeight));
                    if (layoutParams.width > playerWidth) {
                        layoutParams.width = playerWidth;
                        layoutParams.height = (int) (layoutParams.width * (videoHeight / (float) videoWidth));
                    }
                } else {
                    // Landscape and square videos fill the width first. Example: 1920x1080 in a
                    // 1000x1500 parent becomes 1000x562, so ratioW ≈ 0.521 and ratioH ≈ 0.520.
                    layoutParams.width = playerWidth;
                    layoutParams.height = (int) (layoutParams.width * (videoHeight / (float) videoWidth));
                    // A wide video in a short parent is refit by height. Example: 1920x1080 in
                    // 1000x400 first gives height 562, which exceeds 400, so height becomes 400
                    // and width becomes 711.
                    if (layoutParams.height > playerHeight) {
                        layoutParams.height = playerHeight;
                        layoutParams.width = (int) (layoutParams.height * (videoWidth / (float) videoHeight));
                    }
                }
                // Computed from the final truncated sizes, so the two ratios can differ slightly,
                // and each axis is scaled on its own.
                ratioW = layoutParams.width / (float) videoWidth;
                ratioH = layoutParams.height / (float) videoHeight;
                mVideoView.setLayoutParams(layoutParams);
                // Reusing the same params instance gives the overlay exactly the video's bounds.
                viewOverlay.setLayoutParams(layoutParams);
                // Shows the first frame without starting playback.
                mVideoView.seekTo(0);
            }
        });
    }

    @Override
    protected void loadingTask() {

    }

    @Override
    protected void loadingMoreItemTask() {

    }

    /**
     * This page loads no list data and shows no empty view.
     */
    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    /**
     * The login check comes first, and a logged-out user is sent to login. The button label then
     * picks the path: the save label, set only in onFinish, means outName already holds a finished
     * output.
     */
    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
            return;
        }
        if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {//导出本地
            FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
            Util.showToastTip("已保存到系统相册");
            return;
        }
        // Processing runs only inside the onNext that consume delivers, not directly from the
        // click.
        HiManager.getBean(CommonMethods.class).consume(new NoLoadingSubscriber(new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                pauseVideo();
                openProgressDialog();
                // A new timestamped name per run keeps earlier outputs in the cache from being
                // overwritten.
                outName = "delogo" + System.currentTimeMillis() + ".mp4";
                // The rect is in overlay view pixels; ratioW and ratioH travel with it so the
                // command can scale it to source pixels.
                Rect rect = viewOverlay.getFrameRect();
                String[] command = CmdUtil.videoDelogo(path, outPath + outName, rect, ratioW, ratioH);
                RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(command)
                        .subscribe(new RxFFmpegSubscriber() {
                            @Override
                            public void onFinish() {
                                // Every callback null-checks the inherited mProgressDialog before
                                // touching it.
                                if (mProgressDialog != null) {
                                    mProgressDialog.cancel();
                                }
                                showDialog("处理成功");
                                // Changing the label is what sends the next press into the save
                                // branch.
                                btnCommit.setText("保存到本地");
                                // The player now shows the output, while path still points at the
                                // source.
                                Uri uri = Uri.parse(outPath + outName);
                                mVideoView.setVideoURI(uri);
                                mVideoView.requestFocus();
                            }

                            @Override
                            public void onProgress(int progress, long progressTime) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.setProgress(progress);
                                    // Elapsed milliseconds become whole seconds before formatting;
                                    // for example, 12,500 ms gives 12.
                                    long use = System.currentTimeMillis() - startTime;
                                    String useTime = Util.convertSecondsToTime(use / 1000);
                                    mProgressDialog.setMessage("耗时" + useTime + "秒");
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancel and error leave the label unchanged, so another press
                                // starts processing again.
                                if (mProgressDialog != null) {
                                    mProgressDialog.cancel();
                                }
                                showDialog("已取消");
                            }

                            @Override
                            public void onError(String message) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.cancel();
                                }
                                showDialog("出错了 onError：" + message);
                            }
                        });
            }
        }), "视频去水印", null);

    }

}
