/*
 * Takes text that contains a link, typed in or offered from the clipboard on resume, and extracts
 * the URL. It asks the server through CommonMethods.parseVideo for a ParseInfo and plays that
 * info's video_url. On commit it downloads the same URL into the camera directory. Control flows
 * from onResume's clipboard check to showTextDialog, which fills the input. Then collectBtn leads
 * to parseVideo, whose onNext reveals the player, installs listeners and binds a commit handler
 * that captures info. The commit click passes through consume into downLoadFile, which ends with a
 * media-scan broadcast so the file can be indexed.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solladex.app.HiVideoPage;
import com.solladex.app.R;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.entity.ParseInfo;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.LoadingSubscriber;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.util.CallBackUtil;
import com.solladex.base.util.FileUtils;
import com.solladex.base.util.OkhttpUtil;

import java.io.File;

import okhttp3.Call;

public class VideoParsePage extends HiVideoPage {

    /**
     * The container revealed after a successful parse; mVideoView is the player inside it.
     */
    @Bind(R.id.video_view)
    RelativeLayout videoView;
    @Bind(R.id.tipTextView)
    TextView tipTextView;
    @Bind(R.id.tip_view)
    LinearLayout tipView;
    @Bind(R.id.content)
    AppCompatEditText contentView;
    @Bind(R.id.video_loader)
    VideoView mVideoView;
    @Bind(R.id.icon_video_play)
    ImageView mPlayView;
    @Bind(R.id.btn_commit)
    TextView btnCommit;

    public VideoParsePage(Activity activity) {
        super(activity);
    }

    /**
     * Only binds views. Player listeners and the commit handler are installed later, once a parse
     * succeeds.
     */
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_douyin, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Queued on contentView so the clipboard is read on the UI thread. Each resume offers the
     * clipboard again whenever it holds a link, even the same text as before.
     */
    public void onResume() {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                String text = Util.paste(getContext());
                // offer the clipboard text only if it contains a link
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(Util.getCompleteUrl(text))) {
                    showTextDialog(text);
                }
            }
        });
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
     * Input with no link is rejected before any request. Otherwise the value of getCompleteUrl for the
     * text is sent, not the raw input.
     */
    @OnClick(R.id.collectBtn)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.collectBtn) {
            String url = Util.getCompleteUrl(contentView.getText().toString());
            if (TextUtils.isEmpty(url)) {
                Util.showToastTip("请输入视频连接");
                return;
            }
            parseVideo(url);
        }
    }

    /**
     * Runs through a LoadingSubscriber. Each success reinstalls the player listeners and replaces
     * the commit click handler, so a download always uses the most recent parse result's URL.
     */
    private void parseVideo(String url) {
        HiManager.getBean(CommonMethods.class).parseVideo(new LoadingSubscriber(new SubscriberOnNextListener<ParseInfo>() {
            @Override
            public void onNext(final ParseInfo info) {
                // The tip area is hidden and the player and commit button appear only once a
                // result arrives.
                tipView.setVisibility(View.GONE);
                Util.showToastTip("视频正在缓冲，请稍等下~");
                videoView.setVisibility(View.VISIBLE);
                btnCommit.setVisibility(View.VISIBLE);
                // VideoView prepares asynchronously and delivers callbacks later on the main
                // thread, so listeners installed right after this call still receive onPrepared.
                mVideoView.setVideoPath(info.getVideo_url());
                setUpListeners();
                btnCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The download starts only from the onNext that consume delivers, not
                        // directly from the click.
                        HiManager.getBean(CommonMethods.class).consume(new NoLoadingSubscriber(new SubscriberOnNextListener() {
                            @Override
                            public void onNext(Object o) {
                                downLoadFile(info.getVideo_url());
                            }
                        }), "抖音去水印", null);
                    }
                });
            }
        }), url);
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

    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setImageResource(isPlaying ? R.drawable.ic_video_pause_black : R.drawable.ic_video_play_black);
    }

    /**
     * isPlaying is read after start or pause, so the icon matches the state the player actually
     * reached.
     */
    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    private void videoPrepared() {
        mVideoView.seekTo(0);
    }

    /**
     * Leaves the icon alone when already paused. It is called before a download so playback stops
     * meanwhile.
     */
    private void pauseVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            setPlayPauseViewIcon(mVideoView.isPlaying());
        }
    }

    /**
     * Pauses playback, opens the progress dialog, then writes to the camera directory under a
     * millisecond-timestamp name. That name is kept in a final local so onResponse can rebuild the
     * path.
     */
    private void downLoadFile(String url) {
        pauseVideo();
        openProgressDialog();
        final String fileName = System.currentTimeMillis() + ".mp4";
        OkhttpUtil.okHttpDownloadFile(url, new CallBackUtil.CallBackFile(FileUtils.getCameraDirectory(), fileName) {
            @Override
            public void onFailure(Call call, Exception e) {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                Util.showToastTip("下载失败");
            }

            @Override
            public void onProgress(float progress, long total) {
                if (mProgressDialog != null) {
                    // Float progress is truncated for the dialog; for example, 42.7 becomes 42.
                    mProgressDialog.setProgress((int) progress);
                    long use = System.currentTimeMillis() - startTime;
                    String useTime = Util.convertSecondsToTime(use / 1000);
                    mProgressDialog.setMessage("耗时" + useTime + "秒");
                }
            }

            @Override
            public void onResponse(File file) {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                Util.showToastTip("下载成功");
                // The path is rebuilt from the same directory and fileName. The scan broadcast
                // asks the media scanner to add the file to the media store.
                File videoFile = new File(FileUtils.getCameraDirectory() + File.separator + fileName);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile));
                getContext().sendBroadcast(intent);
            }
        });
    }


    /**
     * The negative button only dismisses. The positive button copies the whole text into the input
     * but does not parse it; the user still presses collect, where getCompleteUrl extracts the
     * link.
     */
    public void showTextDialog(final String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("要提取剪贴板中的视频连接吗？");
        builder.setMessage(content);
        builder.setNegativeButton(getResources().getString(R.string.back_up),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        contentView.setText(content);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
