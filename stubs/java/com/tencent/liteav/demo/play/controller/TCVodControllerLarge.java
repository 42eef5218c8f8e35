// Stand-in for the Tencent SuperPlayer's TCVodControllerLarge (com.tencent.liteav.demo.play.controller), which is
// not served: the stand-in player's controller, playing through android.media.MediaPlayer and reporting the
// TXLiveConstants play events.
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveConstants;

import java.io.IOException;

public class TCVodControllerLarge {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SuperPlayerView.IPlayStatusCallback events;
    private final GestureDetector gestureDetector;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private SurfaceHolder display;
    private float speed = 1f;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                events.statusResult(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
                handler.postDelayed(this, 500);
            }
        }
    };

    public TCVodControllerLarge(Context context, SuperPlayerView.IPlayStatusCallback events) {
        this.events = events;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Up and down moves belong to what scrolls around the player; sideways ones stay with it.
                return Math.abs(distanceY) > Math.abs(distanceX);
            }
        });
    }

    /** Plays source from its start; callback hears "onSuccess" once it plays or "onError" when it cannot. */
    public void play(String source, SuperPlayerView.ILoadCallback callback) {
        stop();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            start();
            callback.loadResult("onSuccess");
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            events.statusResult(TXLiveConstants.PLAY_EVT_PLAY_END);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            boolean playing = prepared;
            stop();
            if (playing) {
                events.statusResult(TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
            } else {
                callback.loadResult("onError");
            }
            return true;
        });
        try {
            player.setDataSource(source);
            player.setDisplay(display);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            stop();
            handler.post(() -> callback.loadResult("onError"));
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progress);
        }
    }

    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            start();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Plays at speed (1 is normal), now and for what is played later. */
    public void onSpeedChange(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /** Tells, for the views around the player, which touch moves are theirs (true) and which the player's. */
    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    /** The surface that shows the video; null for none. */
    public void setDisplay(SurfaceHolder display) {
        this.display = display;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(display);
        }
    }

    /** Stops the progress events. */
    public void release() {
        handler.removeCallbacks(progress);
    }

    /** Stops playing and lets go of the media. */
    public void stop() {
        handler.removeCallbacks(progress);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void start() {
        mediaPlayer.start();
        if (speed != 1f) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        events.statusResult(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        handler.removeCallbacks(progress);
        handler.postDelayed(progress, 500);
    }
}
