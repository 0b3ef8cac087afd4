/*
 * Robolectric tests of the tool tab on the main screen. They cover the seven-row tool list, how
 * the pay setting hides the photo-delogo button, the storage permission asked before the media
 * picker, how each picked file is routed to its tool screen, and banners loaded from the server.
 * Each test launches MainActivity through the shared base class and reads the Intents it starts in
 * order with next. The routing test reuses one activity for all twelve tools, so every Intent it
 * expects must be consumed before the next tool is tapped.
 */
package com.solladex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solladex.app.fragment.VideoCutPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.StandInServer;

public class HomePageTest extends AppTestBase {

    @Test
    public void toolsListShowsSevenRowsWithTitleSubtitleAndIcon() {
        RecyclerView list = launch().findViewById(R.id.list);
        // Titles are in adapter order, and the count check below pins the list to exactly this
        // many rows, so adding a tool means extending this array.
        String[] titles = {"视频压缩", "剪辑时长", "视频变速", "视频合成", "视频旋转", "视频拼接", "视频镜像"};
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // this loop relies on all seven rows fitting on the test screen.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.content)).getText().length() > 0);
            assertNotNull(((ImageView) row.findViewById(R.id.main_img)).getDrawable());
        }
    }

    @Test
    public void photoDelogoButtonHidesOnlyWhenChannelHasNoPay() {
        // openPay runs before each launch, so each pass checks a freshly launched activity against
        // that setting: 0 hides the button and 1 shows it.
        for (int pay = 0; pay < 2; pay++) {
            openPay(pay);
            assertEquals(pay == 0 ? View.GONE : View.VISIBLE, visibility(launch(), R.id.main_photo_delogo));
        }
    }

    /**
     * Clicks a tool and checks that it asked for WRITE_EXTERNAL_STORAGE. It then answers with an
     * all-zero result array, which is PERMISSION_GRANTED for every permission asked, and returns
     * the Intent the activity starts next.
     */
    private static Intent grant(MainActivity a, View tool) {
        tool.performClick();
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(r.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        return next(a);
    }

    @Test
    public void everyToolAsksForStorageThenRoutesThePickedFile() {
        MainActivity a = launch();
        RecyclerView list = a.findViewById(R.id.list);
        // Buttons for tools 7 to 11, in the same order as the last five entries of frames; indexes
        // below 7 are tapped as list rows instead.
        int[] buttons = {R.id.main_photo_addlogo, R.id.main_photo_delogo, R.id.icon_cut_size, R.id.main_video_addlogo, R.id.main_video_delogo};
        String[] frames = {"VideoCompressFrame", "VideoTrimmerFrame", "VideoSpeedFrame", "VideoConcatFrame", "VideoTransposeFrame",
                "VideoComplexFrame", "VideoMirrorFrame",
                "PhotoAddlogoFrame", "DoodlePhotoFrame", "VideoCutSizeFrame", "VideoAddLogoFrame", "VideoDelogoFrame"};
        for (int i = 0; i < frames.length; i++) {
            Intent picker = grant(a, i < 7 ? list.findViewHolderForAdapterPosition(i).itemView : a.findViewById(buttons[i - 7]));
            idle();
            assertEquals("PictureSelectorActivity", className(picker));
            // Indexes 7 and 8, the two photo tools, ask the picker for type 2; all other tools ask
            // for type 1.
            assertEquals(i == 7 || i == 8 ? 2 : 1, picker.getIntExtra("type", 0));
            // Only the concat tool at index 3 allows nine files to be picked.
            assertEquals(i == 3 ? 9 : 1, picker.getIntExtra("max_select_num", 0));
            String p = "/sdcard/a" + i;
            // Every result carries two paths. Single-file tools must forward only the first one,
            // so index 5, for example, must open its frame with /sdcard/a5.
            shadowOf(a).receiveResult(picker, Activity.RESULT_OK, paths("select_paths", p, "/sdcard/b"));
            Intent opened = next(a);
            assertEquals(frames[i], className(opened));
            // Concat forwards the whole list, such as [/sdcard/a3, /sdcard/b], under path; every
            // other tool forwards a single String.
            assertEquals(i == 3 ? Arrays.asList(p, "/sdcard/b") : p, opened.getExtras().get("path"));
        }
        // The parse tool opens its frame right after the permission is granted, with no picker in
        // between.
        assertEquals("VideoParseFrame", className(grant(a, a.findViewById(R.id.video_parse))));
    }

    @Test
    public void refusedStorageShowsRationaleAndCancelledPickerOpensNothing() {
        MainActivity a = launch();
        tap(a, R.id.main_video_delogo);
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED; the array has two entries, one for each of the two permissions
        // the request is expected to hold.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1, -1});
        TextView m = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.perm_storage), m.getText().toString());
        // After the rationale, the activity is expected to start the system permission request
        // once and then nothing more.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(a).getAction());
        assertNull(next(a));
        // With the permission granted up front, the next tap skips the request and goes straight
        // to the picker. Cancelling the picker must start no activity.
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        tap(a, R.id.main_video_delogo);
        shadowOf(a).receiveResult(next(a), Activity.RESULT_CANCELED, null);
        assertNull(next(a));
    }

    @Test
    public void bannersFromServerShowAndReportTaps() throws Exception {
        MainActivity a = launch();
        View banner = a.findViewById(R.id.banner);
        // Banners arrive from the server asynchronously, so the test polls instead of checking
        // once.
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        ViewPager pager = find(banner, ViewPager.class);
        waitUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // The count is read before the tap, so the check below counts only this tap, whatever
        // earlier tests recorded.
        int clicks = server.clickCount(1);
        pager.getChildAt(0).performClick();
        waitUntil(() -> server.clickCount(1) == clicks + 1);
        Intent web = next(a);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The tap is expected to open the banner target in a browser through an ACTION_VIEW Intent
        // pointing at images/banner2.png on the server.
        assertEquals(server.url() + "images/banner2.png", web.getDataString());
        // A second server serving another folder, used to make the reload below leave the banner
        // hidden. The property is restored in finally, so later tests reach the main server again.
        StandInServer empty = StandInServer.start(0, "target");
        try {
            System.setProperty("server.url", empty.url());
            // loadingTask is called by reflection on the live page, so it fetches banners again
            // from the address now in server.url.
            ReflectionHelpers.callInstanceMethod(find(a.getWindow().getDecorView(), VideoCutPage.class), "loadingTask");
            waitUntil(() -> banner.getVisibility() == View.GONE);
        } finally {
            System.setProperty("server.url", server.url());
            empty.stop();
        }
    }
}
