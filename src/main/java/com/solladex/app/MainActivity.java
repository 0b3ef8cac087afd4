/*
 * Asks the server for channel info through CommonMethods, keeps a successful answer in InfoCache,
 * and only then builds the two tab pages. The pages come up whether the request succeeds or fails.
 * Tabs switch by hiding the current fragment and showing the chosen one, and activity results go
 * to whichever page is visible.
 */
package com.solladex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solladex.app.fragment.UserInfoFragment;
import com.solladex.app.fragment.VideoCutFragment;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.ui.base.permission.PermissionActivity;

/** The launcher: two tabs, 工具 with the tools and 我的 with the profile. */
public class MainActivity extends PermissionActivity implements View.OnClickListener {
    /**
     * Index 0 is the tools page and 1 the profile page, in tab order; both arrays stay null until
     * showPages runs.
     */
    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * Index of the visible page; it starts at 0, so the first showTab(0) hides and shows the same
     * fragment.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        HiManager.getBean(CommonMethods.class).getChannelInfo(new NoLoadingSubscriber<ChannelInfo>(new SubscriberOnNextListener<ChannelInfo>() {
            @Override
            public void onNext(ChannelInfo channelInfo) {
                HiManager.getBean(InfoCache.class).setChannelInfo(channelInfo);
            }
        }) {
            // Runs after a successful onNext, so the cache is filled before the pages are built.
            @Override
            public void onCompleted() {
                showPages();
            }

            @Override
            public void onError(Throwable e) {
                // The pages still come up when the channel request fails, just without cached
                // channel info.
                super.onError(e);
                showPages();
            }
        });
    }

    /** Once the channel info has come or failed: the home page reads it when it is built. */
    private void showPages() {
        tabs = new TextView[]{findViewById(R.id.tab_tool), findViewById(R.id.tab_mine)};
        fragments = new Fragment[]{new VideoCutFragment(), new UserInfoFragment()};
        // both pages live from the start, so the profile page gets login messages
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragments[0])
                .add(R.id.container, fragments[1])
                .hide(fragments[1])
                .commitNow();
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the 我的 tab maps to the tools page.
        showTab(v.getId() == R.id.tab_mine ? 1 : 0);
    }

    private void showTab(int index) {
        // commitNow applies the swap at once, so current and the tab states below match what is on
        // screen.
        getSupportFragmentManager().beginTransaction()
                .hide(fragments[current])
                .show(fragments[index])
                .commitNow();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    /** Results of the pickers that the pages open go to the page shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragments[current].onActivityResult(requestCode, resultCode, data);
    }
}
