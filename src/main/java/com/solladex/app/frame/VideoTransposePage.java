/*
 * Lets a signed-in user rotate a video by 90, 180 or 270 degrees with FFmpeg and then copy the
 * result into the camera directory. createContentView binds the views and loads the bundle's
 * "path" into the player. onViewClicked first requires a checked rotation button and a signed-in
 * user, then either saves the last output or builds a CmdUtil.transposeVideo command and runs it
 * through RxFFmpegInvoke. outName links the two click paths: it is set when a job starts and
 * reused by the save. The button text switches clicks into save mode once a job finishes.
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

/**
 * 视频旋转
 */
public class VideoTransposePage extends HiVideoPage {

    @Bind(R.id.video_view)
    RelativeLayout mLinearVideo;
    @Bind(R.id.video_loader)
    ZVideoView mVideoView;
    @Bind(R.id.icon_video_play)
    ImageView mPlayView;
    @Bind(R.id.btn90)
    RadioButton btn90;
    @Bind(R.id.btn180)
    RadioButton btn180;
    @Bind(R.id.btn270)
    RadioButton btn270;
    @Bind(R.id.btn_commit)
    TextView btnCommit;
    /**
     * outName stays empty until a job starts, and afterwards outPath + outName names the newest
     * output.
     */
    String
            path,
            outPath = FileUtils.getCamCacheDirectory(),
            outName = "";
    public VideoTransposePage(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_trans, null);
        ButterKnife.bind(this, rootView);

        // The bundle must carry a "path" entry. It feeds both the player and the rotation command.
        path = mBundle.getString("path");
        // Listeners are set before the URI, so the callbacks exist when loading begins.
        setUpListeners();
        //解析路径
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();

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
        // Reads isPlaying again so the icon shows the player's real state after the toggle.
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }


    private void videoPrepared() {
        // Shows the first frame after loading, including when onFinish loads the rotated file.
        mVideoView.seekTo(0);
    }

    /**
     * The page has no list data, so the base class's empty view and loading tasks are disabled.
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
        // This guard runs before the save branch, so even saving needs a rotation to be checked.
        if(!btn90.isChecked()&&!btn180.isChecked()&&!btn270.isChecked()){
            Util.showToastTip("请选择翻转方向");
            return;
        }
        // Without a signed-in user, the login screen opens and nothing is processed or saved.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
            return;
        }
        //保存相册
        if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
            // The button text decides the mode. onFinish sets it to "保存到本地" and this class never
            // resets it, so each click after a finished job copies the last output. The copy runs
            // only if the consume call emits onNext.
            HiManager.getBean(CommonMethods.class).consume(new NoLoadingSubscriber<>(new SubscriberOnNextListener() {
                @Override
                public void onNext(Object o) {
                    //保存到系统相册
                    FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                    Util.showToastTip("已保存到系统相册");
                }
            }), "视频旋转", null);
            return;
        }

        openProgressDialog();
        // A millisecond timestamp keeps each output name apart from earlier ones.
        outName = "transpose" + System.currentTimeMillis() + ".mp4";
        // The checks below run in the order 270, 180, 90 and each one assigns command. The guard
        // above ensures at least one is checked, so command is set before it runs.
        String[] command = null;
        // 逆时针旋转90
        if (btn270.isChecked()) {
            command = CmdUtil.transposeVideo(path, 2, outPath + outName);
        }
        // 旋转180
        if (btn180.isChecked()) {
            // The 180-degree case uses the overload that takes no mode number.
            command = CmdUtil.transposeVideo(path, outPath + outName);
        }
        // 顺时针旋转90
        if (btn90.isChecked()) {
            command = CmdUtil.transposeVideo(path, 1, outPath + outName);
        }
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command)
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                        showDialog("处理成功");
                        // This switches later clicks to saving the output file just produced.
                        btnCommit.setText("保存到本地");
                        Uri uri = Uri.parse(outPath + outName);
                        mVideoView.setVideoURI(uri);
                        mVideoView.requestFocus();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress(progress);
                            // Elapsed wall time in whole seconds since startTime, a field not
                            // assigned in this class.
                            String time = Util.convertSecondsToTime((System.currentTimeMillis() - startTime) / 1000);
                            mProgressDialog.setMessage("耗时" + time + "秒");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                        // Cancel and error keep the button text, so a later click processes again.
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
