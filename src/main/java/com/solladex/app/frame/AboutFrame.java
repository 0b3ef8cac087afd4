package com.solladex.app.frame;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.solladex.app.R;

/** 关于我们: the app's name and version; the frames of the other texts show theirs the same way. */
public class AboutFrame extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_text);
        ((TextView) findViewById(R.id.text)).setText(text());
    }

    protected String text() {
        try {
            return getString(R.string.app_name) + "\n版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.app_name);
        }
    }
}
