/*
 * Stand-in for the Agora RTC engine (io.agora.rtc.RtcEngine): the live-class media server is not
 * rebuilt. This engine keeps its state on this device only: joining a channel reports join success
 * (and leaving reports the leave) to the handler on the main thread, and logs each to the file given
 * to setLogFile; mute, role, volume and video settings are kept locally; video views are plain
 * SurfaceViews. The other members of a channel exist only when a test hands their events in
 * through handler().
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RtcEngine {
    private static final String SDK_VERSION = "3.0-standin";
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static RtcEngine current;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private String logFile;
    private int logFilter;
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled;
    private int audioProfile;
    private int audioScenario;
    private boolean webSdkInteroperability;
    private final Map<String, String> parameters = new HashMap<>();
    private VideoEncoderConfiguration videoEncoderConfiguration;

    private String channelName;
    private int uid;
    private boolean joined;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private int playbackSignalVolume = 100;
    private boolean speakerphone;
    private boolean frontCamera = true;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** Makes the process's engine; one engine is held at a time, as the caller destroys the previous one first. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        current = new RtcEngine(context, appId, handler);
        return current;
    }

    /** Ends the current engine: it leaves its channel without reporting and reports nothing more. */
    public static synchronized void destroy() {
        if (current != null) {
            current.destroyed = true;
            current.joined = false;
            current = null;
        }
    }

    /** The handler this engine reports to; a test hands the other members' events in through it. */
    public IRtcEngineEventHandler handler() {
        return handler;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setLogFilter(int filter) {
        logFilter = filter;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        webSdkInteroperability = enabled;
        return 0;
    }

    /** Keeps each "key":value pair of a JSON object of one entry, such as {"che.hardware_encoding":true}. */
    public int setParameters(String parameters) {
        String body = parameters == null ? "" : parameters.trim();
        int colon = body.indexOf(':');
        if (!body.startsWith("{") || !body.endsWith("}") || colon < 0) {
            return ERR_INVALID_ARGUMENT;
        }
        String key = body.substring(1, colon).trim().replace("\"", "");
        String value = body.substring(colon + 1, body.length() - 1).trim();
        this.parameters.put(key, value);
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoEncoderConfiguration = config;
        return 0;
    }

    /**
     * Joins channelName as optionalUid (0 lets the engine choose a uid). Success is reported to the
     * handler on the main thread.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (joined) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        this.channelName = channelName;
        this.uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        joined = true;
        log("join " + channelName + " as " + uid);
        final String name = channelName;
        final int joinedUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(name, joinedUid, 0);
            }
        });
        return 0;
    }

    /** Leaves the channel; the leave is reported to the handler on the main thread. */
    public int leaveChannel() {
        if (!joined) {
            return 0;
        }
        joined = false;
        log("leave " + channelName + " as " + uid);
        remoteCanvases.clear();
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    /** A second channel on this engine; null for a missing name. */
    public RtcChannel createRtcChannel(String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            return null;
        }
        return new RtcChannel(channelId);
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    /** Binds the local video to the canvas's view, replacing the previous binding. */
    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    /** Binds a remote user's video to the canvas's view; a canvas without a view unbinds it. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            return ERR_INVALID_ARGUMENT;
        }
        if (canvas.view == null) {
            remoteCanvases.remove(canvas.uid);
        } else {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    /** Playback volume in percent, 0 to 400; above 100 amplifies. */
    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        playbackSignalVolume = volume;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    /** Adds a line to the log file given to setLogFile, if any; a log that cannot be written is left out. */
    private void log(String line) {
        if (logFile == null) {
            return;
        }
        try (java.io.FileWriter out = new java.io.FileWriter(logFile, true)) {
            out.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (java.io.IOException e) {
            // the engine goes on without its log
        }
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && handler != null) {
                    callback.run();
                }
            }
        });
    }
}
