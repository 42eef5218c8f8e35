package com.frame.httputils;

import java.util.TimeZone;

import unnamed.AppUiHelper;
import unnamed.StoragePaths;
import unnamed.ViewUtils;
import unnamed.brh;
import unnamed.brn;
import unnamed.brp;

/**
 * Header添加公共参数拦截器
 */

public class HeaderInterceptor implements brh {


    /**
     * Every request gets equipmentNo, language and timeZone headers. timeZone is the device's
     * default zone ID at the time of the request, for example "Asia/Shanghai".
     */
    @Override
    public brp intercept(brh.a_2 chain) {
        String equipmentNo = ViewUtils.getValue(StoragePaths.equipmentNoKey, ViewUtils.defaultEquipmentNo());
        brn originalRequest = chain.request();
        return chain.proceed(originalRequest.c()
                .header("equipmentNo", equipmentNo)
                .header("language", AppUiHelper.getLanguage())
                .header("timeZone", TimeZone.getDefault().getID())
                .method(originalRequest.f(), originalRequest.h())
                .build());
    }
}
