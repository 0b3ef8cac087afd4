package com.solladex.app.login;

import android.support.v7.app.AppCompatActivity;

public class LoginFrame extends AppCompatActivity {
}
