/*
 * Receives Agora sub-channel events and passes most of them on to every registered EventHandler,
 * mapping each callback to the matching onSubChannel* method or to onJoinSubChannelSuccess.
 * Handlers are added and removed through addHandler and removeHandler and are called in the order
 * they were added.
 */
package com.pritalio.libclass.rtc;

import io.agora.rtc.IRtcChannelEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;

import java.util.ArrayList;

public class XdySubEventHandler extends IRtcChannelEventHandler {

    /**
     * An ArrayList allows duplicates, so a handler added twice is called twice for each event.
     */
    private ArrayList<EventHandler> mHandler = new ArrayList<>();

    public void addHandler(EventHandler handler) {
        mHandler.add(handler);
    }

    public void removeHandler(EventHandler handler) {
        // Removes only the first matching entry, so a handler added twice needs two removals.
        mHandler.remove(handler);
    }

    @Override
    public void onJoinChannelSuccess(RtcChannel rtcChannel, int uid, int elapsed) {
        // Iterating with for-each means adding or removing a handler from inside a callback throws
        // ConcurrentModificationException.
        for (EventHandler handler : mHandler) {
            handler.onJoinSubChannelSuccess(rtcChannel, uid, elapsed);
        }
    }

    /**
     * Leave and user-joined events on a sub-channel are not passed on to any handler.
     */
    @Override
    public void onLeaveChannel(RtcChannel channel, IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onUserJoined(RtcChannel channel, int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(RtcChannel channel, int uid, int reason) {
        for (EventHandler handler : mHandler) {
            handler.onSubChannelUserOffline(channel, uid, reason);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(RtcChannel channel, int uid, int width, int height, int elapsed) {
        for (EventHandler handler : mHandler) {
            handler.onSubChannelFirstRemoteVideoFrame(channel, uid, width, height, elapsed);
        }
    }

    @Override
    public void onFirstRemoteAudioDecoded(RtcChannel channel, int uid, int elapsed) {
        for (EventHandler handler : mHandler) {
            handler.onSubChannelFirstRemoteAudioDecoded(channel, uid, elapsed);
        }
    }

    @Override
    public void onRemoteAudioStateChanged(RtcChannel channel, int uid, int state, int reason, int elapsed) {
        for (EventHandler handler : mHandler) {
            handler.onSubChannelRemoteAudioStateChanged(channel, uid, state, reason, elapsed);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(RtcChannel channel, int uid, int state, int reason, int elapsed) {
        for (EventHandler handler : mHandler) {
            handler.onSubChannelRemoteVideoStateChanged(channel, uid, state, reason, elapsed);
        }
    }
}
