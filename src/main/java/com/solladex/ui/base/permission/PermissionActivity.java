/*
 * Lets an activity run a task only once a set of runtime permissions is granted. checkPermission
 * stores the task and a rationale string resource, and then either runs the task at once or asks
 * the system. The answer arrives in onRequestPermissionsResult, which runs the stored task or
 * shows the rationale in a dialog.
 */
package com.solladex.ui.base.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that runs a task once the permissions it needs are granted, asking for them first;
 * when they are refused it shows why they are needed.
 */
public class PermissionActivity extends AppCompatActivity {
    /**
     * Identifies this class's requests, so results of other permission requests are ignored.
     */
    private static final int REQUEST_PERMISSION = 4001;
    private CheckPermListener mListener;
    private int mRationaleRes;

    public interface CheckPermListener {
        void superPermission();
    }

    /**
     * A later call replaces the stored listener and rationale, so only the newest request's task
     * can run.
     */
    public void checkPermission(CheckPermListener listener, int rationaleRes, String... perms) {
        mListener = listener;
        mRationaleRes = rationaleRes;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                // A single missing permission is enough to request the whole array again.
                ActivityCompat.requestPermissions(this, perms, REQUEST_PERMISSION);
                return;
            }
        }
        // Runs the task right away when every permission is already granted, or when none are
        // given.
        listener.superPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || mListener == null) {
            return;
        }
        // An empty result array, which comes from an interrupted request, counts as a refusal;
        // otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mListener.superPermission();
        } else {
            // mRationaleRes is a string resource id; the button only closes the dialog.
            new AlertDialog.Builder(this).setMessage(mRationaleRes).setPositiveButton("知道了", null).show();
        }
    }
}
