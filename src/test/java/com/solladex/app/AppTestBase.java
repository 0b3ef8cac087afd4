/*
 * A Robolectric base class for app tests. One HTTP server is shared by every test class in the
 * JVM, and its address goes into the server.url system property. Before each test the server
 * version, click gate, live pages, user cache and open_pay are reset. Helpers open activities, tap
 * views, answer dialogs and log in. waitUntil drains the main looper while background work runs.
 * Other helpers make and inspect media files with the ffmpeg and ffprobe command-line tools.
 */
package com.solladex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.User;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.base.util.FileUtils;
import com.solladex.ui.base.HiLoadablePage;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase extends Assert {
    /**
     * Static and started only when null, so later test classes reuse the first server.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("server.url", server.url());
    }

    @Before
    public void resetApp() {
        server.setNewestVersion(1);
        // Re-opens ButterKnife's static click gate, which a click in an earlier test may have left
        // closed, so the first tap here is handled.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.<List<?>>getStaticField(HiLoadablePage.class, "LIVE_PAGES").clear(); // earlier tests' pages stay live
        cache().clearUserData();
        cache().setChannelInfo(null);
        System.clearProperty("open_pay");
    }

    static InfoCache cache() {
        return HiManager.getBean(InfoCache.class);
    }

    static SharedPrefManager prefs() {
        return HiManager.getBean(SharedPrefManager.class);
    }

    static void openPay(int p) {
        System.setProperty("open_pay", "" + p);
    }

    /**
     * Drains queued main-thread work, then checks the condition, sleeping 20 ms between tries. It
     * fails with "timed out" after 20 s, which gives network threads time to post their results.
     */
    static void waitUntil(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20000000);
        }
    }

    /**
     * A single drain of the main looper, since the condition is true at once.
     */
    static void idle() {
        waitUntil(() -> true);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String s) {
        waitUntil(() -> s.equals(toast()));
    }

    /**
     * Creates a user on the server and stores its token under the "token" setting. It then fetches
     * the user through the app's own client and waits until onNext delivers it. The one-element
     * array lets the lambda write the result.
     */
    static User login(String nick) {
        prefs().saveStringValue("token", server.createUser(nick).token);
        User[] u = new User[1];
        HiManager.getBean(CommonMethods.class).getUserInfo(new NoLoadingSubscriber<>(x -> u[0] = x));
        waitUntil(() -> u[0] != null);
        return u[0];
    }

    static void paid() {
        // Logs in a new user and asks the server to grant that user VIP, passing 30.
        server.grantVip(login("会员").getId(), 30);
    }

    static MainActivity launch() {
        MainActivity a = open(MainActivity.class);
        // The activity counts as ready once its list view exists.
        waitUntil(() -> a.findViewById(R.id.list) != null);
        return a;
    }

    static MainActivity mine() {
        MainActivity a = launch();
        tap(a, R.id.tab_mine);
        return a;
    }

    static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent());
    }

    static <T extends Activity> T open(Class<T> c, File f) {
        return open(c, new Intent().putExtra("path", f.getPath()));
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup runs the activity through create, start, resume and visible before the idle.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    static Intent paths(String key, String... p) {
        return new Intent().putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(p)));
    }

    static View tap(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
        return v;
    }

    /**
     * Waits until the newest dialog is an AlertDialog, then clicks its positive or negative
     * button. No idle follows, so callers wait for the result themselves.
     */
    static void answer(boolean yes) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        int b = yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(b).performClick();
    }

    static Intent next(Activity a) {
        // Each call removes the next recorded start, so repeated calls walk through the started
        // activities in order.
        return shadowOf(a).getNextStartedActivity();
    }

    static String className(Intent i) {
        // The greedy pattern strips everything up to the last dot: com.solladex.app.MainActivity
        // becomes MainActivity.
        return i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    static String name(Activity a) {
        return text(a, R.id.notice_name);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * A depth-first search in child order that returns the first view of the type, starting with v
     * itself, or null when none matches.
     */
    static <T extends View> T find(View v, Class<T> t) {
        if (t.isInstance(v)) {
            return t.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), t);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static String run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            // ISO-8859-1 maps each byte to one char, which gray relies on. The \A delimiter reads
            // the whole output as one token, and no output gives "".
            Scanner s = new Scanner(p.getInputStream(), "ISO-8859-1").useDelimiter("\\A");
            String out = s.hasNext() ? s.next() : "";
            // A non-zero exit fails the test with the process output as the message.
            assertEquals(out, 0, p.waitFor());
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static File video(String name, String lavfi, int seconds) {
        File f = new File(FileUtils.getCamCacheDirectory(), name);
        // Makes a video of the given length from a lavfi source, with a sine tone as audio; -y
        // overwrites an existing file of that name.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", lavfi, "-f", "lavfi", "-i", "sine", "-t", "" + seconds, "-pix_fmt", "yuv420p", f.getPath());
        return f;
    }

    static File image(String name, String lavfi) {
        File f = new File(FileUtils.getCamCacheDirectory(), name);
        // Writes only the first frame of the lavfi source.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", lavfi, "-frames:v", "1", f.getPath());
        return f;
    }

    static String probe(File v, String entry) {
        // Prints the requested entries of the first video stream as CSV values without key names,
        // e.g. "1280,720" for stream=width,height.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry, "-of", "csv=p=0", v.getPath());
    }

    static String size(File v) {
        return probe(v, "stream=width,height").trim();
    }

    static double duration(File v) {
        // Double.parseDouble ignores the trailing newline ffprobe prints.
        return Double.parseDouble(probe(v, "format=duration"));
    }

    static int gray(File v, int x, int y) {
        String crop = "format=gray,crop=1:1:" + x + ":" + y;
        // Crops the first frame to the single pixel at x,y in grayscale and writes one raw byte;
        // charAt(0) gives its value, 0 to 255.
        return run("ffmpeg", "-v", "error", "-i", v.getPath(), "-vf", crop, "-frames:v", "1", "-f", "rawvideo", "-").charAt(0);
    }

    static void commit(Activity a) {
        tap(a, R.id.btn_commit);
    }

    static File process(Activity a) {
        commit(a);
        // Processing counts as done once the commit button's text becomes the save label; the
        // result's path is the URI the player was given.
        waitUntil(() -> "保存到本地".equals(text(a, R.id.btn_commit)));
        return new File(shadowOf((VideoView) a.findViewById(R.id.video_loader)).getVideoURIString());
    }

    static File save(Activity a, File output) {
        commit(a);
        // The saved copy keeps the output's name in the camera folder, and the test waits until it
        // exists.
        File saved = new File(FileUtils.getCameraDirectory(), output.getName());
        waitUntil(saved::exists);
        assertEquals("已保存到系统相册", toast());
        return saved;
    }

    /** Has the page's player report this video size, as a real one does. */
    static void prepared(Activity a, int w, int h) {
        VideoView player = a.findViewById(R.id.video_loader);
        // The player's prepared listener gets a MediaPlayer whose reported video size is w by h.
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return w;
            }

            @Override
            public int getVideoHeight() {
                return h;
            }
        });
        // Returns once the page has widened the player beyond w.
        waitUntil(() -> player.getLayoutParams().width > w);
    }
}
