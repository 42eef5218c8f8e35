/*
 * Stand-in for the Agora RTC SDK's encoder settings (io.agora.rtc.video.VideoEncoderConfiguration):
 * the live-class media server is not rebuilt; RtcEngine keeps these settings.
 */
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15(15),
        FRAME_RATE_FPS_30(30);

        private final int value;

        FRAME_RATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ORIENTATION_MODE {
        /** The video is always encoded in landscape. */
        ORIENTATION_MODE_FIXED_LANDSCAPE
    }

    public VideoDimensions dimensions;
    public int frameRate;
    /** Target bitrate in Kbps; 0 lets the engine choose from the dimensions and frame rate. */
    public int bitrate;
    public ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
            ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate.getValue();
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
