/*
 * Stand-in for JPush's command result (cn.jpush.android.api.CmdMessage): the push service is not
 * rebuilt; whoever delivers a result (a test) fills it in.
 */
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg=" + msg + "}";
    }
}
