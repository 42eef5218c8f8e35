/*
 * Fans out the media engine's main-channel callbacks once this object is given to the engine as
 * its event handler. Listeners join and leave through addHandler and removeHandler, and each
 * override walks the current list and calls the method of the same name with the arguments
 * unchanged. The list is the only state, shared by registration and dispatch, so registration
 * order is delivery order and an empty list drops the event.
 */
package com.pritalio.libclass.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

/**
 * Relays the main channel's engine callbacks to every registered EventHandler under the same names.
 */
public class XdyEventHandler extends IRtcEngineEventHandler {

    /**
     * A plain list, as in XdySubEventHandler: adding a handler twice delivers every event twice.
     */
    private ArrayList<EventHandler> mHandler = new ArrayList<>();

    /**
     * Appends to the end, so a handler added later hears each event after those added before it.
     */
    public void addHandler(EventHandler handler) {
        mHandler.add(handler);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a handler added twice must be
     * removed twice to stop hearing events; removing one that was never added changes nothing.
     */
    public void removeHandler(EventHandler handler) {
        mHandler.remove(handler);
    }

    /**
     * Each override loops with a for-each iterator, so no handler may add or remove handlers from
     * inside a callback: the list would change under the iterator and ArrayList would throw
     * ConcurrentModificationException.
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (EventHandler handler : mHandler) {
            handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (EventHandler handler : mHandler) {
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (EventHandler handler : mHandler) {
            handler.onUserOffline(uid, reason);
        }
    }

    /**
     * Every handler gets the same stats object in turn, so a change one handler makes to it is
     * seen by the handlers after it.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (EventHandler handler : mHandler) {
            handler.onLeaveChannel(stats);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
        for (EventHandler handler : mHandler) {
            handler.onLastmileQuality(quality);
        }
    }

    @Override
    public void onLastmileProbeResult(LastmileProbeResult result) {
        for (EventHandler handler : mHandler) {
            handler.onLastmileProbeResult(result);
        }
    }

    /**
     * Error and warning codes pass through unread; this class acts on none of them and leaves
     * every decision to the handlers.
     */
    @Override
    public void onError(int err) {
        for (EventHandler handler : mHandler) {
            handler.onError(err);
        }
    }

    @Override
    public void onWarning(int warn) {
        for (EventHandler handler : mHandler) {
            handler.onWarning(warn);
        }
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        for (EventHandler handler : mHandler) {
            handler.onAudioRouteChanged(routing);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        for (EventHandler handler : mHandler) {
            handler.onUserMuteVideo(uid, muted);
        }
    }

    /**
     * The uid and both quality values reach each handler exactly as the engine gave them.
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (EventHandler handler : mHandler) {
            handler.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (EventHandler handler : mHandler) {
            handler.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (EventHandler handler : mHandler) {
            handler.onRtcStats(stats);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        for (EventHandler handler : mHandler) {
            handler.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
        for (EventHandler handler : mHandler) {
            handler.onFirstRemoteAudioDecoded(uid, elapsed);
        }
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats stats) {
        for (EventHandler handler : mHandler) {
            handler.onLocalAudioStats(stats);
        }
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (EventHandler handler : mHandler) {
            handler.onRemoteAudioStats(stats);
        }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (EventHandler handler : mHandler) {
            handler.onRemoteVideoStats(stats);
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (EventHandler handler : mHandler) {
            handler.onLocalVideoStats(stats);
        }
    }

    /**
     * No relay here catches anything, so an exception thrown by one handler ends the loop and the
     * handlers after it miss that event.
     */
    @Override
    public void onConnectionLost() {
        for (EventHandler handler : mHandler) {
            handler.onConnectionLost();
        }
    }
}
