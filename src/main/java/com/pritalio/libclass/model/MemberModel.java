package com.pritalio.libclass.model;

/**
 * A member of the class as the class page lists it (read from its JSON): role ("host",
 * "assistant", "normal", "invisible"), whether camera and microphone are open (above 0), and the
 * mute state the screen keeps.
 */
public class MemberModel {
    private int uid;
    private String userName;
    private String userRole;
    private int openCamera;
    private int openMicrophones;
    public boolean videoMuted;
    private boolean audioMuted;

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public int getOpenCamera() {
        return openCamera;
    }

    public int getOpenMicrophones() {
        return openMicrophones;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }
}
