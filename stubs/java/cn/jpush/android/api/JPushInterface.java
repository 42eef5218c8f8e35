/*
 * Stand-in for JPush's entry point (cn.jpush.android.api.JPushInterface): the push service is not
 * rebuilt, so nothing connects or registers, and an alias request gets no answer by itself. Its
 * result, a JPushMessage carrying the request's sequence, reaches the app only when whoever
 * delivers results (a test) hands it to the app's JPushMessageReceiver.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Would start the push service; there is none to start. */
    public static void init(Context context) {
    }

    /** Would ask the service to bind this device to alias; the answer comes under sequence. */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    /** Would ask the service to remove this device's alias; the answer comes under sequence. */
    public static void deleteAlias(Context context, int sequence) {
    }
}
