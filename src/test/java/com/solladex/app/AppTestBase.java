package com.solladex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.User;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.manager.SharedPrefManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import standin.StandInServer;

/**
 * Points the app at one server stand-in for all tests, and clears what the app keeps in memory.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("server.url", server.url());
    }

    @Before
    public void resetApp() throws Exception {
        java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        HiManager.getBean(InfoCache.class).clearUserData();
        HiManager.getBean(InfoCache.class).setChannelInfo(null);
    }

    /**
     * Runs the main looper until the condition holds, as the app's background work finishes.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Logs a new user of the stand-in in, as the app keeps a logged-in user.
     */
    protected static User login(String nickName) throws Exception {
        StandInServer.Account account = server.createUser(nickName);
        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", account.token);
        final User[] user = new User[1];
        HiManager.getBean(CommonMethods.class).getUserInfo(new NoLoadingSubscriber<>(u -> user[0] = u));
        waitUntil(() -> user[0] != null);
        return user[0];
    }
}
