/*
 * Stand-in for the Agora RTC SDK's video canvas (io.agora.rtc.video.VideoCanvas): the live-class media
 * server is not rebuilt. A canvas names the view (a plain SurfaceView here) that one user's video
 * is bound to; RtcEngine keeps the binding.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    /** Scales the video to fill the view, cropping what overflows. */
    public static final int RENDER_MODE_HIDDEN = 1;
    /** Scales the video to fit inside the view, keeping all of it. */
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public String channelId;
    public int uid;

    /** The local user's canvas. */
    public VideoCanvas(View view) {
        this(view, RENDER_MODE_HIDDEN, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid) {
        this(view, renderMode, "", uid);
    }

    public VideoCanvas(View view, int renderMode, String channelId, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.channelId = channelId;
        this.uid = uid;
    }
}
