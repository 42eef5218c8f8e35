/*
 * Stand-in for JPush's background service (cn.jpush.android.service.JCommonService): the push
 * service is not rebuilt, so this service keeps no connection and offers no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
