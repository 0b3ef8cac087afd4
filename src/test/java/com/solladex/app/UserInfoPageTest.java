package com.solladex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solladex.app.frame.AboutFrame;
import com.solladex.app.frame.AgreementFrame;
import com.solladex.app.frame.BuyVipFrame;
import com.solladex.app.frame.FeedBackFrame;
import com.solladex.app.frame.PrivacyFrame;
import com.solladex.app.login.LoginFrame;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.base.HiLoadablePage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserInfoPageTest extends AppTestBase {

    private MainActivity mine(int openPay) throws Exception {
        HiManager.getBean(InfoCache.class).setChannelInfo(new Gson().fromJson("{\"open_pay\":" + openPay + "}", ChannelInfo.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_mine).performClick();
        waitUntil(() -> true);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(MainActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void loggedOutShowsLoginPromptAndAvatarOpensLogin() throws Exception {
        MainActivity activity = mine(1);
        assertEquals("请登录", text(activity, R.id.notice_name));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.notice_favor).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.social_setting_logout).getVisibility());
        tap(activity, R.id.notice_avatar_view);
        assertEquals(LoginFrame.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.social_setting_logout);
        assertEquals("请先登陆账号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInLoadsUserAndShowsPayRowsOnlyWithOpenPay() throws Exception {
        User user = login("小明");
        server.grantVip(user.getId(), 30);
        server.grantPicUses(user.getId(), 3);
        MainActivity activity = mine(1);
        waitUntil(() -> text(activity, R.id.use_time).startsWith("VIP到期时间："));
        assertEquals("小明", text(activity, R.id.notice_name));
        assertEquals("图片去水印次数：3", text(activity, R.id.use_score));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_buy_view).getVisibility());
        tap(activity, R.id.notice_avatar_view);
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivity noPay = mine(0);
        assertEquals("小明", text(noPay, R.id.notice_name));
        assertEquals(View.GONE, noPay.findViewById(R.id.notice_buy_view).getVisibility());
        assertEquals(View.INVISIBLE, noPay.findViewById(R.id.use_time).getVisibility());
    }

    @Test
    public void logoutClearsTheKeptUser() throws Exception {
        User user = login("退出");
        // a new cache, as after a restart, finds the user kept
        assertEquals(user.getId(), new InfoCache().getUserInfo().getId());
        MainActivity activity = mine(1);
        tap(activity, R.id.social_setting_logout);
        assertEquals("请登录", text(activity, R.id.notice_name));
        assertEquals(View.GONE, activity.findViewById(R.id.use_score).getVisibility());
        assertNull(new InfoCache().getUserInfo());
        assertEquals("", HiManager.getBean(SharedPrefManager.class).getStringValue("token"));
    }

    @Test
    public void deleteAccountAsksThenDeletesOnServer() throws Exception {
        User user = login("注销");
        MainActivity activity = mine(1);
        tap(activity, R.id.notice_out_view);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(user.getId(), HiManager.getBean(InfoCache.class).getUserInfo().getId());
        tap(activity, R.id.notice_out_view);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请登录", text(activity, R.id.notice_name));
        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", user.getToken());
        HiLoadablePage.sendPageMessage(5043, null);
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qqRowNeedsTheQQApp() throws Exception {
        MainActivity activity = mine(1);
        tap(activity, R.id.notice_qq_view);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000000"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = qq.packageName;
        info.activityInfo.name = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(chat, info);
        tap(activity, R.id.notice_qq_view);
        assertEquals(chat.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void settingRowsOpenTheirFrames() throws Exception {
        MainActivity activity = mine(1);
        int[] rows = {R.id.notice_agreement_view, R.id.notice_privacy_view, R.id.notice_feedback_view, R.id.notice_about_view, R.id.notice_buy_view};
        Class<?>[] frames = {AgreementFrame.class, PrivacyFrame.class, FeedBackFrame.class, AboutFrame.class, BuyVipFrame.class};
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i]);
            assertEquals(frames[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        tap(activity, R.id.notice_update_view);
        waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pageMessagesRefreshAndRedraw() throws Exception {
        User user = login("旧名");
        MainActivity activity = mine(1);
        waitUntil(() -> "旧名".equals(text(activity, R.id.notice_name)));
        server.grantPicUses(user.getId(), 5);
        HiLoadablePage.sendPageMessage(5043, null);
        waitUntil(() -> HiManager.getBean(InfoCache.class).getUserInfo().getPic_score() == 5);
        assertEquals(user.getToken(), HiManager.getBean(SharedPrefManager.class).getStringValue("token"));
        HiLoadablePage.sendPageMessage(5044, null);
        waitUntil(() -> "图片去水印次数：5".equals(text(activity, R.id.use_score)));
    }
}
