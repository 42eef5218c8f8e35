/*
 * Adds common headers to every outgoing request: a device number read from storage, the UI
 * language and the default time zone's ID. header() replaces any value already set under the same
 * name.
 */
package com.frame.httputils;

import java.io.IOException;
import java.util.TimeZone;

import unnamed.AppUiHelper;
import unnamed.StoragePaths;
import unnamed.ViewUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Header添加公共参数拦截器
 */

public class HeaderInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read on each request, falling back to the default device number when nothing is stored,
        // so a newly stored value applies from the next call.
        String equipmentNo = ViewUtils.getValue(StoragePaths.equipmentNoKey, ViewUtils.defaultEquipmentNo());
        Request originalRequest = chain.request();
        return chain.proceed(originalRequest.newBuilder()
                .header("equipmentNo", equipmentNo)
                .header("language", AppUiHelper.getLanguage())
                .header("timeZone", TimeZone.getDefault().getID())
                .method(originalRequest.method(), originalRequest.body())
                .build());
    }
}
