/*
 * Keeps a single UserInfoPage across view re-creations and returns it detached from any old
 * parent. Each time the page is resumed while visible, or unhidden, it sends page message 5044,
 * the same code LoginPage listens for.
 */
package com.solladex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solladex.ui.base.HiBaseFragment;
import com.solladex.ui.base.HiLoadablePage;

/** Hosts one UserInfoPage, which redraws whenever it comes into view. */
public class UserInfoFragment extends HiBaseFragment {
    private UserInfoPage layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page is built only once, so its state outlives the fragment's view.
        if (layout == null) {
            layout = new UserInfoPage(getActivity());
            layout.initBaseView();
        }
        // A view can have only one parent, so the page must leave the old container before it is
        // returned.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        layout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden tabs are resumed too; only the visible one sends the message.
        if (!isHidden()) {
            HiLoadablePage.sendPageMessage(5044, null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            HiLoadablePage.sendPageMessage(5044, null);
        }
    }
}
