/*
 * Robolectric tests for the tool screens that produce a file first and save it after: delogo,
 * mirror, speed and transpose, plus the page that parses a shared link and downloads its video.
 * Logged-out commits must open login. An unpaid user is refused by delogo at commit, but by mirror
 * only at save. The produced video is checked by pixels, frame size or duration, and the parse
 * test runs its own server for a share page, an empty page and the clip.
 */
package com.solladex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.VideoView;

import com.solladex.app.frame.VideoDelogoFrame;
import com.solladex.app.frame.VideoMirrorFrame;
import com.solladex.app.frame.VideoParseFrame;
import com.solladex.app.frame.VideoSpeedFrame;
import com.solladex.app.frame.VideoTransposeFrame;
import com.solladex.base.util.FileUtils;
import com.solladex.ui.custom.fontsliderbar.FontSliderBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

public class ToolPagesTest extends AppTestBase {

    @Test
    public void loggedOutCommitOpensLogin() {
        File in = video("in.mp4", "color=gray:s=64x32", 1);
        for (Class<? extends Activity> frame : new Class[]{VideoDelogoFrame.class, VideoMirrorFrame.class, VideoSpeedFrame.class,
                VideoTransposeFrame.class}) {
            Activity a = open(frame, in);
            // Some pages need a direction chosen before commit. Only the buttons a page has are
            // tapped, so commit gets as far as the login check.
            for (int id : new int[]{R.id.verticalBtn, R.id.btn180}) {
                if (a.findViewById(id) != null) {
                    tap(a, id);
                }
            }
            commit(a);
            assertEquals("LoginFrame", className(next(a)));
        }
    }

    @Test
    public void unpaidUserIsRefusedWhereEachPageChecks() {
        File in = video("in.mp4", "color=gray:s=64x32", 1);
        Activity delogo = open(VideoDelogoFrame.class, in); // opened logged out, the user is read at the commit
        login("未付费");
        commit(delogo);
        waitToast("请先购买会员");
        // The refusal comes before processing, so no progress dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        Activity mirror = open(VideoMirrorFrame.class, in);
        tap(mirror, R.id.verticalBtn);
        // Mirror processes for an unpaid user and refuses only the save, so the output must not
        // reach the camera folder.
        File out = process(mirror);
        // The earlier refusal had the same text, so toasts are reset to make waitToast see a new
        // one.
        ShadowToast.reset();
        commit(mirror);
        waitToast("请先购买会员");
        assertFalse(new File(FileUtils.getCameraDirectory(), out.getName()).exists());
    }

    @Test
    public void delogoRemovesTheRegionDrawnOnTheOverlay() {
        paid();
        // A white 16x16 box at 24..40, inside the 16..48 overlay.
        File in = video("logo.mp4", "color=black:s=64x64,drawbox=x=24:y=24:w=16:h=16:color=white:t=fill", 1);
        Activity a = open(VideoDelogoFrame.class, in);
        prepared(a, 64, 64); // the overlay starts as the centred half: 16..48
        File out = process(a);
        assertTrue(gray(in, 32, 32) > 200);
        // The centre goes from white (over 200) to dark (under 100) while a corner stays black, so
        // only the marked region changed.
        assertTrue(gray(out, 32, 32) < 100 && gray(out, 4, 4) < 30);
        save(a, out);
    }

    @Test
    public void mirrorFlipsTheWayChosen() {
        paid();
        // A white top-left quarter on black.
        File in = video("corner.mp4", "color=black:s=64x64,drawbox=x=0:y=0:w=32:h=32:color=white:t=fill", 1);
        Activity a = open(VideoMirrorFrame.class, in);
        commit(a);
        assertEquals("请选择翻转方向", toast());
        tap(a, R.id.horizotalBtn);
        File out = process(a);
        // A horizontal flip moves the white quarter to the top-right: (56,8) white and (8,8)
        // black.
        assertTrue(gray(out, 56, 8) > 200 && gray(out, 8, 8) < 50);
        save(a, out);
        a = open(VideoMirrorFrame.class, in);
        tap(a, R.id.verticalBtn);
        out = process(a);
        // A vertical flip moves it to the bottom-left instead.
        assertTrue(gray(out, 8, 56) > 200 && gray(out, 8, 8) < 50);
    }

    @Test
    public void speedSliderPicksTheSpeed() {
        paid();
        File in = video("speed.mp4", "color=gray:s=64x32", 2);
        // Tick 0 is expected to stretch the 2-second clip to 4 s, and tick 3 to shrink it to 1 s.
        for (int tick : new int[]{0, 3}) {
            Activity a = open(VideoSpeedFrame.class, in);
            ((FontSliderBar) a.findViewById(R.id.fontSliderBar)).setThumbIndex(tick);
            File out = process(a);
            assertEquals(tick == 0 ? 4 : 1, duration(out), 0.3);
            save(a, out);
        }
    }

    @Test
    public void transposeTurnsByTheAngleChosen() {
        paid();
        File in = video("wide.mp4", "color=gray:s=64x32", 1);
        commit(open(VideoTransposeFrame.class, in));
        // No angle chosen is refused.
        assertEquals("请选择翻转方向", toast());
        for (int b : new int[]{R.id.btn90, R.id.btn180, R.id.btn270}) {
            Activity a = open(VideoTransposeFrame.class, in);
            tap(a, b);
            File out = process(a);
            // 90 and 270 turn 64x32 into 32x64; 180 keeps 64x32.
            assertEquals(b == R.id.btn180 ? "64,32" : "32,64", size(out));
            save(a, out);
        }
    }

    @Test
    public void parsePageFindsTheVideoAndDownloadsIt() throws Exception {
        File clip = video("clip.mp4", "color=gray:s=64x32", 1);
        // Serves the clip's folder. The test relies on its files being reachable under url +
        // images/.
        StandInServer site = StandInServer.start(0, clip.getParent());
        String url = site.url() + "images/";
        Files.write(clip.toPath().resolveSibling("share.html"), ("<html><video src=\"" + url + "clip.mp4\"></video></html>").getBytes());
        Files.write(clip.toPath().resolveSibling("empty.html"), "<html></html>".getBytes());
        paid();
        // The clipboard holds the link inside other text; answer(true) accepts the page's offer,
        // after which the content field must show the link.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText(null, "看看这个 " + url + "share.html 复制打开"));
        Activity a = open(VideoParseFrame.class, clip);
        answer(true);
        waitUntil(() -> text(a, R.id.content).contains("share.html"));
        tap(a, R.id.collectBtn);
        waitUntil(() -> a.findViewById(R.id.btn_commit).isShown());
        // The video src found in the share page is loaded into the preview player.
        assertEquals(url + "clip.mp4", shadowOf((VideoView) a.findViewById(R.id.video_loader)).getVideoPath());
        commit(a);
        waitToast("下载成功");
        assertEquals(clip.length(), new File(FileUtils.getCameraDirectory()).listFiles()[0].length());
        // With the clip deleted the server cannot serve it, so the second download fails and the
        // camera folder keeps one file.
        clip.delete();
        commit(a);
        waitToast("下载失败");
        assertEquals(1, new File(FileUtils.getCameraDirectory()).list().length);
        type(a, R.id.content, "");
        tap(a, R.id.collectBtn);
        // Empty input is refused before any request.
        assertEquals("请输入视频连接", toast());
        type(a, R.id.content, url + "empty.html");
        tap(a, R.id.collectBtn);
        // A page with no video element gives a parse failure.
        waitToast("解析失败，请检查链接");
        site.stop();
    }
}
