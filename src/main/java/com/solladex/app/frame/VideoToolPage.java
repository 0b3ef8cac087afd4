/*
 * One page serves eight media tools, chosen by the int passed to the constructor. It reads the
 * input path or paths from the activity's extras, shows only the views that tool needs, and shows
 * the input either as a photo or in the player, sizing the player once the video is prepared. The
 * first commit builds the tool's command, runs it through RxFFmpeg behind a progress dialog, and
 * previews the result. The button then turns into a save button, which calls consume and copies
 * the output from the cache directory to the camera directory. outName links a run to the later
 * save.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/** The tools that run one command from CmdUtil on the chosen file; each frame names its tool. */
public class VideoToolPage extends HiVideoPage {
    /**
     * The tool codes also index FUNCTIONS, so both lists must keep the same order; for example GIF
     * = 6 picks "视频转Gif".
     */
    public static final int COMPRESS = 0, TRIM = 1, CONCAT = 2, COMPLEX = 3, ADD_LOGO = 4, CUT_SIZE = 5, GIF = 6, PHOTO_LOGO = 7;
    /**
     * The name passed to consume when a result is saved, indexed by the tool code.
     */
    private static final String[] FUNCTIONS = {"视频压缩", "剪辑时长", "视频合成", "视频拼接", "视频加logo", "视频裁剪", "视频转Gif", "图片加logo"};
    /**
     * Request code of the second-file picker; the hosting PageFrame forwards the result to
     * onActivityResult below.
     */
    private static final int PICK_REQUEST = 10031;

    @Bind(R.id.video_view)
    RelativeLayout mLinearVideo;
    @Bind(R.id.video_loader)
    ZVideoView mVideoView;
    @Bind(R.id.icon_video_play)
    ImageView mPlayView;
    @Bind(R.id.view_overlay)
    FrameOverlayView viewOverlay;
    @Bind(R.id.photo)
    ImageView photoView;
    @Bind(R.id.trim_view)
    View trimView;
    @Bind(R.id.start_time)
    EditText startView;
    @Bind(R.id.end_time)
    EditText endView;
    @Bind(R.id.btn_pick)
    TextView btnPick;
    @Bind(R.id.btn_commit)
    TextView btnCommit;

    /**
     * Fixed at construction; every branch in the page reads it.
     */
    private final int tool;
    /**
     * Filled from the extras only for CONCAT; the other tools use path alone.
     */
    private List<String> paths = new ArrayList<>();
    // the second video or the logo picked on the page
    private String second;
    /**
     * path is the input file; outName stays empty until a command is built; outPath is the cache
     * directory where each result is written before saving.
     */
    String path, outName = "", outPath = FileUtils.getCamCacheDirectory();
    /**
     * Both stay 0 until the posted layout step in videoPrepared has run.
     */
    float ratioW, ratioH;
    /**
     * Set from the player when the video is prepared; CONCAT passes them to concatVideo, so they
     * are 0 if it runs before that.
     */
    int videoWidth, videoHeight;

