/*
 * A receiver bound to one screen for its lifetime; it hears broadcasts only once registered for
 * the connectivity action, and isNetworkAvailable can also be called alone.
 */
package com.pritalio.libclass.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritalio.libclass.activities.BaseActivity;

/**
 * Tells a classroom screen whether the device has a network each time connectivity changes.
 */
public class XdyNetworkManager extends BroadcastReceiver {
    private final BaseActivity activity;

    public XdyNetworkManager(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * False when there is no ConnectivityManager, no active network, or an active network that is
     * not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions the receiver might get are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            activity.onNetWorkStatus(isNetworkAvailable(context));
        }
    }
}
