package com.solladex.app.frame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solladex.ui.base.HiLoadablePage;

/** A screen that shows one page, made with the screen; the page gets the screen's results. */
public abstract class PageFrame extends AppCompatActivity {
    protected HiLoadablePage mPage;

    protected abstract HiLoadablePage createPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = createPage();
        mPage.initBaseView();
        setContentView(mPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPage.onActivityResult(requestCode, resultCode, data);
    }
}
