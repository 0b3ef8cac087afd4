package com.solladex.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A page: its content view, an optional load task, and the page messages that any part of the
 * program sends with sendPageMessage. A page is live, and gets messages, while it is attached.
 */
public abstract class HiLoadablePage extends FrameLayout {
    private static final List<HiLoadablePage> LIVE_PAGES = new ArrayList<>();
    protected Activity mActivity;

    public HiLoadablePage(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /** Adds the content view, then runs the load task when the page needs one. */
    public void initBaseView() {
        addView(createContentView());
        if (isNeedLoadTask()) {
            loadingTask();
        }
    }

    protected abstract View createContentView();

    protected void loadingTask() {
    }

    protected void loadingMoreItemTask() {
    }

    protected boolean isNeedLoadTask() {
        return false;
    }

    protected boolean isShowEmptyView() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onHandlePageMessage(Message msg) {
    }

    /** Sends a message to every live page, on the main thread. */
    public static void sendPageMessage(final int what, final Object obj) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (HiLoadablePage page : new ArrayList<>(LIVE_PAGES)) {
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.obj = obj;
                    page.onHandlePageMessage(msg);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LIVE_PAGES.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        LIVE_PAGES.remove(this);
        super.onDetachedFromWindow();
    }
}
