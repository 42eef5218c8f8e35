/*
 * Stand-in for the Agora RTC SDK's engine event handler (io.agora.rtc.IRtcEngineEventHandler): the
 * live-class media server is not rebuilt. RtcEngine in this folder reports to it; each callback does
 * nothing unless a subclass overrides it.
 */
package io.agora.rtc;

/**
 * The stats classes here carry only a few of the SDK's fields (the SDK's RtcStats also holds total
 * duration and received bytes, for one), and RtcEngine in this folder reports a leave with an
 * RtcStats of zeros.
 */
public abstract class IRtcEngineEventHandler {

    /** Totals of a channel session. */
    public static class RtcStats {
        public int txAudioBytes;
        public int txVideoBytes;
        public int lastmileDelay;
    }

    /** Result of a last-mile network probe. */
    public static class LastmileProbeResult {
        public int rtt;
    }

    public static class LocalAudioStats {
        public int sentSampleRate;
        public int sentBitrate;
    }

    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
        public int encodedFrameWidth;
        public int encodedFrameHeight;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int networkTransportDelay;
        public int audioLossRate;
        public int receivedBitrate;
        public int totalActiveTime;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int receivedBitrate;
        public int decoderOutputFrameRate;
        public int packetLossRate;
        public int totalActiveTime;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }
}
