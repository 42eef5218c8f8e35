/*
 * Maps a profile name to the engine's encoder settings: of() normalises the name and finds the
 * matching constant, and the two public methods read either its size or its frame rate.
 */
package com.pritalio.libclass.utils;

import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Locale;

/**
 * The video profiles the class page names ("360p", "720p_1", ...): size and frame rate. A suffix
 * after "_" is ignored; an unknown or missing name gives 360p.
 */
public enum EVideoConfig {
    P120("120p", 160, 120, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15),
    P180("180p", 320, 180, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15),
    P240("240p", 320, 240, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15),
    P360("360p", 640, 360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15),
    P480("480p", 640, 480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15),
    P720("720p", 1280, 720, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30),
    P1080("1080p", 1920, 1080, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30);

    private final String profileName;
    private final int width;
    private final int height;
    private final VideoEncoderConfiguration.FRAME_RATE frameRate;

    EVideoConfig(String profileName, int width, int height, VideoEncoderConfiguration.FRAME_RATE frameRate) {
        this.profileName = profileName;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    private static EVideoConfig of(String profileName) {
        if (profileName != null) {
            // Trimming and lower-casing with Locale.ROOT lets " 720P " match, whatever the
            // device's language; then "720p_1" is cut at its first '_' to "720p", giving 1280 by
            // 720 at 30 fps.
            String name = profileName.trim().toLowerCase(Locale.ROOT);
            int suffix = name.indexOf('_');
            if (suffix >= 0) {
                name = name.substring(0, suffix);
            }
            for (EVideoConfig config : values()) {
                if (config.profileName.equals(name)) {
                    return config;
                }
            }
        }
        return P360;
    }

    /**
     * Builds a new VideoDimensions on each call, width first; for example "1080p" gives 1920 by
     * 1080.
     */
    public static VideoEncoderConfiguration.VideoDimensions getVideoDimensions(String profileName) {
        EVideoConfig config = of(profileName);
        return new VideoEncoderConfiguration.VideoDimensions(config.width, config.height);
    }

    /**
     * Parses the name again on its own, so with the same name it always falls back to the same
     * constant as getVideoDimensions.
     */
    public static VideoEncoderConfiguration.FRAME_RATE getFrameRate(String profileName) {
        return of(profileName).frameRate;
    }
}
