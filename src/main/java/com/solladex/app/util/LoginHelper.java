/*
 * Wraps the QQ SDK and the WeChat SDK for sign-in. QQ logins run through one listener that also
 * receives results in onActivityResult, so the hosting activity must forward its results there.
 * WeChat logins only send an auth request; the answer comes back through WXEntryActivity.
 */
package com.solladex.app.util;

import android.app.Activity;
import android.content.Intent;

import com.solladex.ui.base.HiLoadablePage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** QQ and WeChat sign-in; a finished QQ login sends page message 5004. */
public class LoginHelper {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private final Activity mActivity;
    private final Tencent mTencent;
    /**
     * The same listener serves both login and onActivityResult, so both paths report to one place;
     * the QQ response object itself is not read here.
     */
    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            HiLoadablePage.sendPageMessage(5004, null);
        }

        @Override
        public void onError(String message) {
            Util.showToastTip("登录失败：" + message);
        }

        @Override
        public void onCancel() {
            Util.showToastTip("已取消登录");
        }
    };

    public LoginHelper(Activity activity) {
        mActivity = activity;
        mTencent = Tencent.createInstance(QQ_APP_ID, activity);
    }

    public void loginByQQ() {
        mTencent.login(mActivity, "all", mQQListener);
    }

    public void loginByWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        // Without the WeChat app installed no request is sent, and a toast is the only feedback.
        if (!api.isWXAppInstalled()) {
            Util.showToastTip("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // The reply does not come back here: WeChat opens WXEntryActivity, which forwards the auth
        // code.
        api.sendReq(req);
    }

    /** Hands QQ login results to the QQ SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
    }

    public void loginOut() {
        mTencent.logout(mActivity);
    }
}
