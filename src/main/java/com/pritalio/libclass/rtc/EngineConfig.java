package com.pritalio.libclass.rtc;

/**
 * The engine's settings read from the preferences: the video profile index and whether video
 * statistics are shown.
 */
public class EngineConfig {
    private int mVideoDimenIndex;
    private boolean mShowVideoStats;

    public void setVideoDimenIndex(int index) {
        mVideoDimenIndex = index;
    }

    public void setIfShowVideoStats(boolean show) {
        mShowVideoStats = show;
    }
}
