// Stand-in for the Tencent SuperPlayer's SuperPlayerView (com.tencent.liteav.demo.play), a player backed by the
// Tencent video cloud, which is not served and not rebuilt: a plain player view that plays a model's URL through
// android.media.MediaPlayer (see TCVodControllerLarge), with a back and a full-screen button (TCVodControllerSmall);
// a tap pauses or resumes. A video known by its cloud file id plays from the URL that the video cloud's stand-in (the
// backend stand-in's vod/playInfo.htm) gives for it; one it does not know reports "onError".
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.play.controller.TCVodControllerLarge;
import com.tencent.liteav.demo.play.controller.TCVodControllerSmall;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPlayerView extends FrameLayout {
    /** Play modes: in the page, full screen, floating. */
    private static final int PLAYMODE_WINDOW = 1;
    private static final int PLAYMODE_FULLSCREEN = 2;
    private static final int PLAYMODE_FLOAT = 3;
    /** Play states: playing, or not (paused, ended or stopped). */
    private static final int PLAYSTATE_PLAYING = 1;
    private static final int PLAYSTATE_PAUSE = 2;
    /** Where the video cloud answers, unless the app's server setting points elsewhere. */
    private static final String CLOUD_HOST = "http://vod.cloud.example/";

    /** The controls shown over the video while it plays in the page. */
    public final TCVodControllerSmall mVodControllerSmall;
    private final TCVodControllerLarge controller;
    private final TextView backButton;
    private final TextView fullScreenButton;
    private IPlayStatusCallback statusCallback;
    private IDataCallback dataCallback;
    private OnSuperPlayerViewCallback playerViewCallback;
    private int playMode = PLAYMODE_WINDOW;
    private boolean pausedByOnPause;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new TCVodControllerLarge(context, status -> {
            if (statusCallback != null) {
                statusCallback.statusResult(status);
            }
            if (dataCallback != null) {
                dataCallback.dataResult(status);
            }
        });
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                controller.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The player scales the video to whatever size the surface takes.
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                controller.setDisplay(null);
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVodControllerSmall = new TCVodControllerSmall(context);
        addView(mVodControllerSmall, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backButton = addButton("Back", Gravity.TOP | Gravity.START);
        backButton.setOnClickListener(v -> onBackPressImpl());
        fullScreenButton = addButton("Full screen", Gravity.BOTTOM | Gravity.END);
        fullScreenButton.setOnClickListener(v ->
                requestPlayMode(playMode == PLAYMODE_FULLSCREEN ? PLAYMODE_WINDOW : PLAYMODE_FULLSCREEN));
        setOnClickListener(v -> {
            if (controller.isPlaying()) {
                controller.pause();
            } else {
                controller.resume();
            }
        });
    }

    /**
     * Plays the model's URL, or its cloud video (appId and fileId) at the URL the video cloud gives for it, from its
     * start; callback hears "onSuccess" once it plays, else "onError".
     */
    public void playWithModel(SuperPlayerModel model, ILoadCallback callback) {
        if (model.url != null && !model.url.isEmpty()) {
            controller.play(model.url, callback);
            return;
        }
        controller.stop();
        String fileId = model.videoId == null ? null : model.videoId.fileId;
        if (fileId == null || fileId.isEmpty()) {
            post(() -> callback.loadResult("onError"));
            return;
        }
        int appId = model.appId;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String url = cloudUrl(appId, fileId);
            main.post(() -> {
                if (url != null) {
                    controller.play(url, callback);
                } else {
                    callback.loadResult("onError");
                }
            });
        }).start();
    }

    /**
     * Asks the video cloud (at the app's one server setting, the system property app.server, else CLOUD_HOST) for
     * the URL of the app's file: {"json":{"code":1,"data":{"url":..}}}, or null when it has no such file.
     */
    private static String cloudUrl(int appId, String fileId) {
        String host = System.getProperty("app.server", CLOUD_HOST);
        try {
            URL query = new URL((host.endsWith("/") ? host : host + "/") + "vod/playInfo.htm?appId=" + appId
                    + "&fileId=" + URLEncoder.encode(fileId, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) query.openConnection();
            try (InputStream in = connection.getInputStream()) {
                JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("json");
                return answer.optInt("code") == 1 ? answer.getJSONObject("data").getString("url") : null;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public void setIPlayStatusCallback(IPlayStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setIDataCallback(IDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback playerViewCallback) {
        this.playerViewCallback = playerViewCallback;
    }

    public TCVodControllerLarge getController() {
        return controller;
    }

    public TCVodControllerLarge getTCVodControllerLarge() {
        return controller;
    }

    /** Where playing is, in milliseconds from the start. */
    public int getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    /** How long what plays lasts, in milliseconds; 0 until that is known. */
    public int getDuration() {
        return controller.getDuration();
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayState() {
        return controller.isPlaying() ? PLAYSTATE_PLAYING : PLAYSTATE_PAUSE;
    }

    /** Switches between the page (1), full screen (2) and floating (3), and tells the view callback. */
    public void requestPlayMode(int playMode) {
        int oldMode = this.playMode;
        if (playMode == oldMode) {
            return;
        }
        this.playMode = playMode;
        if (playerViewCallback == null) {
            return;
        }
        if (oldMode == PLAYMODE_FULLSCREEN) {
            playerViewCallback.onStopFullScreenPlay();
        }
        if (playMode == PLAYMODE_FULLSCREEN) {
            playerViewCallback.onStartFullScreenPlay();
        } else if (playMode == PLAYMODE_FLOAT) {
            playerViewCallback.onStartFloatWindowPlay();
        }
    }

    /** Back: leaves full screen, else tells the view callback that the back button was pressed. */
    public void onBackPressImpl() {
        if (playMode == PLAYMODE_FULLSCREEN) {
            requestPlayMode(PLAYMODE_WINDOW);
        } else if (playerViewCallback != null) {
            playerViewCallback.onClickSmallReturnBtn();
        }
    }

    public void setSmallWindowBackVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFullScreeVisible(boolean visible) {
        fullScreenButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The page goes to the background: playing pauses, to go on in onResume. */
    public void onPause() {
        if (controller.isPlaying()) {
            controller.pause();
            pausedByOnPause = true;
        }
    }

    public void onResume() {
        if (pausedByOnPause) {
            pausedByOnPause = false;
            controller.resume();
        }
    }

    /** Stops playing; the next play starts afresh. */
    public void resetPlayer() {
        pausedByOnPause = false;
        controller.stop();
    }

    public void release() {
        controller.release();
    }

    private TextView addButton(String text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        mVodControllerSmall.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                gravity));
        return button;
    }

    public interface ILoadCallback {
        /** "onSuccess" once playing has started, "onError" when the model cannot be played. */
        void loadResult(Object result);
    }

    public interface IPlayStatusCallback {
        /** A play event, one of TXLiveConstants' codes. */
        void statusResult(int status);
    }

    public interface IDataCallback {
        /** What the player has to tell: here each play event's code, as IPlayStatusCallback hears it. */
        void dataResult(Object data);
    }

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }
}
