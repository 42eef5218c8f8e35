/*
 * Stand-in for the Agora RTC SDK's second channel (io.agora.rtc.RtcChannel): the live-class media
 * server is not rebuilt. Joining reports join success to the channel's handler on the main thread;
 * the channel's other members exist only when a test hands their events in through handler().
 */
package io.agora.rtc;

import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.models.ChannelMediaOptions;

public class RtcChannel {
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private final String channelId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IRtcChannelEventHandler handler;
    private ChannelMediaOptions options;
    private int uid;
    private boolean joined;
    private boolean destroyed;

    RtcChannel(String channelId) {
        this.channelId = channelId;
    }

    public String channelId() {
        return channelId;
    }

    public int setRtcChannelEventHandler(IRtcChannelEventHandler handler) {
        this.handler = handler;
        return 0;
    }

    /** The handler this channel reports to; a test hands the other members' events in through it. */
    public IRtcChannelEventHandler handler() {
        return handler;
    }

    public int joinChannel(String token, String optionalInfo, int optionalUid, ChannelMediaOptions options) {
        if (joined || destroyed) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        this.options = options;
        this.uid = optionalUid;
        joined = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && handler != null) {
                    handler.onJoinChannelSuccess(RtcChannel.this, uid, 0);
                }
            }
        });
        return 0;
    }

    /** Leaves the channel without reporting and drops its handler. */
    public int destroy() {
        destroyed = true;
        joined = false;
        handler = null;
        return 0;
    }
}
