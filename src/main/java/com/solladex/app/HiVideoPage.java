package com.solladex.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.solladex.ui.base.HiLoadablePage;

/** A tool page: the hosting activity's extras, and the progress and message dialogs of its work. */
public abstract class HiVideoPage extends HiLoadablePage {
    protected Bundle mBundle;
    protected ProgressDialog mProgressDialog;
    protected long startTime;

    public HiVideoPage(Activity activity) {
        super(activity);
        Bundle extras = activity.getIntent().getExtras();
        mBundle = extras == null ? new Bundle() : extras;
    }

    /** Shows a 0 to 100 progress dialog and starts the clock of the work. */
    protected void openProgressDialog() {
        startTime = System.currentTimeMillis();
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("处理中...");
        mProgressDialog.show();
    }

    protected void showDialog(String message) {
        new AlertDialog.Builder(mActivity).setMessage(message).setPositiveButton(R.string.confirm, null).show();
    }
}
