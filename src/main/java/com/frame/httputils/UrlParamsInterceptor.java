package com.frame.httputils;

import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.HttpUrl;
import unnamed.Interceptor;

/**
 * Adds the "imei" query parameter to every request URL.
 */
public class UrlParamsInterceptor implements Interceptor {
    @Override
    public HttpResponse intercept(Chain chain) {
        HttpRequest oldRequest = chain.request();
        // Adds the same fixed value to every request, then the rebuilt request continues down the
        // chain.
        HttpUrl httpUrl = oldRequest.url().newBuilder().addQueryParameter("imei", "imeiValue").build();
        HttpRequest newRequest = oldRequest.newBuilder().url(httpUrl).build();
        return chain.proceed(newRequest);
    }
}
