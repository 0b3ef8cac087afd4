/*
 * An Rx subscriber that passes each emitted value to an optional listener and reports any error as
 * a short toast on the app context; completion does nothing.
 */
package com.solladex.base.http.subscribers;

import android.text.TextUtils;
import android.widget.Toast;

import com.solladex.base.HiManager;

import java.io.IOException;

import rx.Subscriber;

/** Hands a call's result to its listener; a failure is shown to the user as a toast. */
public class NoLoadingSubscriber<T> extends Subscriber<T> {
    private final SubscriberOnNextListener<T> mOnNextListener;

    public NoLoadingSubscriber(SubscriberOnNextListener<T> onNextListener) {
        mOnNextListener = onNextListener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // An IOException, or an error with an empty message, gets one fixed text; any other error
        // shows its own message.
        String message = e instanceof IOException || TextUtils.isEmpty(e.getMessage()) ? "网络连接失败" : e.getMessage();
        Toast.makeText(HiManager.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(T t) {
        if (mOnNextListener != null) {
            mOnNextListener.onNext(t);
        }
    }
}
