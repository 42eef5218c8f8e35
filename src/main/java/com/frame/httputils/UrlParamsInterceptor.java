/*
 * Rewrites each outgoing request to carry an imei query parameter with the fixed value
 * "imeiValue". The response to the rebuilt request is returned unchanged.
 */
package com.frame.httputils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the "imei" query parameter to every request URL.
 */
public class UrlParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // addQueryParameter appends rather than replaces, so a URL that already has an imei
        // parameter ends up with two.
        HttpUrl httpUrl = oldRequest.url().newBuilder().addQueryParameter("imei", "imeiValue").build();
        Request newRequest = oldRequest.newBuilder().url(httpUrl).build();
        return chain.proceed(newRequest);
    }
}
