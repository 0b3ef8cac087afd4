/*
 * Opened by WeChat after a login request, it passes its intent to the WeChat API, which calls
 * onResp with the result. A successful auth response's code is forwarded to the pages, and the
 * activity closes without showing anything.
 */
package com.solladex.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solladex.app.util.LoginHelper;
import com.solladex.ui.base.HiLoadablePage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Takes WeChat's answer to a login and hands its auth code on as page message 5003. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, LoginHelper.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Failed, cancelled and non-auth responses are dropped without any message.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            HiLoadablePage.sendPageMessage(5003, ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
