/*
 * Declares the server endpoints for Retrofit. Every call is a POST to a path relative to the base
 * URL, and each result arrives wrapped in HttpResult as an rx Observable. CommonMethods builds the
 * implementation and unwraps the results.
 */
package com.solladex.base.http;

import com.solladex.base.entity.Banner;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.Order;
import com.solladex.base.entity.ParseInfo;
import com.solladex.base.entity.User;
import com.solladex.base.entity.VersionInfo;
import com.solladex.base.entity.VipPlan;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface ApiService {
    /**
     * Calls without fields send an empty body; the caller is identified only by the token header
     * that CommonMethods adds.
     */
    @POST("api/channel")
    Observable<HttpResult<ChannelInfo>> getChannelInfo();

    @POST("api/banner/list")
    Observable<HttpResult<List<Banner>>> getBanner();

    /**
     * FormUrlEncoded is needed for the Field parameters, which are sent as form body fields named
     * by the annotation.
     */
    @FormUrlEncoded
    @POST("api/banner/click")
    Observable<HttpResult<Object>> clickBanner(@Field("id") int id);

    @POST("api/user/info")
    Observable<HttpResult<User>> getUserInfo();

    @FormUrlEncoded
    @POST("api/user/login/wx")
    Observable<HttpResult<User>> loginByWXApp(@Field("code") String code);

    @FormUrlEncoded
    @POST("api/user/login/qq")
    Observable<HttpResult<User>> loginByQQApp(@Field("access_token") String accessToken, @Field("open_id") String openId);

    /**
     * The id goes as a string field, unlike the int ids of banners and plans.
     */
    @FormUrlEncoded
    @POST("api/user/delete")
    Observable<HttpResult<Object>> deleteUser(@Field("id") String id);

    @FormUrlEncoded
    @POST("api/consume")
    Observable<HttpResult<Object>> consume(@Field("function") String function, @Field("extra") String extra);

    @FormUrlEncoded
    @POST("api/video/parse")
    Observable<HttpResult<ParseInfo>> parseVideo(@Field("url") String url);

    @POST("api/version")
    Observable<HttpResult<VersionInfo>> getVersion();

    @FormUrlEncoded
    @POST("api/feedback")
    Observable<HttpResult<Object>> feedback(@Field("content") String content);

    @POST("api/vip/list")
    Observable<HttpResult<List<VipPlan>>> getVipList();

    @FormUrlEncoded
    @POST("api/order/create")
    Observable<HttpResult<Order>> createOrder(@Field("plan_id") int planId);

    @FormUrlEncoded
    @POST("api/order/query")
    Observable<HttpResult<Order>> queryOrder(@Field("order_no") String orderNo);
}
