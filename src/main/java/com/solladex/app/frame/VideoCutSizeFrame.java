package com.solladex.app.frame;

import android.support.v7.app.AppCompatActivity;

public class VideoCutSizeFrame extends AppCompatActivity {
}
