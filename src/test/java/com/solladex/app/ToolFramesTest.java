/*
 * Robolectric tests that run each file-producing tool screen end to end on small generated clips
 * and images: compress, trim, concat, side-by-side, logo overlay on video and photo, crop, GIF
 * export and doodle. Before each test a paid user and a one-second gray clip are prepared.
 * processAndSave presses commit, waits for the button to read as a save button, and takes the
 * newest tool output from the camera cache folder. The result is then checked by duration, frame
 * size, pixel brightness or file header.
 */
package com.solladex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.hzw.doodle.DoodleParams;

import com.solladex.app.frame.DoodlePhotoFrame;
import com.solladex.app.frame.PhotoAddlogoFrame;
import com.solladex.app.frame.Video2GifFrame;
import com.solladex.app.frame.VideoAddLogoFrame;
import com.solladex.app.frame.VideoComplexFrame;
import com.solladex.app.frame.VideoCompressFrame;
import com.solladex.app.frame.VideoConcatFrame;
import com.solladex.app.frame.VideoCutSizeFrame;
import com.solladex.app.frame.VideoTrimmerFrame;
import com.solladex.base.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ToolFramesTest extends AppTestBase {
    /**
     * A 64x64, one-second gray clip, made again before each test.
     */
    private File gray;

    @Before
    public void paidUser() {
        paid();
        gray = video("gray.mp4", "color=gray:s=64x64", 1);
    }

    private static File processAndSave(Activity a) {
        commit(a);
        // The commit button's label changing to the save text marks the end of processing.
        waitUntil(() -> "保存到本地".equals(text(a, R.id.btn_commit)));
        // Outputs whose names start with tool are sorted by name and the last is taken, relying on
        // later outputs sorting after earlier ones.
        File[] out = new File(FileUtils.getCamCacheDirectory()).listFiles((d, n) -> n.startsWith("tool"));
        Arrays.sort(out);
        return save(a, out[out.length - 1]);
    }

    /**
     * Taps the pick button and answers the picker it starts with one file. It then idles, so the
     * page handles the result before the caller continues.
     */
    private static void pick(Activity a, File f) {
        tap(a, R.id.btn_pick);
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, paths("select_paths", f.getPath()));
        idle();
    }

    @Test
    public void compressMakesASmallerPlayableVideo() {
        File in = video("busy.mp4", "testsrc=s=320x240", 2);
        File out = processAndSave(open(VideoCompressFrame.class, in));
        assertTrue(out.length() < in.length());
        assertEquals(2, duration(out), 0.3);
    }

    @Test
    public void trimmerKeepsStartToEnd() {
        Activity a = open(VideoTrimmerFrame.class, video("long.mp4", "color=gray:s=64x64", 4));
        type(a, R.id.start_time, "2");
        // An end time of "." must be refused as not after the start, with a toast and no progress
        // dialog.
        type(a, R.id.end_time, ".");
        commit(a);
        assertEquals("结束时间需大于开始时间", toast());
        assertNull(ShadowDialog.getLatestDialog());
        type(a, R.id.end_time, "3.5");
        // Keeping 2 s to 3.5 s of the 4-second clip leaves 1.5 s, checked within 0.3 s.
        assertEquals(1.5, duration(processAndSave(a)), 0.3);
    }

    @Test
    public void concatJoinsTheVideosInOrder() {
        File white = video("white.mp4", "color=white:s=32x48:r=30", 2);
        // A single path is refused before any processing.
        commit(open(VideoConcatFrame.class, paths("path", gray.getPath())));
        assertEquals("请至少选择两个视频", toast());
        Activity a = open(VideoConcatFrame.class, paths("path", gray.getPath(), white.getPath()));
        prepared(a, 64, 64);
        File out = processAndSave(a);
        // The output keeps the first clip's 64x64 frame and lasts 1 + 2 = 3 s. A centre value
        // under 200 tells the gray clip apart from the white one.
        assertEquals("64,64", size(out));
        assertEquals(3, duration(out), 0.3);
        assertTrue(gray(out, 32, 32) < 200);
    }

    @Test
    public void complexPutsTheSecondVideoBesideTheFirst() {
        Activity a = open(VideoComplexFrame.class, video("wide.mp4", "color=gray:s=80x48", 1));
        pick(a, video("small.mp4", "color=blue:s=100x40:r=30", 1));
        File out = processAndSave(a);
        // Heights are expected to match: 100x40 scaled to 48 high is 120 wide, and 80 + 120 = 200.
        assertEquals("200,48", size(out));
        assertEquals(1, duration(out), 0.3);
        // Fewer than 60 frames in the one-second output.
        assertTrue(Integer.parseInt(probe(out, "stream=nb_frames").trim()) < 60);
    }

    @Test
    public void logoIsOverlaidOnVideoAndPhoto() {
        Activity v = open(VideoAddLogoFrame.class, video("black.mp4", "color=black:s=64x64", 1));
        commit(v);
        // Commit without a logo is refused.
        assertEquals("请选择logo图片", toast());
        for (Activity a : new Activity[]{v, open(PhotoAddlogoFrame.class, image("photo.png", "color=black:s=64x64"))}) {
            pick(a, image("logo.png", "color=white:s=16x16"));
            File out = processAndSave(a);
            // A 16x16 white logo on a black 64x64 base: (46,18) must be white and (8,56) black, so
            // the logo is expected near the top-right.
            assertTrue(gray(out, 46, 18) > 200 && gray(out, 8, 56) < 30);
        }
    }

    @Test
    public void cutSizeCropsToTheDrawnRectangle() {
        Activity a = open(VideoCutSizeFrame.class, gray);
        prepared(a, 64, 64); // the overlay starts as the centred half
        // No drag is made, so the crop is that initial overlay: half of 64 is 32 on each side.
        assertEquals("32,32", size(processAndSave(a)));
    }

    @Test
    public void video2GifMakesAGif() throws Exception {
        File out = processAndSave(open(Video2GifFrame.class, gray));
        // Every GIF file starts with the bytes GIF8, from either GIF87a or GIF89a.
        assertEquals("GIF8", new String(Files.readAllBytes(out.toPath()), 0, 4, "US-ASCII"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doodlePaintsOverThePhotoAndUsesAUse() {
        File photo = image("red.png", "color=red:s=200x200");
        // One picture use is granted, so the first save succeeds and the second is refused.
        server.grantPicUses(login("去水印").getId(), 1);
        DoodleParams p = new DoodleParams();
        p.mImagePath = photo.getPath();
        p.mPaintUnitSize = 30;
        p.mPaintColor = Color.WHITE;
        Activity a = open(DoodlePhotoFrame.class, new Intent().putExtra("key_doodle_params", p));
        View d = ((ViewGroup) a.findViewById(R.id.doodle_container)).getChildAt(0);
        // A one-pixel drag from the view's centre paints a stroke there. The saved image must be
        // white at (100,100), the centre of the 200x200 photo.
        float x = d.getWidth() / 2f, y = d.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        commit(a);
        waitToast("已保存到系统相册");
        // Expects the saved picture to be the only file in the camera folder.
        Bitmap b = BitmapFactory.decodeFile(new File(FileUtils.getCameraDirectory()).listFiles()[0].getPath());
        assertEquals(Color.WHITE, b.getPixel(100, 100));
        // A corner pixel must still match the source, showing that only the stroke was painted.
        assertEquals(BitmapFactory.decodeFile(photo.getPath()).getPixel(5, 5), b.getPixel(5, 5));
        // The second save, with the single use spent, is refused.
        commit(a);
        waitToast("请先购买会员");
    }
}
