/*
 * Plays the bundle's video and, on commit, flips it horizontally or vertically with FFmpeg
 * according to the checked radio button. The output is a timestamped mp4 in the cam cache
 * directory. The commit handler enforces an order: a direction must be chosen, the user must be
 * logged in, and then the button label decides between processing and saving. On success the label
 * changes and the output plays. A later press copies the cached file into the camera directory
 * inside the onNext delivered by consume.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solladex.app.HiVideoPage;
import com.solladex.app.R;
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

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class VideoMirrorPage extends HiVideoPage {

    @Bind(R.id.video_loader)
    ZVideoView mVideoView;
    @Bind(R.id.btn_commit)
    TextView btnCommit;
    @Bind(R.id.icon_video_play)
    ImageView mPlayView;
    /**
     * Checked first in onViewClicked, so it wins if both direction buttons report checked.
     */
    @Bind(R.id.horizotalBtn)
    RadioButton horizotalBtn;
    @Bind(R.id.verticalBtn)
    RadioButton verticalBtn;
    @Bind(R.id.video_view)
    RelativeLayout mLinearVideo;

    /**
     * Assigned when a run starts and reused by the save branch as both source name and copy name.
     */
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();
    String path;


    public VideoMirrorPage(Activity activity) {
        super(activity);
    }

    /**
     * Views are bound before listeners are set, and listeners are set before the URI, so the
     * prepared and completion callbacks are present when playback events arrive.
     */
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_mirror, null);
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
                videoPrepared();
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
     * Shows play state with drawables rather than text.
     */
    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setImageResource(isPlaying ? R.drawable.ic_video_pause_black : R.drawable.ic_video_play_black);
    }

    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    /**
     * Only seeks to the first frame. No layout sizing happens here; the view keeps its layout
     * size, with the scale-to-fit mode set in onPrepared.
     */
    private void videoPrepared() {
        mVideoView.seekTo(0);
    }

    @Override
    protected void loadingTask() {

    }

    @Override
    protected void loadingMoreItemTask() {

    }

    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    /**
     * A direction must be checked even to save, because that check comes before both branches.
     * Saving waits for onNext from consume, while processing starts at once on the click.
     */
    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        if (!horizotalBtn.isChecked() && !verticalBtn.isChecked()) {
            Util.showToastTip("请选择翻转方向");
            return;
        }
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
            return;
        }
        // The label, set only in onFinish, means outName names a finished file in outPath.
        if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {//导出本地
            HiManager.getBean(CommonMethods.class).consume(new NoLoadingSubscriber(new SubscriberOnNextListener() {
                @Override
                public void onNext(Object o) {
                    FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                    Util.showToastTip("已保存到系统相册");
                }
            }), "视频镜像", null);
            return;
        }
        openProgressDialog();
        // The timestamp keeps outputs from successive runs apart.
        outName = "mirror" + System.currentTimeMillis() + ".mp4";
        String[] command;
        // If horizontal is not checked, vertical is used; the first check ensures at least one is
        // checked.
        if (horizotalBtn.isChecked()) {
            command = CmdUtil.transposeHfilpVideo(path, outPath + outName);
        } else {
            command = CmdUtil.transposeVfilpVideo(path, outPath + outName);
        }
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command)
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        // Each callback null-checks the inherited dialog before cancelling or
                        // updating it.
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                        showDialog("处理成功");
                        // Switches the next press to the save branch, and the output then replaces
                        // the source in the player.
                        btnCommit.setText("保存到本地");
                        Uri uri = Uri.parse(outPath + outName);
                        mVideoView.setVideoURI(uri);
                        mVideoView.requestFocus();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress(progress);
                            // Elapsed milliseconds are divided down to whole seconds; for example,
                            // 61,999 ms gives 61.
                            long use = System.currentTimeMillis() - startTime;
                            String useTime = Util.convertSecondsToTime(use / 1000);
                            mProgressDialog.setMessage("耗时" + useTime + "秒");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error keep the label, so the next press retries the flip.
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

}
