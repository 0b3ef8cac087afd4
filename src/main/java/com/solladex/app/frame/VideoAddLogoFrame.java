package com.solladex.app.frame;

import android.support.v7.app.AppCompatActivity;

public class VideoAddLogoFrame extends AppCompatActivity {
}
