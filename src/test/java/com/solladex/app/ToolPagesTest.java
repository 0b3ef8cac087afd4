package com.solladex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.solladex.app.frame.VideoDelogoFrame;
import com.solladex.app.frame.VideoMirrorFrame;
import com.solladex.app.frame.VideoParseFrame;
import com.solladex.app.frame.VideoSpeedFrame;
import com.solladex.app.frame.VideoTransposeFrame;
import com.solladex.app.login.LoginFrame;
import com.solladex.base.entity.User;
import com.solladex.base.util.FileUtils;
import com.solladex.ui.custom.fontsliderbar.FontSliderBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import standin.StandInServer;

public class ToolPagesTest extends AppTestBase {

    /**
     * Runs ffmpeg or ffprobe and answers what it printed.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        String out = scanner.hasNext() ? scanner.next() : "";
        assertEquals(out, 0, process.waitFor());
        return out.trim();
    }

    /**
     * A video of lavfi's picture with sound, in the work folder.
     */
    static File video(String name, String picture, int seconds) throws Exception {
        File file = new File(FileUtils.getCamCacheDirectory(), name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", picture, "-f", "lavfi", "-i", "sine",
                "-t", "" + seconds, "-pix_fmt", "yuv420p", file.getPath());
        return file;
    }

    static String size(File video) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=p=0", video.getPath());
    }

    static double duration(File video) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath()));
    }

    /**
     * The brightness of the first frame's pixel at x, y.
     */
    static int gray(File video, int x, int y) throws Exception {
        File raw = new File(video.getPath() + ".gray");
        run("ffmpeg", "-y", "-v", "error", "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", raw.getPath());
        int width = Integer.parseInt(size(video).split(",")[0]);
        return Files.readAllBytes(raw.toPath())[y * width + x] & 0xff;
    }

    static <T extends Activity> T open(Class<T> frame, File input) throws Exception {
        T activity = Robolectric.buildActivity(frame, new Intent().putExtra("path", input.getPath())).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    static TextView commit(Activity activity) throws Exception {
        TextView button = activity.findViewById(R.id.btn_commit);
        button.performClick();
        waitUntil(() -> true);
        return button;
    }

    /**
     * Taps the commit button, waits for the output, and answers it.
     */
    static File process(Activity activity) throws Exception {
        TextView button = commit(activity);
        waitUntil(() -> "保存到本地".equals(button.getText().toString()));
        String played = shadowOf((VideoView) activity.findViewById(R.id.video_loader)).getVideoURIString();
        return new File(played);
    }

    /**
     * Taps 保存到本地 and answers the copy in the camera folder.
     */
    static File save(Activity activity, File output) throws Exception {
        commit(activity);
        File saved = new File(FileUtils.getCameraDirectory(), output.getName());
        waitUntil(saved::exists);
        assertEquals("已保存到系统相册", ShadowToast.getTextOfLatestToast());
        return saved;
    }

    static void paid() throws Exception {
        server.grantVip(login("会员").getId(), 30);
    }

    @Test
    public void loggedOutCommitOpensLogin() throws Exception {
        File input = video("in.mp4", "color=gray:s=64x32", 1);
        Class<?>[] frames = {VideoDelogoFrame.class, VideoMirrorFrame.class, VideoSpeedFrame.class, VideoTransposeFrame.class};
        for (Class<?> frame : frames) {
            Activity activity = open(frame.asSubclass(Activity.class), input);
            for (int id : new int[]{R.id.verticalBtn, R.id.btn180}) {
                if (activity.findViewById(id) != null) {
                    ((RadioButton) activity.findViewById(id)).setChecked(true);
                }
            }
            commit(activity);
            assertEquals(LoginFrame.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unpaidUserIsRefusedWhereEachPageChecks() throws Exception {
        login("未付费");
        File input = video("in.mp4", "color=gray:s=64x32", 1);
        Activity delogo = open(VideoDelogoFrame.class, input);
        commit(delogo);
        waitUntil(() -> "请先购买会员".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        Activity mirror = open(VideoMirrorFrame.class, input);
        ((RadioButton) mirror.findViewById(R.id.verticalBtn)).setChecked(true);
        File output = process(mirror);
        ShadowToast.reset();
        commit(mirror);
        waitUntil(() -> "请先购买会员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(FileUtils.getCameraDirectory(), output.getName()).exists());
    }

    @Test
    public void delogoRemovesTheRegionDrawnOnTheOverlay() throws Exception {
        paid();
        File input = video("logo.mp4", "color=black:s=64x64,drawbox=x=24:y=24:w=16:h=16:color=white:t=fill", 1);
        VideoDelogoFrame activity = open(VideoDelogoFrame.class, input);
        VideoView player = activity.findViewById(R.id.video_loader);
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return 64;
            }

            @Override
            public int getVideoHeight() {
                return 64;
            }
        });
        waitUntil(() -> player.getLayoutParams().width > 64);
        // the overlay's rectangle starts as the centred half of the shown video: 16..48 in video pixels
        File output = process(activity);
        assertTrue(gray(input, 32, 32) > 200);
        assertTrue(gray(output, 32, 32) < 100);
        assertTrue(gray(output, 4, 4) < 30);
        save(activity, output);
    }

    @Test
    public void mirrorFlipsTheWayChosen() throws Exception {
        paid();
        File input = video("corner.mp4", "color=black:s=64x64,drawbox=x=0:y=0:w=32:h=32:color=white:t=fill", 1);
        VideoMirrorFrame activity = open(VideoMirrorFrame.class, input);
        commit(activity);
        assertEquals("请选择翻转方向", ShadowToast.getTextOfLatestToast());
        ((RadioButton) activity.findViewById(R.id.horizotalBtn)).setChecked(true);
        File horizontal = process(activity);
        assertTrue(gray(horizontal, 56, 8) > 200 && gray(horizontal, 8, 8) < 50);
        save(activity, horizontal);

        activity = open(VideoMirrorFrame.class, input);
        ((RadioButton) activity.findViewById(R.id.verticalBtn)).setChecked(true);
        File vertical = process(activity);
        assertTrue(gray(vertical, 8, 56) > 200 && gray(vertical, 8, 8) < 50);
    }

    @Test
    public void speedSliderPicksTheSpeed() throws Exception {
        paid();
        File input = video("speed.mp4", "color=gray:s=64x32", 2);
        double[] expected = {4, 1};
        int[] ticks = {0, 3};
        for (int i = 0; i < ticks.length; i++) {
            VideoSpeedFrame activity = open(VideoSpeedFrame.class, input);
            ((FontSliderBar) activity.findViewById(R.id.fontSliderBar)).setThumbIndex(ticks[i]);
            File output = process(activity);
            assertEquals(expected[i], duration(output), 0.3);
            save(activity, output);
        }
    }

    @Test
    public void transposeTurnsByTheAngleChosen() throws Exception {
        paid();
        File input = video("wide.mp4", "color=gray:s=64x32", 1);
        VideoTransposeFrame activity = open(VideoTransposeFrame.class, input);
        commit(activity);
        assertEquals("请选择翻转方向", ShadowToast.getTextOfLatestToast());
        int[] buttons = {R.id.btn90, R.id.btn180, R.id.btn270};
        String[] sizes = {"32,64", "64,32", "32,64"};
        for (int i = 0; i < buttons.length; i++) {
            activity = open(VideoTransposeFrame.class, input);
            ((RadioButton) activity.findViewById(buttons[i])).setChecked(true);
            File output = process(activity);
            assertEquals(sizes[i], size(output));
            save(activity, output);
        }
    }

    @Test
    public void parsePageFindsTheVideoAndDownloadsIt() throws Exception {
        File pages = Files.createTempDirectory("pages").toFile();
        StandInServer site = StandInServer.start(0, pages.getPath());
        try {
            File clip = video("clip.mp4", "color=gray:s=64x32", 1);
            Files.copy(clip.toPath(), new File(pages, "clip.mp4").toPath());
            Files.write(new File(pages, "share.html").toPath(),
                    ("<html><video src=\"" + site.url() + "images/clip.mp4\"></video></html>").getBytes("UTF-8"));
            Files.write(new File(pages, "empty.html").toPath(), "<html></html>".getBytes("UTF-8"));
            paid();
            ClipboardManager clipboard = (ClipboardManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, "看看这个 " + site.url() + "images/share.html 复制打开"));
            VideoParseFrame activity = open(VideoParseFrame.class, clip);
            EditText content = activity.findViewById(R.id.content);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> content.getText().toString().contains("share.html"));

            activity.findViewById(R.id.collectBtn).performClick();
            waitUntil(() -> activity.findViewById(R.id.btn_commit).isShown());
            assertEquals(site.url() + "images/clip.mp4", shadowOf((VideoView) activity.findViewById(R.id.video_loader)).getVideoPath());
            activity.findViewById(R.id.btn_commit).performClick();
            waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
            File[] saved = new File(FileUtils.getCameraDirectory()).listFiles();
            assertEquals(clip.length(), saved[0].length());

            content.setText("");
            activity.findViewById(R.id.collectBtn).performClick();
            assertEquals("请输入视频连接", ShadowToast.getTextOfLatestToast());
            content.setText(site.url() + "images/empty.html");
            waitUntil(() -> true);
            activity.findViewById(R.id.collectBtn).performClick();
            waitUntil(() -> "解析失败，请检查链接".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            site.stop();
        }
    }
}
