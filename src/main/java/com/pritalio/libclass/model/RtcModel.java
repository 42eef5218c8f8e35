package com.pritalio.libclass.model;

/**
 * What the engine last told about one remote user's streams: 1 muted, 0 open.
 */
public class RtcModel {
    private int audioMute;
    private int videoMute;

    public int getAudioMute() {
        return audioMute;
    }

    public void setAudioMute(int audioMute) {
        this.audioMute = audioMute;
    }

    public int getVideoMute() {
        return videoMute;
    }

    public void setVideoMute(int videoMute) {
        this.videoMute = videoMute;
    }
}
