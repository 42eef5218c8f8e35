// Stand-in for the Tencent player SDK's TXLiveConstants (com.tencent.rtmp), which is not served: the play event
// codes that the stand-in SuperPlayerView reports to its IPlayStatusCallback.
package com.tencent.rtmp;

public class TXLiveConstants {
    /** Playback started or went on after a pause. */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    /** Playback is going on; sent about twice a second while playing. */
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    /** Playback reached the end. */
    public static final int PLAY_EVT_PLAY_END = 2006;
    /** Playback broke off: the source could not be read on. */
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
}
