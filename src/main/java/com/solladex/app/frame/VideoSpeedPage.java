/*
 * Lets a signed-in user re-encode a video at a chosen playback speed and then copy the result into
 * the camera directory. createContentView binds the views, loads the bundle's input path into the
 * player and connects the slider to currentSpeed. onViewClicked either starts an FFmpeg job built
 * by CmdUtil.speedVideo or, after a job has finished, saves its output. outName links these two
 * click paths: it is set when a job starts and reused by the later save. The player's prepared,
 * completion and play-button callbacks keep the start position and the play/pause icon in step.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.solladex.base.util.DensityUtil;
import com.solladex.base.util.FileUtils;
import com.solladex.ui.custom.fontsliderbar.FontSliderBar;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * 视频变速
 */
public class VideoSpeedPage extends HiVideoPage {
    @Bind(R.id.fontSliderBar)
    FontSliderBar fontSliderBar;
    /**
     * path is the input taken from the bundle. outName stays empty until a job starts, so outPath
     * + outName always names the newest output file.
     */
    String
            path,
            outPath = FileUtils.getCamCacheDirectory(),
            outName = "";
    @Bind(R.id.video_view)
    RelativeLayout mLinearVideo;
    @Bind(R.id.video_loader)
    ZVideoView mVideoView;
    @Bind(R.id.icon_video_play)
    ImageView mPlayView;
    /**
     * Kept in step with the slider by onIndexChanged. It starts at 1, which matches the default
     * thumb index 1.
     */
    private double currentSpeed = 1;//当前视频播放速度
    @Bind(R.id.btn_commit)
    TextView btnCommit;

    public VideoSpeedPage(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_speed, null);
        ButterKnife.bind(this, rootView);

        // The bundle must carry a "path" entry. It is parsed as a Uri for the player and passed to
        // the speed command unchanged.
        path = mBundle.getString("path");
        // Registered before the video URI is set, so the prepared and completion callbacks already
        // exist when loading begins.
        setUpListeners();
        //解析路径
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();

        // With the thumb at index 1, the initial speed shown on the slider agrees with
        // currentSpeed = 1.
        fontSliderBar.setTickCount(4)//设置刻度
                .setTickHeight(DensityUtil.dip2px(getContext(), 15))//刻度高度
                .setBarColor(Color.GRAY)//设置bar的颜色
                .setTextColor(Color.BLACK)//设置刻度文字颜色
                .setTextPadding(DensityUtil.dip2px(getContext(), 10))//刻度与bar的内间距
                .setTextSize(DensityUtil.dip2px(getContext(), 14))//字体大小
                .setThumbRadius(DensityUtil.dip2px(getContext(), 10))//滑块半径
                .setThumbColorNormal(Color.GRAY)//滑块的外圆颜色
                .setThumbColorPressed(Color.GRAY)//滑块被点击或者滑动时，外圆颜色
                .setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {
                    @Override
                    public void onIndexChanged(FontSliderBar hSlider, int index) {
                        // Maps the tick index to a speed in steps of 0.5: index 0 gives 0.5, 1
                        // gives 1.0, 2 gives 1.5 and 3 gives 2.0.
                        currentSpeed = 0.5 * (index) + 0.5;
                    }
                }) //回调
                .setThumbIndex(1)//默认选择的thumb的index
                .withAnimation(false)//是否在松手时开启动画
                .applay();

        return rootView;
    }

    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Scales the frame to fit inside the view instead of cropping it.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                videoPrepared();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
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


    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setImageResource(isPlaying ? R.drawable.ic_video_pause_black :
                R.drawable.ic_video_play_black);
    }

    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        // Reads isPlaying again after start or pause, so the icon follows the player's real state
        // rather than an assumed toggle.
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }


    private void videoPrepared() {
        // Shows the first frame once the file is loaded. This also runs after onFinish swaps in
        // the processed file.
        mVideoView.seekTo(0);
    }

    /**
     * The page has no list data, so the base class's empty view and loading tasks are turned off.
     */
    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    @Override
    protected void loadingMoreItemTask() {

    }

    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }

    @Override
    protected void loadingTask() {

    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        // Both processing and saving need a signed-in user. Without one, the login screen opens
        // and the click does nothing else.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
            return;
        }
        //保存相册
        if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
            // The button text works as the mode flag. onFinish sets it to "保存到本地" and nothing in
            // this class sets it back, so after one finished job every click saves instead of
            // processing again. The copy runs only inside onNext, so it happens only if the
            // consume call emits.
            HiManager.getBean(CommonMethods.class).consume(new NoLoadingSubscriber<>(new SubscriberOnNextListener() {
                @Override
                public void onNext(Object o) {
                    //保存到系统相册
                    FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                    Util.showToastTip("已保存到系统相册");
                }
            }), "视频加速", null);
            return;
        }

        openProgressDialog();
        // A millisecond timestamp keeps each run's output name apart from earlier outputs in
        // outPath.
        outName = "speed" + System.currentTimeMillis() + ".mp4";
        // currentSpeed is read only here, so moving the slider after a job has started does not
        // change that job.
        String[] command = CmdUtil.speedVideo(path, currentSpeed, outPath + outName);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command)
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                        showDialog("处理成功");
                        btnCommit.setText("保存到本地");
                        // The player switches to the output file, so the user can preview the
                        // result before saving it.
                        Uri uri = Uri.parse(outPath + outName);
                        mVideoView.setVideoURI(uri);
                        mVideoView.requestFocus();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress(progress);
                            // Elapsed wall time in whole seconds since startTime, a field this
                            // class never assigns.
                            String time = Util.convertSecondsToTime((System.currentTimeMillis() - startTime) / 1000);
                            mProgressDialog.setMessage("耗时" + time + "秒");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                        // Cancel and error leave the button text unchanged, so the next click
                        // starts processing again.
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
