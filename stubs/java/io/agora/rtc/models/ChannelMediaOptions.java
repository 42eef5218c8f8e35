/*
 * Stand-in for the Agora RTC SDK's channel options (io.agora.rtc.models.ChannelMediaOptions): the
 * live-class media server is not rebuilt (see io.agora.rtc.RtcEngine).
 */
package io.agora.rtc.models;

public class ChannelMediaOptions {
    /** Whether the other members' audio and video are received as soon as they publish. */
    public boolean autoSubscribeAudio = true;
    public boolean autoSubscribeVideo = true;
}
