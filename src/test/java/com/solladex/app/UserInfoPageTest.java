/*
 * Robolectric tests of the profile tab: the logged-out prompt, a logged-in user's VIP and
 * picture-use rows under the pay setting, logout, account deletion, the QQ contact row and the
 * setting rows. Users, VIP days and uses are set on the shared server and through login before
 * mine() builds the MainActivity, so the page reads them when it loads.
 */
package com.solladex.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.User;
import com.solladex.ui.base.HiLoadablePage;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowResolveInfo;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

public class UserInfoPageTest extends AppTestBase {

    @Test
    public void loggedOutShowsLoginPromptAndAvatarOpensLogin() {
        MainActivity a = mine();
        assertEquals("请登录", name(a));
        // Logged out, the favour line is invisible and the logout row is gone.
        assertEquals(View.INVISIBLE, visibility(a, R.id.notice_favor));
        assertEquals(View.GONE, visibility(a, R.id.social_setting_logout));
        tap(a, R.id.notice_avatar_view);
        assertEquals("LoginFrame", className(next(a)));
        // Clicking still reaches the handler although the row is GONE; when logged out it only
        // shows a toast.
        tap(a, R.id.social_setting_logout);
        assertEquals("请先登陆账号", toast());
    }

    @Test
    public void loggedInLoadsUserAndShowsPayRowsOnlyWithOpenPay() {
        User u = login("小明");
        // 30 VIP days and 3 picture uses; the rows below show them only while pay is open.
        server.grantVip(u.getId(), 30);
        server.grantPicUses(u.getId(), 3);
        openPay(1);
        MainActivity a = mine();
        waitUntil(() -> text(a, R.id.use_time).startsWith("VIP到期时间："));
        assertEquals("小明", name(a));
        assertEquals("图片去水印次数：3", text(a, R.id.use_score));
        assertEquals(View.VISIBLE, visibility(a, R.id.notice_buy_view));
        tap(a, R.id.notice_avatar_view);
        // Logged in, the avatar opens nothing.
        assertNull(next(a));
        openPay(0);
        MainActivity noPay = mine();
        assertEquals("小明", name(noPay));
        assertEquals(View.GONE, visibility(noPay, R.id.notice_buy_view));
        // With pay closed the buy row is gone and the expiry line invisible, while the name still
        // loads.
        assertEquals(View.INVISIBLE, visibility(noPay, R.id.use_time));
    }

    @Test
    public void logoutClearsTheKeptUser() {
        User u = login("退出");
        assertEquals(u.getId(), new InfoCache().getUserInfo().getId()); // kept for a restart
        openPay(1);
        MainActivity a = mine();
        tap(a, R.id.social_setting_logout);
        assertEquals("请登录", name(a));
        assertEquals(View.GONE, visibility(a, R.id.use_score));
        // Leaving the tab and coming back checks that the expiry line stays hidden when the page
        // is shown again.
        tap(a, R.id.tab_tool);
        tap(a, R.id.tab_mine);
        assertEquals(View.INVISIBLE, visibility(a, R.id.use_time));
        assertNull(new InfoCache().getUserInfo());
        // The stored token is cleared to an empty string.
        assertEquals("", prefs().getStringValue("token"));
    }

    @Test
    public void deleteAccountAsksThenDeletesOnServer() {
        User u = login("注销");
        MainActivity a = mine();
        tap(a, R.id.notice_out_view);
        // Declining keeps the user in the cache.
        answer(false);
        assertEquals(u.getId(), cache().getUserInfo().getId());
        tap(a, R.id.notice_out_view);
        // IO work runs on the main looper, so the delete request follows the UI work queued before
        // it. The hook is reset afterwards, so other tests keep the real IO scheduler.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.from(new Handler(Looper.getMainLooper())::post)); // sent after the token is cleared
        answer(true);
        waitToast("注销成功");
        RxJavaHooks.reset();
        assertEquals("请登录", name(a));
        prefs().saveStringValue("token", u.getToken());
        // With the deleted account's token put back, page message 5043 is expected to end in the
        // login toast.
        HiLoadablePage.sendPageMessage(5043, null);
        waitToast("请先登录");
    }

    @Test
    public void qqRowNeedsTheQQApp() {
        MainActivity a = mine();
        tap(a, R.id.notice_qq_view);
        // Without QQ installed the row only shows a toast.
        assertEquals("请先安装QQ", toast());
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addPackage("com.tencent.mobileqq");
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000000"));
        // A resolver for the mqqwpa chat address lets the tap find an app, and the started Intent
        // must carry exactly that address.
        pm.addResolveInfoForIntent(chat, ShadowResolveInfo.newResolveInfo("QQ", "com.tencent.mobileqq", "Chat"));
        tap(a, R.id.notice_qq_view);
        assertEquals(chat.getData(), next(a).getData());
    }

    @Test
    public void settingRowsOpenTheirFrames() {
        MainActivity a = mine();
        int[] rows = {R.id.notice_agreement_view, R.id.notice_privacy_view, R.id.notice_feedback_view, R.id.notice_about_view, R.id.notice_buy_view};
        String[] frames = {"AgreementFrame", "PrivacyFrame", "FeedBackFrame", "AboutFrame", "BuyVipFrame"};
        for (int i = 0; i < rows.length; i++) {
            tap(a, rows[i]);
            assertEquals(frames[i], className(next(a)));
        }
        // With no newer version set on the server, the update row only shows a toast.
        tap(a, R.id.notice_update_view);
        waitToast("已是最新版本");
    }
}
