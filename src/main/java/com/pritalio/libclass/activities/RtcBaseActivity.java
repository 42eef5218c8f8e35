package com.pritalio.libclass.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

import com.pritalio.libclass.XdyClassEngine;
import com.pritalio.libclass.rtc.EventHandler;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * A classroom screen that takes the engine's events: it is registered with the engine while it
 * lives, and binds users' video to views.
 */
public abstract class RtcBaseActivity extends BaseActivity implements EventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XdyClassEngine engine = XdyClassEngine.getInstance();
        // The engine is built from the application context on joining, so it needs one first.
        if (engine.getApplicationContext() == null) {
            engine.init(getApplicationContext());
        }
        engine.registerEventHandler(this);
    }

    @Override
    protected void onDestroy() {
        XdyClassEngine.getInstance().removeEventHandler(this);
        super.onDestroy();
    }

    /**
     * The current engine; null before the first channel is joined.
     */
    protected RtcEngine rtcEngine() {
        return XdyClassEngine.getInstance().getRtcEngine();
    }

    /**
     * Binds the video of uid (the local user's when isSelf) to the view. rtcFlag 2 is a screen
     * share, shown whole; other streams fill the view. Returns the engine's code, negative on
     * failure, or -1 without an engine or a view.
     */
    protected int setupVideo(SurfaceView surfaceView, int uid, boolean isSelf, int rtcFlag, String channelId) {
        RtcEngine engine = rtcEngine();
        if (engine == null || surfaceView == null) {
            return -1;
        }
        int renderMode = rtcFlag == 2 ? VideoCanvas.RENDER_MODE_FIT : VideoCanvas.RENDER_MODE_HIDDEN;
        if (isSelf) {
            return engine.setupLocalVideo(new VideoCanvas(surfaceView, renderMode, 0));
        }
        return engine.setupRemoteVideo(new VideoCanvas(surfaceView, renderMode,
                channelId == null ? "" : channelId, uid));
    }

    @Override
    public void onLastmileQuality(int quality) {
        Log.i("rtclog", "onLastmileQuality quality:" + quality);
    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {
        Log.i("rtclog", "onLastmileProbeResult rtt:" + result.rtt);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        Log.i("rtclog", "onNetworkQuality uid:" + uid + " tx:" + txQuality + " rx:" + rxQuality);
    }
}