    public VideoToolPage(Activity activity, int tool) {
        super(activity);
        this.tool = tool;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_tool, null);
        ButterKnife.bind(this, view);
        if (tool == CONCAT) {
            // The first video of the list is the one previewed; an empty list leaves path as "".
            paths = mBundle.getStringArrayList("path");
            path = paths.isEmpty() ? "" : paths.get(0);
        } else {
            path = mBundle.getString("path");
        }
        trimView.setVisibility(tool == TRIM ? View.VISIBLE : View.GONE);
        viewOverlay.setVisibility(tool == CUT_SIZE ? View.VISIBLE : View.GONE);
        btnPick.setVisibility(tool == COMPLEX || tool == ADD_LOGO || tool == PHOTO_LOGO ? View.VISIBLE : View.GONE);
        // The text is set for every tool, but the button is visible only for COMPLEX, ADD_LOGO and
        // PHOTO_LOGO.
        btnPick.setText(tool == COMPLEX ? "选择第二个视频" : "选择logo图片");
        // The photo tool never sets up the player, so videoPrepared never runs for it.
        if (tool == PHOTO_LOGO) {
            showPhoto(path);
            return view;
        }
        // The listener is set before the URI so the prepare callback is not missed.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoPrepared(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
        });
        mVideoView.setVideoURI(Uri.parse(path));
        return view;
    }

    private void showPhoto(String file) {
        mLinearVideo.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        photoView.setImageBitmap(BitmapFactory.decodeFile(file));
    }

    /** Fits the player and the overlay into the parent; the ratios take the overlay to video pixels. */
    private void videoPrepared(final int videoWidth, final int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Posted so the parent has been laid out; before layout its width and height can still be
        // 0.
        mLinearVideo.post(new Runnable() {
            @Override
            public void run() {
                // The video is fitted inside the parent without distortion. A 1920x1080 video in a
                // 1080x1500 parent gives min(0.5625, 1.389) = 0.5625, so the player becomes
                // 1080x607, with ratioW 0.5625 and ratioH about 0.562.
                float scale = Math.min(mLinearVideo.getWidth() / (float) videoWidth, mLinearVideo.getHeight() / (float) videoHeight);
                ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
                layoutParams.width = (int) (videoWidth * scale);
                layoutParams.height = (int) (videoHeight * scale);
                ratioW = layoutParams.width / (float) videoWidth;
                ratioH = layoutParams.height / (float) videoHeight;
                mVideoView.setLayoutParams(layoutParams);
                // The overlay takes the same size as the player, so its frame rectangle is in the
                // player's coordinates.
                viewOverlay.setLayoutParams(layoutParams);
                mVideoView.seekTo(0);
            }
        });
    }

    @OnClick(R.id.icon_video_play)
    public void onPlayClicked() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        // The icon follows the player's state after the toggle, not the state before it.
        mPlayView.setImageResource(mVideoView.isPlaying() ? R.drawable.ic_video_pause_black : R.drawable.ic_video_play_black);
    }

    @OnClick(R.id.btn_pick)
    public void onPickClicked() {
        // COMPLEX picks a video; ADD_LOGO and PHOTO_LOGO, the only other tools that show the
        // button, pick an image.
        if (tool == COMPLEX) {
            Util.chooseVideo(mActivity, PICK_REQUEST);
        } else {
            Util.choosePhoto(mActivity, PICK_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results without data, are ignored.
        if (requestCode == PICK_REQUEST && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty selection keeps the earlier pick, if any.
            if (!selectList.isEmpty()) {
                second = selectList.get(0).getPath();
                btnPick.setText("已选择：" + new File(second).getName());
            }
        }
    }

    /** The tool's command, or null with a tip when the user has not given what it needs. */
    private String[] command(String out) {
        switch (tool) {
            case TRIM:
                double start = parse(startView), end = parse(endView);
                // Any comparison with NaN is false, so a blank or non-numeric field is rejected
                // too. Start 5 and end 12 pass and give cutVideo a start of 5 and a length of 7.
                if (!(end > start)) {
                    Util.showToastTip("结束时间需大于开始时间");
                    return null;
                }
                return CmdUtil.cutVideo(path, start, end - start, out);
            case CONCAT:
                // paths holds every video from the extras, so at least two must have been passed
                // in.
                if (paths.size() < 2) {
                    Util.showToastTip("请至少选择两个视频");
                    return null;
                }
                return CmdUtil.concatVideo(paths, videoWidth, videoHeight, out);
            case CUT_SIZE:
                return CmdUtil.cropVideo(path, out, viewOverlay.getFrameRect(), ratioW, ratioH);
            case GIF:
                return CmdUtil.video2Gif(path, out);
            case COMPRESS:
                return CmdUtil.compressVideo(path, out);
            // Covers COMPLEX, ADD_LOGO and PHOTO_LOGO, which all need the second file from the
            // picker.
            default:
                if (second == null) {
                    Util.showToastTip(tool == COMPLEX ? "请选择第二个视频" : "请选择logo图片");
                    return null;
                }
                return tool == COMPLEX ? CmdUtil.complexVideo(path, second, out) : CmdUtil.addLogo(path, second, out);
        }
    }

    /** NaN when the field holds no number. */
    private static double parse(EditText editText) {
        try {
            return Double.parseDouble(editText.getText().toString());
        } catch (NumberFormatException e) {
            // Callers compare the result, and NaN fails every comparison.
            return Double.NaN;
        }
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        // A cached user is needed both to run a tool and to save its result.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
            return;
        }
        // The button text is the state: after a successful run it reads 保存到本地, and nothing here
        // changes it back, so later presses save the same output again.
        if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
            HiManager.getBean(CommonMethods.class).consume(new NoLoadingSubscriber<>(new SubscriberOnNextListener<Object>() {
                @Override
                public void onNext(Object o) {
                    // The copy keeps the output's cache file name, and runs only after consume
                    // succeeds.
                    FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                    Util.showToastTip("已保存到系统相册");
                }
            }), FUNCTIONS[tool], null);
            return;
        }
        // GIF gives tool<millis>.gif and PHOTO_LOGO keeps the input's extension from its last dot,
        // so a.jpg gives .jpg. All other tools give .mp4.
        String name = "tool" + System.currentTimeMillis()
                + (tool == GIF ? ".gif" : tool == PHOTO_LOGO ? path.substring(path.lastIndexOf('.')) : ".mp4");
        // A null command means command() has already shown a tip about the missing input.
        String[] command = command(outPath + name);
        if (command == null) {
            return;
        }
        // Set only once the command is valid, so a rejected attempt keeps the previous output
        // name.
        outName = name;
        // Playback is paused while the command runs.
        mVideoView.pause();
        openProgressDialog();
        // The callbacks below close the progress dialog that openProgressDialog opened just
        // before.
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                mProgressDialog.cancel();
                showDialog("处理成功");
                btnCommit.setText("保存到本地");
                // GIF and photo results are shown as images; video results are loaded back into
                // the player.
                if (tool == GIF || tool == PHOTO_LOGO) {
                    showPhoto(outPath + outName);
                } else {
                    mVideoView.setVideoURI(Uri.parse(outPath + outName));
                }
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                // The progress is 0 to 100, matching the dialog's max, and the message shows the
                // time since openProgressDialog set startTime.
                mProgressDialog.setProgress(progress);
                mProgressDialog.setMessage("耗时" + Util.convertSecondsToTime((System.currentTimeMillis() - startTime) / 1000) + "秒");
            }

            @Override
            public void onCancel() {
                // On cancel or error the button text is unchanged, so the next press runs the tool
                // again.
                mProgressDialog.cancel();
                showDialog("已取消");
            }

            @Override
            public void onError(String message) {
                mProgressDialog.cancel();
                showDialog("出错了 onError：" + message);
            }
        });
    }
}
