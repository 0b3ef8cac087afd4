/*
 * Shows a page with two login buttons that call LoginHelper for QQ or WeChat. The screen's
 * activity results are passed to LoginHelper. When page message 5044 arrives and InfoCache then
 * holds a user, the screen closes.
 */
package com.solladex.app.login;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.solladex.app.R;
import com.solladex.app.frame.PageFrame;
import com.solladex.app.util.LoginHelper;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.ui.base.HiLoadablePage;

/** QQ and WeChat login; closes once a user is cached. */
public class LoginFrame extends PageFrame {

    @Override
    protected HiLoadablePage createPage() {
        return new LoginPage(this);
    }

    static class LoginPage extends HiLoadablePage implements View.OnClickListener {
        private final LoginHelper loginHelper;

        LoginPage(Activity activity) {
            super(activity);
            // The helper is made with the activity, which also owns the results passed to it.
            loginHelper = new LoginHelper(activity);
        }

        @Override
        protected View createContentView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_login, null);
            view.findViewById(R.id.login_qq).setOnClickListener(this);
            view.findViewById(R.id.login_wx).setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Any view other than the QQ button starts the WeChat login.
            if (v.getId() == R.id.login_qq) {
                loginHelper.loginByQQ();
            } else {
                loginHelper.loginByWX();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            // Every result reaches the helper, whatever its request code.
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onHandlePageMessage(Message msg) {
            // The message alone is not enough; the screen closes only once a user is really
            // cached.
            if (msg.what == 5044 && HiManager.getBean(InfoCache.class).getUserInfo() != null) {
                mActivity.finish();
            }
        }
    }
}
