/*
 * Robolectric tests of login and the small account screens. They cover QQ and WeChat login
 * changing the profile name, the about, agreement, privacy and feedback frames, a VIP purchase
 * that completes only after the server marks the order paid, and the in-app update download. Each
 * flow is checked by reading the profile views of a MainActivity obtained from mine().
 */
package com.solladex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.solladex.app.frame.AboutFrame;
import com.solladex.app.frame.AgreementFrame;
import com.solladex.app.frame.BuyVipFrame;
import com.solladex.app.frame.FeedBackFrame;
import com.solladex.app.frame.PrivacyFrame;
import com.solladex.app.login.LoginFrame;
import com.solladex.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class LoginAndFramesTest extends AppTestBase {

    @Test
    public void qqLoginShowsTheUserOnTheProfile() {
        MainActivity a = mine();
        LoginFrame login = open(LoginFrame.class);
        tap(login, R.id.login_qq);
        waitUntil(login::isFinishing);
        assertTrue(name(a).startsWith("QQ用户"));
    }

    @Test
    public void weChatLoginNeedsTheAppAndLogsInWithItsCode() {
        MainActivity a = mine();
        LoginFrame login = open(LoginFrame.class);
        tap(login, R.id.login_wx);
        // With no WeChat app present the tap only shows a toast. Login is then driven by handing
        // an auth response straight to WXEntryActivity.
        assertEquals("请先安装微信", toast());
        SendAuth.Resp r = new SendAuth.Resp();
        r.code = "auth-code-1";
        open(WXEntryActivity.class).onResp(r);
        waitUntil(() -> name(a).startsWith("微信用户"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void textFramesAndFeedback() {
        assertEquals("视频工具箱\n版本 1.0", text(open(AboutFrame.class), R.id.text));
        for (Class<? extends Activity> frame : new Class[]{AgreementFrame.class, PrivacyFrame.class}) {
            // The agreement and privacy texts are only checked to be longer than 50 characters,
            // not for their wording.
            assertTrue(text(open(frame), R.id.text).length() > 50);
        }
        Activity fb = open(FeedBackFrame.class);
        // The count is taken first, so the check below holds however many feedbacks earlier tests
        // sent.
        int sent = server.feedbacks().size();
        // Empty content is refused with a toast before anything is sent.
        commit(fb);
        assertEquals("请输入反馈内容", toast());
        type(fb, R.id.content, "希望增加批量处理");
        commit(fb);
        waitUntil(fb::isFinishing);
        assertEquals(sent + 1, server.feedbacks().size());
    }

    @Test
    public void purchaseStaysUnpaidUntilTheServerHasThePayment() {
        login("买家");
        MainActivity a = mine();
        ActivityController<BuyVipFrame> c = Robolectric.buildActivity(BuyVipFrame.class).setup();
        ListView list = find(c.get().getWindow().getDecorView(), ListView.class);
        // Waits for the three plans loaded from the server. Tapping the first one creates an order
        // that stays unpaid until the server marks it paid.
        waitUntil(() -> list.getCount() == 3);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitToast("支付未完成");
        server.markOrderPaid(server.orderNumbers().get(0));
        // Pausing and resuming makes the frame check the order again. Only now, with the payment
        // recorded, does it finish and the profile show an expiry date.
        c.pause().resume();
        waitUntil(() -> text(a, R.id.use_time).startsWith("VIP到期时间："));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void updateOffersANewerVersionAndDownloadsIt() throws Exception {
        // Version 2 counts as newer here, so the update row asks first and answer(true) accepts.
        // The server's bytes are expected in the external cache as update.apk.
        server.setNewestVersion(2);
        MainActivity a = mine();
        tap(a, R.id.notice_update_view);
        answer(true);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", next(a).getType());
        assertEquals("APK 2", new String(Files.readAllBytes(new File(a.getExternalCacheDir(), "update.apk").toPath()), "UTF-8"));
    }
}
