/*
 * Stand-in for JPush's custom (in-app) message (cn.jpush.android.api.CustomMessage): the push service
 * is not rebuilt; whoever delivers a message (a test) fills it in.
 */
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String messageId;
    public String title;
    public String message;
    /** Extra fields as a JSON object string. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", title=" + title + ", message=" + message
                + ", extra=" + extra + "}";
    }
}
