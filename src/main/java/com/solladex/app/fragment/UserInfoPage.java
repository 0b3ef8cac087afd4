/*
 * Shows the account page: the cached user's avatar and nickname and, when the cached channel
 * allows paying, a buy row, the remaining watermark-removal count and the VIP end time, plus rows
 * that open the agreement, privacy, feedback, about, buy and update screens. What is drawn comes
 * only from InfoCache, through initData. loadingTask and the page messages handled in
 * onHandlePageMessage fetch or receive a user, and some of them write it and its token to the
 * cache and preferences before redrawing. Logging out and deleting the account both clear the
 * cached user and the stored id and token, redraw, then call LoginHelper.loginOut.
 */
package com.solladex.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solladex.app.R;
import com.solladex.app.frame.AboutFrame;
import com.solladex.app.frame.AgreementFrame;
import com.solladex.app.frame.BuyVipFrame;
import com.solladex.app.frame.FeedBackFrame;
import com.solladex.app.frame.PrivacyFrame;
import com.solladex.app.login.LoginFrame;
import com.solladex.app.manager.UpdateManager;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.LoginHelper;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.User;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.LoadingSubscriber;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.base.HiLoadablePage;
import com.solladex.ui.custom.HiImageView;
import com.tencent.tauth.Tencent;

public class UserInfoPage extends HiLoadablePage {
    /**
     * Built from the page's activity; it receives every activity result the page gets and performs
     * the final step of both logout paths.
     */
    private LoginHelper loginHelper;
    @Bind(R.id.use_time)
    TextView useTime;

    public UserInfoPage(Activity context) {
        super(context);
        loginHelper = new LoginHelper(context);
    }

    @Override
    protected void loadingMoreItemTask() {
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    @Override
    protected boolean isNeedLoadTask() {
        // True only while InfoCache holds a user, so whether a load is needed follows login state
        // rather than any page data.
        return HiManager.getBean(InfoCache.class).getUserInfo() != null;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_userinfo, null);
        // Binding must happen here, before initData touches any @Bind field, because those fields
        // stay null until then.
        ButterKnife.bind(this, view);
        return view;
    }

    @Bind(R.id.notice_favor)
    HiImageView noticeFavor;
    @Bind(R.id.notice_name)
    TextView noticeName;
    @Bind(R.id.social_setting_logout)
    TextView socialSettingLogout;
    @Bind(R.id.use_score)
    TextView useScore;
    @Bind(R.id.notice_buy_view)
    RelativeLayout noticeBuyView;

    /**
     * Redraws from InfoCache alone and sends no request, so callers update the cache first. For
     * example, a cached user with an empty end time on a channel whose open_pay is 1 gets the buy
     * row, the score text and a blank time line. The same user on a channel with open_pay 0 gets
     * none of the three, because the block below hides them again.
     */
    private void initData() {
        User user = HiManager.getBean(InfoCache.class).getUserInfo();
        if (user == null) {
            noticeName.setText("请登录");
            noticeFavor.setVisibility(View.INVISIBLE);
            socialSettingLogout.setVisibility(View.GONE);
            useScore.setVisibility(View.INVISIBLE);
        } else {
            noticeFavor.setVisibility(View.VISIBLE);
            socialSettingLogout.setVisibility(View.VISIBLE);
            noticeFavor.asyncLoadImage(user.getImage_url());
            noticeName.setText(user.getNick_name());
            useScore.setVisibility(View.VISIBLE);
        }
        // Buy, score and time rows start hidden. They are shown only when the cached channel has
        // open_pay equal to 1; score and time also need a cached user.
        noticeBuyView.setVisibility(View.GONE);
        useScore.setVisibility(View.INVISIBLE);
        useTime.setVisibility(View.INVISIBLE);
        ChannelInfo channelInfo = HiManager.getBean(InfoCache.class).getChannelInfo();
        if (channelInfo != null && channelInfo.getOpen_pay() == 1) {
            noticeBuyView.setVisibility(View.VISIBLE);
            if (user != null) {
                useScore.setVisibility(View.VISIBLE);
                useTime.setVisibility(View.VISIBLE);
                useScore.setText("图片去水印次数：" + user.getPic_score());
                // An empty string is written instead of leaving the view alone, so an end time
                // drawn for an earlier user does not remain on screen.
                if (user.getUser_end_time() != null && !TextUtils.isEmpty(user.getUser_end_time())) {
                    useTime.setText("VIP到期时间：" + user.getUser_end_time());
                } else {
                    useTime.setText("");
                }
            }
        }
    }

