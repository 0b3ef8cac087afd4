package com.solladex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectorActivity;
import com.solladex.app.frame.DoodlePhotoFrame;
import com.solladex.app.frame.PhotoAddlogoFrame;
import com.solladex.app.frame.VideoAddLogoFrame;
import com.solladex.app.frame.VideoComplexFrame;
import com.solladex.app.frame.VideoCompressFrame;
import com.solladex.app.frame.VideoConcatFrame;
import com.solladex.app.frame.VideoCutSizeFrame;
import com.solladex.app.frame.VideoDelogoFrame;
import com.solladex.app.frame.VideoMirrorFrame;
import com.solladex.app.frame.VideoParseFrame;
import com.solladex.app.frame.VideoSpeedFrame;
import com.solladex.app.frame.VideoTransposeFrame;
import com.solladex.app.frame.VideoTrimmerFrame;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.ui.base.HiLoadablePage;
import com.solladex.app.fragment.VideoCutPage;
import com.solladex.ui.custom.banner.MBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

public class HomePageTest extends AppTestBase {

    private MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    private void setOpenPay(int openPay) {
        HiManager.getBean(InfoCache.class).setChannelInfo(new Gson().fromJson("{\"open_pay\":" + openPay + "}", ChannelInfo.class));
    }

    @Test
    public void toolsListShowsSevenRowsWithTitleSubtitleAndIcon() throws Exception {
        RecyclerView list = launch().findViewById(R.id.list);
        assertEquals(7, list.getAdapter().getItemCount());
        String[] titles = {"视频压缩", "剪辑时长", "视频变速", "视频合成", "视频旋转", "视频拼接", "视频镜像"};
        for (int i = 0; i < titles.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.content)).getText().length() > 0);
            assertNotNull(((ImageView) row.findViewById(R.id.main_img)).getDrawable());
        }
    }

    @Test
    public void photoDelogoButtonHidesOnlyWhenChannelHasNoPay() throws Exception {
        setOpenPay(0);
        assertEquals(View.GONE, launch().findViewById(R.id.main_photo_delogo).getVisibility());
        setOpenPay(1);
        assertEquals(View.VISIBLE, launch().findViewById(R.id.main_photo_delogo).getVisibility());
    }

    /**
     * Taps the tool, grants storage, and returns what the tap started.
     */
    private Intent tapAndGrant(MainActivity activity, Runnable tap) {
        tap.run();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void everyToolAsksForStorageThenRoutesThePickedFile() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.list);
        Class<?>[] rowFrames = {VideoCompressFrame.class, VideoTrimmerFrame.class, VideoSpeedFrame.class, VideoConcatFrame.class,
                VideoTransposeFrame.class, VideoComplexFrame.class, VideoMirrorFrame.class};
        int[] buttons = {R.id.main_photo_addlogo, R.id.main_photo_delogo, R.id.icon_cut_size, R.id.main_video_addlogo, R.id.main_video_delogo};
        Class<?>[] buttonFrames = {PhotoAddlogoFrame.class, DoodlePhotoFrame.class, VideoCutSizeFrame.class, VideoAddLogoFrame.class, VideoDelogoFrame.class};
        for (int i = 0; i < rowFrames.length + buttons.length; i++) {
            final int index = i;
            Runnable tap = i < rowFrames.length
                    ? () -> list.findViewHolderForAdapterPosition(index).itemView.performClick()
                    : () -> activity.findViewById(buttons[index - rowFrames.length]).performClick();
            Class<?> frame = i < rowFrames.length ? rowFrames[i] : buttonFrames[i - rowFrames.length];
            Intent picker = tapAndGrant(activity, tap);
            waitUntil(() -> true);
            assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(i == 7 || i == 8 ? 2 : 1, picker.getIntExtra("type", 0));
            assertEquals(frame == VideoConcatFrame.class ? 9 : 1, picker.getIntExtra("max_select_num", 0));

            Intent chosen = new Intent().putStringArrayListExtra("select_paths", new ArrayList<>(Arrays.asList("/sdcard/a" + i, "/sdcard/b")));
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, chosen);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(frame.getName(), opened.getComponent().getClassName());
            if (frame == VideoConcatFrame.class) {
                assertEquals(Arrays.asList("/sdcard/a" + i, "/sdcard/b"), opened.getStringArrayListExtra("path"));
            } else {
                assertEquals("/sdcard/a" + i, opened.getStringExtra("path"));
            }
        }
        Intent parse = tapAndGrant(activity, () -> activity.findViewById(R.id.video_parse).performClick());
        assertEquals(VideoParseFrame.class.getName(), parse.getComponent().getClassName());
    }

    @Test
    public void refusedStorageShowsRationaleAndCancelledPickerOpensNothing() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.main_video_delogo).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.perm_storage), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        waitUntil(() -> true);
        activity.findViewById(R.id.main_video_delogo).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickerReturnsTheVideosChosenOnTheDevice() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File first = new File(movies, "a.mp4");
        File second = new File(movies, "b.mp4");
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{1});
        Files.write(new File(movies, "note.txt").toPath(), new byte[]{1});
        MainActivity activity = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = activity.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();

        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, request).setup().get();
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        assertEquals(2, files.getCount());
        files.performItemClick(files.getChildAt(1), 1, 1);
        files.performItemClick(files.getChildAt(0), 0, 0);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(second.getAbsolutePath(), first.getAbsolutePath()), opened.getStringArrayListExtra("path"));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bannersFromServerShowAndReportTaps() throws Exception {
        MainActivity activity = launch();
        MBannerView banner = activity.findViewById(R.id.banner);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        ViewPager pager = find(banner, ViewPager.class);
        waitUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        int clicks = server.clickCount(1);
        pager.getChildAt(0).performClick();
        waitUntil(() -> server.clickCount(1) == clicks + 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.url() + "images/banner2.png", web.getDataString());

        StandInServer empty = StandInServer.start(0, "target");
        System.setProperty("server.url", empty.url());
        try {
            Method load = HiLoadablePage.class.getDeclaredMethod("loadingTask");
            load.setAccessible(true);
            load.invoke(find(activity.getWindow().getDecorView(), VideoCutPage.class));
            waitUntil(() -> banner.getVisibility() == View.GONE);
        } finally {
            System.setProperty("server.url", server.url());
            empty.stop();
        }
    }
}
