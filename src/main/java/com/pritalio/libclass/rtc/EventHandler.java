/*
 * Declares the callback contract for RTC engine events: main-channel join, leave, user presence,
 * network quality, errors, audio routing and periodic statistics, plus sub-channel variants that
 * also carry the RtcChannel the event came from. XdySubEventHandler calls the sub-channel methods
 * on each registered implementation, so an implementation receives main-channel and sub-channel
 * events through one object.
 */
package com.pritalio.libclass.rtc;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;

public interface EventHandler {

    /**
     * Reports the first decoded frame of a remote user's video, with that frame's width and
     * height.
     */
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    /**
     * Receives the same RtcStats type as onRtcStats, so one stats-handling path can serve both
     * callbacks.
     */
    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onLastmileQuality(int quality);

    void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result);

    void onError(int err);

    void onWarning(int warn);

    void onAudioRouteChanged(int routing);

    void onUserMuteVideo(int uid, boolean muted);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onUserJoined(int uid, int elapsed);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onUserMuteAudio(int uid, boolean muted);

    void onFirstRemoteAudioDecoded(int uid, int elapsed);

    void onLocalAudioStats(IRtcEngineEventHandler.LocalAudioStats stats);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onConnectionLost();

    /**
     * Each sub-channel callback takes the RtcChannel first, so an implementation can tell
     * sub-channel events apart from main-channel ones.
     */
    void onJoinSubChannelSuccess(RtcChannel rtcChannel, int uid, int elapsed);

    void onSubChannelUserOffline(RtcChannel channel, int uid, int reason);

    void onSubChannelFirstRemoteVideoFrame(RtcChannel channel, int uid, int width, int height, int elapsed);

    void onSubChannelFirstRemoteAudioDecoded(RtcChannel channel, int uid, int elapsed);

    void onSubChannelRemoteAudioStateChanged(RtcChannel channel, int uid, int state, int reason, int elapsed);

    void onSubChannelRemoteVideoStateChanged(RtcChannel channel, int uid, int state, int reason, int elapsed);
}
