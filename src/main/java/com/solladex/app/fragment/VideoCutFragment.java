/*
 * Hosts one VideoCutPage as this fragment's view. It creates the page once and reuses it across
 * view recreations, forwards activity results to it, and sets black status and navigation bars
 * with light status icons once the view exists.
 */
package com.solladex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solladex.app.R;
import com.solladex.ui.base.HiBaseFragment;
import com.solladex.ui.custom.bar.ImmersionBar;

public class VideoCutFragment extends HiBaseFragment {
    private VideoCutPage layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layout == null) {
            layout = new VideoCutPage(getActivity());
            layout.initBaseView();
        }
        // A reused page may still be attached to its old container; detaching it first avoids the
        // IllegalStateException that Android raises when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        layout.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this) .navigationBarColor(R.color.black_color).statusBarColor(R.color.black_color).fitsSystemWindows(true).statusBarDarkFont(false).init();
    }
}
