package com.solladex.app;

import android.app.Application;

import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;

/** Sets the app up: the context the helpers use, and the channel info from the server. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HiManager.init(this);
        HiManager.getBean(CommonMethods.class).getChannelInfo(new NoLoadingSubscriber<>(new SubscriberOnNextListener<ChannelInfo>() {
            @Override
            public void onNext(ChannelInfo channelInfo) {
                HiManager.getBean(InfoCache.class).setChannelInfo(channelInfo);
            }
        }));
    }
}
