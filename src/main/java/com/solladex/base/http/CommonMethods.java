/*
 * Builds a Retrofit client over ApiService and exposes one method per endpoint, each taking the
 * subscriber that receives the result. api() rebuilds the client whenever the base URL or the
 * stored token changes, so every call carries the token current when it is made. toData then
 * unwraps HttpResult, turns a non-zero code into an error and sets the schedulers. getUserInfo
 * also stores the fetched user in InfoCache.
 */
package com.solladex.base.http;

import android.os.Handler;
import android.os.Looper;

import com.solladex.app.R;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.Banner;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.Order;
import com.solladex.base.entity.ParseInfo;
import com.solladex.base.entity.User;
import com.solladex.base.entity.VersionInfo;
import com.solladex.base.entity.VipPlan;
import com.solladex.base.manager.SharedPrefManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The server's API. Calls run off the main thread; subscribers get their results on it.
 * The server's address is the string server_url, or the system property server.url when set.
 */
public class CommonMethods {
    /**
     * A scheduler that posts each action to the main looper, so observeOn(MAIN) delivers onNext,
     * onError and onCompleted on the UI thread.
     */
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });
    private ApiService apiService;
    /**
     * The url and token that the current apiService was built for, joined; it is compared on each
     * call to decide whether to rebuild.
     */
    private String apiKey;

    private static String baseUrl() {
        // The system property wins when set; otherwise the string resource is read, which needs
        // HiManager.init to have set the context first.
        return System.getProperty("server.url", HiManager.getContext().getString(R.string.server_url));
    }

    /** The API for a call made now: its requests carry the token stored now. */
    private synchronized ApiService api() {
        String url = baseUrl();
        final String token = HiManager.getBean(SharedPrefManager.class).getStringValue("token");
        // Using url plus token as the key means a login or logout that changes the stored token,
        // or a changed server, gives a new client on the next call; otherwise the built one is
        // reused.
        if (apiService == null || !(url + token).equals(apiKey)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The token is captured as a final value when the client is built, which is
                    // why a changed token needs a new client rather than a change to this one.
                    return chain.proceed(chain.request().newBuilder().header("token", token).build());
                }
            }).build();
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            apiKey = url + token;
        }
        return apiService;
    }

    /**
     * Server results use code 0 for success: code 3 with msg "expired" reaches the subscriber's
     * onError as a RuntimeException carrying that message, and onNext never fires.
     */
    private <T> Observable<T> toData(Observable<HttpResult<T>> observable) {
        return observable.map(new Func1<HttpResult<T>, T>() {
            @Override
            public T call(HttpResult<T> result) {
                if (result.code != 0) {
                    throw new RuntimeException(result.msg);
                }
                return result.data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(MAIN);
    }

    public void getChannelInfo(Subscriber<ChannelInfo> subscriber) {
        toData(api().getChannelInfo()).subscribe(subscriber);
    }

    public void getBanner(Subscriber<List<Banner>> subscriber) {
        toData(api().getBanner()).subscribe(subscriber);
    }

    public void clickBanner(Subscriber<Object> subscriber, int id) {
        toData(api().clickBanner(id)).subscribe(subscriber);
    }

    /** The fetched user is stored in InfoCache before the subscriber's onNext. */
    public void getUserInfo(Subscriber<User> subscriber) {
        // This step follows observeOn, so InfoCache saves the user and sends its page message on
        // the main thread.
        toData(api().getUserInfo()).doOnNext(new Action1<User>() {
            @Override
            public void call(User user) {
                HiManager.getBean(InfoCache.class).setUserInfo(user);
            }
        }).subscribe(subscriber);
    }

    public void loginByWXApp(Subscriber<User> subscriber, String code) {
        toData(api().loginByWXApp(code)).subscribe(subscriber);
    }

    public void loginByQQApp(Subscriber<User> subscriber, String accessToken, String openId) {
        toData(api().loginByQQApp(accessToken, openId)).subscribe(subscriber);
    }

    public void deleteUser(Subscriber<Object> subscriber, String id) {
        toData(api().deleteUser(id)).subscribe(subscriber);
    }

    public void consume(Subscriber<Object> subscriber, String function, String extra) {
        toData(api().consume(function, extra)).subscribe(subscriber);
    }

    public void parseVideo(Subscriber<ParseInfo> subscriber, String url) {
        toData(api().parseVideo(url)).subscribe(subscriber);
    }

    public void getVersion(Subscriber<VersionInfo> subscriber) {
        toData(api().getVersion()).subscribe(subscriber);
    }

    public void feedback(Subscriber<Object> subscriber, String content) {
        toData(api().feedback(content)).subscribe(subscriber);
    }

    public void getVipList(Subscriber<List<VipPlan>> subscriber) {
        toData(api().getVipList()).subscribe(subscriber);
    }

    public void createOrder(Subscriber<Order> subscriber, int planId) {
        toData(api().createOrder(planId)).subscribe(subscriber);
    }

    public void queryOrder(Subscriber<Order> subscriber, String orderNo) {
        toData(api().queryOrder(orderNo)).subscribe(subscriber);
    }
}
