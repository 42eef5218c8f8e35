/*
 * Gathers Agora audio, video and channel statistics into string-keyed maps held by a single shared
 * instance. setRemoteStats merges each remote report into a per-uid map and returns it only once
 * both an audio and a video report have arrived for that uid. setLocalStats does the same for the
 * local user, waiting for audio, video and channel reports. The static methods read mInstance
 * directly, so getInstance must have been called before any of them. Each returned map is the live
 * stored object, so later reports keep changing it.
 */
package com.pritalio.libclass.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;

public class XDYRTCStatsManager {
    /**
     * volatile, together with the second null check in getInstance, lets concurrent callers of
     * getInstance end up with one shared instance.
     */
    private static volatile XDYRTCStatsManager mInstance;
    /**
     * Keyed by String.valueOf(uid); each value is a per-user map built by
     * initializeUserStatsDictWithUid.
     */
    public HashMap<String, Object> mRemoteMap = new HashMap<>();
    public HashMap<String, Object> mLocalMap = new HashMap<>();

    /**
     * These three flags record which local report kinds have arrived since setLocalStats last
     * returned the map.
     */
    private boolean isAudio = false;
    private boolean isVideo = false;
    private boolean isChannel = false;

    private XDYRTCStatsManager() {

    }

    public static XDYRTCStatsManager getInstance() {
        if (mInstance == null) {
            synchronized (XDYRTCStatsManager.class) {
                if (mInstance == null) {
                    mInstance = new XDYRTCStatsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Swaps in a new map instead of clearing the old one, so per-user maps already returned to
     * callers are not emptied.
     */
    public void resetRemotelManager() {
        mInstance.mRemoteMap = new HashMap<>();
    }

    // Returns the user's stats only once both audio and video stats have arrived for that uid.
    public static HashMap<String, Object> setRemoteStats(Object object, String dataSource) {
        // If dataSource matches neither branch, uid stays 0 and the check below looks up the entry
        // stored under key "0".
        int uid = 0;
        if (dataSource != null && dataSource.equals("audioStats")) {
            IRtcEngineEventHandler.RemoteAudioStats remoteAudioStats = (IRtcEngineEventHandler.RemoteAudioStats) object;
            // mInstance is read without getInstance, so calling this before the singleton exists
            // throws NullPointerException.
            HashMap<String, Object> userStateDict = (HashMap<String, Object>) mInstance.mRemoteMap.get(String.valueOf(remoteAudioStats.uid));
            if (userStateDict == null) {
                userStateDict = initializeUserStatsDictWithUid(remoteAudioStats.uid);
            }
            uid = remoteAudioStats.uid;
            userStateDict.put("isAudio", true);
            userStateDict.put("endToEndDelay", remoteAudioStats.networkTransportDelay);
            userStateDict.put("audioTotalActiveTime", remoteAudioStats.totalActiveTime);
            userStateDict.put("audioReceivePacketsLost", remoteAudioStats.audioLossRate);
            userStateDict.put("audioReceivePacketsLostNow", remoteAudioStats.audioLossRate);
            // receivedBitrate is multiplied by 100; audioReceiveBytes below adds the same product
            // on every audio report, so two reports with receivedBitrate 32 give totals of 3200
            // and then 6400.
            userStateDict.put("audioReceiveBytesNow", remoteAudioStats.receivedBitrate * 100);
            userStateDict.put("audioReceiveDelay", remoteAudioStats.networkTransportDelay);
            // The Integer cast works because initializeUserStatsDictWithUid seeds this key with 0;
            // the int sum is autoboxed on the way back in.
            userStateDict.put("audioReceiveBytes", (Integer) userStateDict.get("audioReceiveBytes") + remoteAudioStats.receivedBitrate * 100);
            mInstance.mRemoteMap.put(String.valueOf(remoteAudioStats.uid), userStateDict);

        } else if (dataSource != null && dataSource.equals("videoStats")) {
            IRtcEngineEventHandler.RemoteVideoStats remoteVideoStats = (IRtcEngineEventHandler.RemoteVideoStats) object;
            HashMap<String, Object> userStateDict = (HashMap<String, Object>) mInstance.mRemoteMap.get(String.valueOf(remoteVideoStats.uid));
            if (userStateDict == null) {
                userStateDict = initializeUserStatsDictWithUid(remoteVideoStats.uid);
            }
            uid = remoteVideoStats.uid;
            userStateDict.put("isVideo", true);
            userStateDict.put("videoReceiveResolutionWidth", remoteVideoStats.width);
            userStateDict.put("videoReceiveResolutionHeight", remoteVideoStats.height);
            userStateDict.put("videoReceiveDecodeFrameRate", remoteVideoStats.decoderOutputFrameRate);
            userStateDict.put("videoReceiveFrameRate", remoteVideoStats.decoderOutputFrameRate);
            userStateDict.put("videoReceivePacketsLost", remoteVideoStats.packetLossRate);
            userStateDict.put("videoReceivePacketsLostNow", remoteVideoStats.packetLossRate);
            userStateDict.put("videoTotalActiveTime", remoteVideoStats.totalActiveTime);
            userStateDict.put("videoReceiveBytesNow", remoteVideoStats.receivedBitrate * 100);
            userStateDict.put("videoReceiveBytes", (Integer) userStateDict.get("videoReceiveBytes") + remoteVideoStats.receivedBitrate * 100);
            mInstance.mRemoteMap.put(String.valueOf(remoteVideoStats.uid), userStateDict);
        }
        // Re-reads the map for whichever uid the branch above handled, so the completeness check
        // also runs on the first report for a uid.
        HashMap<String, Object> userStateDict = (HashMap<String, Object>) mInstance.mRemoteMap.get(String.valueOf(uid));
        if (userStateDict != null) {
            boolean isAudio = (boolean) userStateDict.get("isAudio");
            boolean isVideo = (boolean) userStateDict.get("isVideo");
            // Example for uid 7: an audio report returns null, and a later video report returns
            // the map and clears both flags. A second audio report before any video report does
            // not complete the pair.
            if (isAudio && isVideo) {
                userStateDict.put("isAudio", false);
                userStateDict.put("isVideo", false);
                mInstance.mRemoteMap.put(String.valueOf(uid), userStateDict);
                return userStateDict;
            }
        }
        return null;
    }

    /**
     * Seeds every numeric key as Integer 0 and every flag as false, so the (Integer) and (boolean)
     * casts in setRemoteStats never meet a missing value.
     */
    public static HashMap<String, Object> initializeUserStatsDictWithUid(int uid) {
        HashMap<String, Object> userStateDict = new HashMap<>();
        userStateDict.put("uid", uid);
        userStateDict.put("isAudio", false);
        userStateDict.put("isVideo", false);
        userStateDict.put("isChannel", false);
        userStateDict.put("accessDelay", 0);
        userStateDict.put("endToEndDelay", 0);
        userStateDict.put("videoReceiveDelay", 0);
        userStateDict.put("audioReceiveDelay", 0);
        userStateDict.put("audioReceiveBytes", 0);
        userStateDict.put("audioReceivePackets", 0);
        userStateDict.put("audioReceivePacketsLost", 0);
        userStateDict.put("videoReceiveBytes", 0);
        userStateDict.put("videoReceivePacketsLost", 0);
        userStateDict.put("videoReceivePackets", 0);
        userStateDict.put("videoReceiveFrameRate", 0);
        userStateDict.put("videoReceiveDecodeFrameRate", 0);
        userStateDict.put("videoReceiveResolutionWidth", 0);
        userStateDict.put("videoReceiveResolutionHeight", 0);
        userStateDict.put("audioReceiveBytesNow", 0);
        userStateDict.put("videoReceiveBytesNow", 0);
        userStateDict.put("audioReceivePacketsLostNow", 0);
        userStateDict.put("videoReceivePacketsLostNow", 0);
        userStateDict.put("audioLevel", 0);
        return userStateDict;
    }

    /**
     * Overwrites uid on every call; the three flags live on the instance, not per uid, and are
     * cleared together once all three report kinds have arrived.
     */
    public static HashMap<String, Object> setLocalStats(int uid, Object object, String dataSource) {
        mInstance.mLocalMap.put("uid", uid);
        if (dataSource != null && dataSource.equals("audioStats")) {
            IRtcEngineEventHandler.LocalAudioStats localAudioStats = (IRtcEngineEventHandler.LocalAudioStats) object;
            mInstance.isAudio = true;
            mInstance.mLocalMap.put("audiosentSampleRate", localAudioStats.sentSampleRate);
            mInstance.mLocalMap.put("audioSendBytesNow", localAudioStats.sentBitrate * 100);
        } else if (dataSource != null && dataSource.equals("videoStats")) {
            IRtcEngineEventHandler.LocalVideoStats localVideoStats = (IRtcEngineEventHandler.LocalVideoStats) object;
            mInstance.isVideo = true;
            mInstance.mLocalMap.put("videoSendResolutionWidth", localVideoStats.encodedFrameWidth);
            mInstance.mLocalMap.put("videoSendResolutionHeight", localVideoStats.encodedFrameHeight);
            mInstance.mLocalMap.put("videoSendFrameRate", localVideoStats.sentFrameRate);
            mInstance.mLocalMap.put("videoSendBytesNow", localVideoStats.sentBitrate * 100);
        } else if (dataSource != null && dataSource.equals("channelStats")) {
            IRtcEngineEventHandler.RtcStats rtcStats = (IRtcEngineEventHandler.RtcStats) object;
            mInstance.isChannel = true;
            // The channel byte totals are stored as received, with no scaling, unlike the
            // bitrate-derived *Now values above.
            mInstance.mLocalMap.put("videoSendBytes", rtcStats.txVideoBytes);
            mInstance.mLocalMap.put("audioSendBytes", rtcStats.txAudioBytes);
            mInstance.mLocalMap.put("accessDelay", rtcStats.lastmileDelay);
        }

        // When the map is returned, the same mLocalMap object is handed out, so callers see its
        // later changes.
        if (mInstance.isAudio && mInstance.isVideo && mInstance.isChannel) {
            mInstance.isAudio = false;
            mInstance.isVideo = false;
            mInstance.isChannel = false;
            return mInstance.mLocalMap;
        }
        return null;
    }

    /**
     * Zeroes the listed keys in place; audiosentSampleRate and the isAudio, isVideo and isChannel
     * flags are left untouched.
     */
    public void resetLocalManager() {
        mInstance.mLocalMap.put("uid", 0);
        mInstance.mLocalMap.put("accessDelay", 0);
        mInstance.mLocalMap.put("audioSendBytes", 0);
        mInstance.mLocalMap.put("audioSendPackets", 0);
        mInstance.mLocalMap.put("audioSendPacketsLost", 0);

        mInstance.mLocalMap.put("videoSendBytes", 0);
        mInstance.mLocalMap.put("videoSendPackets", 0);
        mInstance.mLocalMap.put("videoSendPacketsLost", 0);
        mInstance.mLocalMap.put("videoSendFrameRate", 0);
        mInstance.mLocalMap.put("videoSendResolutionWidth", 0);
        mInstance.mLocalMap.put("videoSendResolutionHeight", 0);

        mInstance.mLocalMap.put("audioSendBytesNow", 0);
        mInstance.mLocalMap.put("videoSendBytesNow", 0);
    }

}
