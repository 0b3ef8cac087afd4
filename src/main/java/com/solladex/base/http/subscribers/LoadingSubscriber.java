/*
 * Shows a loading dialog on the current activity from onStart until the call completes or fails.
 * Results and error toasts are left to NoLoadingSubscriber. No dialog is shown when there is no
 * activity or it is finishing.
 */
package com.solladex.base.http.subscribers;

import android.app.Activity;
import android.app.ProgressDialog;

import com.solladex.base.HiManager;

/** Like NoLoadingSubscriber, with a loading dialog on the current activity while the call runs. */
public class LoadingSubscriber<T> extends NoLoadingSubscriber<T> {
    private ProgressDialog mDialog;

    public LoadingSubscriber(SubscriberOnNextListener<T> onNextListener) {
        super(onNextListener);
    }

    @Override
    public void onStart() {
        Activity activity = HiManager.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            // The dialog is indeterminate and cannot be cancelled (last argument false), so it
            // stays until dismiss runs.
            mDialog = ProgressDialog.show(activity, null, "加载中...", true, false);
        }
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Nulling the dialog makes a repeated dismiss do nothing.
        mDialog = null;
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        super.onError(e);
    }
}