    @Override
    protected void loadingTask() {
        // onNext does not read the returned User and only redraws from whatever InfoCache holds at
        // that moment.
        HiManager.getBean(CommonMethods.class).getUserInfo(new NoLoadingSubscriber<User>(new SubscriberOnNextListener<User>() {
            @Override
            public void onNext(User user) {
                initData();
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * One handler serves every clickable row; notice_setting_title is bound here but has no case,
     * so clicking it does nothing.
     */
    @OnClick({R.id.notice_avatar_view, R.id.notice_update_view, R.id.notice_agreement_view, R.id.notice_privacy_view,
            R.id.notice_feedback_view, R.id.notice_qq_view, R.id.notice_about_view, R.id.notice_buy_view,
            R.id.notice_out_view, R.id.social_setting_logout, R.id.notice_setting_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.notice_avatar_view:
                User user = HiManager.getBean(InfoCache.class).getUserInfo();
                // The avatar opens the login screen only when no user is cached; with a user it
                // does nothing.
                if (user == null) {
                    ActivityUtil.launchActivity(getContext(), LoginFrame.class);
                }
                break;
            case R.id.notice_update_view:
                HiManager.getBean(UpdateManager.class).update(mActivity, true);
                break;
            case R.id.notice_agreement_view:
                ActivityUtil.launchActivity(getContext(), AgreementFrame.class);
                break;
            case R.id.notice_privacy_view:
                ActivityUtil.launchActivity(getContext(), PrivacyFrame.class);
                break;
            case R.id.notice_feedback_view:
                ActivityUtil.launchActivity(getContext(), FeedBackFrame.class);
                break;
            case R.id.notice_qq_view:
                // Without the client installed, a toast is shown and the method returns before any
                // chat intent is built.
                if (!Util.isQQClientAvailable(getContext())) {
                    Util.showToastTip("请先安装QQ");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "mqqwpa://im/chat?chat_type=wpa&uin=" + "10000000"));
                // The intent is started only when Util.isValidIntent accepts it, so startActivity
                // is not reached for an intent it rejects.
                if (Util.isValidIntent(getContext(), intent)) {
                    getContext().startActivity(intent);
                }
                break;
            case R.id.notice_about_view:
                ActivityUtil.launchActivity(getContext(), AboutFrame.class);
                break;
            case R.id.notice_buy_view:
                ActivityUtil.launchActivity(getContext(), BuyVipFrame.class);
                break;
            case R.id.notice_out_view:
                showOutDialog(mActivity);
                break;
            case R.id.social_setting_logout:
                User loginInfo = HiManager.getBean(InfoCache.class).getUserInfo();
                // Logging out needs a cached user; otherwise it only shows a toast.
                if (loginInfo == null) {
                    Util.showToastTip("请先登陆账号");
                    return;
                }
                // Clearing the cache and the stored id and token must come before initData, so
                // that the redraw takes the logged-out branch.
                HiManager.getBean(InfoCache.class).clearUserData();
                HiManager.getBean(SharedPrefManager.class).saveStringValue("id", "");
                HiManager.getBean(SharedPrefManager.class).saveStringValue("token", "");
                initData();
                loginHelper.loginOut();
                // After the redraw these two rows are set GONE, which also frees the space that
                // INVISIBLE would still reserve.
                useScore.setVisibility(View.GONE);
                useTime.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onHandlePageMessage(Message msg) {
        super.onHandlePageMessage(msg);
        switch (msg.what) {
            // refresh the stored user info
            case 5043:
                // Stores the fetched user and its token but does not redraw; the separate 5044
                // message is what calls initData.
                HiManager.getBean(CommonMethods.class).getUserInfo(new LoadingSubscriber<User>(new SubscriberOnNextListener<User>() {
                    @Override
                    public void onNext(User user) {
                        HiManager.getBean(InfoCache.class).setUserInfo(user);
                        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", user.getToken());
                    }
                }));
                break;
            case 5044:
                // Redraw only, with no request.
                initData();
                break;
            // WeChat login, msg.obj carries the code
            case 5003:
                // msg.obj must be a String here; any other type makes this cast throw
                // ClassCastException.
                String code = (String) msg.obj;
                HiManager.getBean(CommonMethods.class).loginByWXApp(new LoadingSubscriber<User>(new SubscriberOnNextListener<User>() {
                    @Override
                    public void onNext(User user) {
                        HiManager.getBean(InfoCache.class).setUserInfo(user);
                        // The cache is updated before initData runs, so the redraw shows the newly
                        // logged-in user.
                        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", user.getToken());
                        initData();
                    }
                }), code);
                break;
            // QQ login
            case 5004:
                // The access token and open id sent to the server login are read from this newly
                // created instance.
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
                HiManager.getBean(CommonMethods.class).loginByQQApp(new LoadingSubscriber<User>(new SubscriberOnNextListener<User>() {
                    @Override
                    public void onNext(User user) {
                        HiManager.getBean(InfoCache.class).setUserInfo(user);
                        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", user.getToken());
                        initData();
                    }
                }), mTencent.getAccessToken(), mTencent.getOpenId());
                break;
        }
    }

    private long mLasttime;

    /**
     * Asks for confirmation before deleting the account on the server; the back-up button only
     * dismisses the dialog.
     */
    public void showOutDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_out, null);
        builder.setView(view);
        builder.setNegativeButton(context.getResources().getString(R.string.back_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                User loginInfo = HiManager.getBean(InfoCache.class).getUserInfo();
                // With no cached user it shows a toast and returns before any delete request is
                // sent.
                if (loginInfo == null) {
                    Util.showToastTip("请先登陆账号");
                    return;
                } else {
                    // The delete request runs asynchronously. Local data is cleared right after it
                    // starts, without waiting for onNext, which only shows the success toast once
                    // the server answers.
                    HiManager.getBean(CommonMethods.class).deleteUser(new LoadingSubscriber<Object>(new SubscriberOnNextListener<Object>() {
                        @Override
                        public void onNext(Object object) {
                            Util.showToastTip("注销成功");

                        }
                    }), "" + loginInfo.getId());
                    // Same order as the logout row: the cache and the stored id and token are
                    // cleared first, then the redraw, then loginOut, then the two rows are set
                    // GONE.
                    HiManager.getBean(InfoCache.class).clearUserData();
                    HiManager.getBean(SharedPrefManager.class).saveStringValue("id", "");
                    HiManager.getBean(SharedPrefManager.class).saveStringValue("token", "");
                    initData();
                    loginHelper.loginOut();
                    useScore.setVisibility(View.GONE);
                    useTime.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
}
