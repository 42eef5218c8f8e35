/*
 * Plays a tone teaching video along with the tone's name, an audio button and the reference text,
 * all taken from a map passed in the intent. initView fills the views and prepares the video
 * model, but playback starts only when the cover is tapped, and the cover is hidden once the
 * player reports success. The lifecycle methods pause, resume and release both the video player
 * and the separate voice player. onDestroy also posts a pronounce event and stops the countdown
 * that initView started.
 */
package com.frame.activity.pronounce;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.bean.Event;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUiHelper;
import unnamed.JsonUtils;
import unnamed.ViewUtils;

/**
 * 声调视频页面
 */
public class ToneVideoActivity extends BaseTitleActivity {

    @BindView(com.bornsoft.haichinese.R.id.superPlayerView)
    SuperPlayerView mSuperPlayerView;
    @BindView(com.bornsoft.haichinese.R.id.llPlayCover)
    LinearLayout llPlayCover;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(com.bornsoft.haichinese.R.id.ivPlayTrumpet)
    ImageView ivPlayer;
    @BindView(R.id.tvContent)
    TextView tvContent;
    /**
     * A separate voice player for the audio button, distinct from the bound video player.
     */
    private SuperPlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while this page is shown; the flag is set before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tone_video);
        initView();
    }

    protected void initView() {
        hideTitleBar();

        mSuperPlayerView.setSmallWindowBackVisible(false);
        mSuperPlayerView.setFullScreeVisible(false);
        // Started here and stopped in onDestroy.
        AppUiHelper.startCountdown(true);
        playerView = AppUiHelper.initVoicePlayer(context,
                mSuperPlayerView,
                playerView);
        // Requires a serializable map extra holding name, audioFileId, reference, tagIndex and
        // videoUrl.
        Map<String, Object> map =
                (HashMap<String, Object>) getIntent().getExtras().getSerializable("map");
        tvName.setText(JsonUtils.getString(map,
                "name"));
        AppUiHelper.bindVoiceButton(context,
                ivPlayer,
                playerView,
                null,
                "",
                JsonUtils.getString(map,
                        "audioFileId"),
                true,
                null);

        String path = JsonUtils.getString(map,
                "reference");
        String tagIndex = JsonUtils.getString(map,
                "tagIndex");
        // Matching is by whole comma-separated entries of tagIndex. With "2,4", characters 2 and 4
        // are red. An entry "12" matches position 12 only.
        SpanUtils spanUtils = SpanUtils.with(tvContent);
        // 标记位置（从 1 开始）上的字用红色显示
        for (int i = 0; i < path.length(); i++) {
            // Spaces are removed and commas are added at both ends so the first and last entries
            // match too; i + 1 turns the 0-based loop index into the 1-based tag position.
            final int color = ("," + tagIndex.replace(" ", "") + ",").contains("," + (i + 1) + ",")
                    ? R.color.common_light_red :
                    R.color.color_3;
            // Each character is appended on its own so it can carry its own color.
            spanUtils.append(path.substring(i,
                    i + 1))
                    .setForegroundColor(ViewUtils.getColor(color));
        }
        // create() writes the built text into tvContent.
        spanUtils.create();
        String videoUrl = JsonUtils.getString(map,
                "videoUrl");
        // Only prepares the model; nothing plays until the cover is tapped.
        AppUiHelper.setupPlayerModel(AppUiHelper.getPlayerAppId(),
                "",
                videoUrl,
                mSuperPlayerView);
    }

    @Override
    public void onBackPressed() {
        // Pressing back reports RESULT_OK, the same result as the close button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                setResult(RESULT_OK);
                finish();
                break;
            case com.bornsoft.haichinese.R.id.llPlayCover:
                playVideo();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mSuperPlayerView) {
            mSuperPlayerView.onResume();
            // Play mode 3 is switched back to 1 on resume; onPause also leaves the player unpaused
            // while it is in mode 3.
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    private void playVideo() {
        showLoading();
        // Playback needs a SuperPlayerModel stored in the view's tag; without one, playWithModel
        // is not called.
        if (mSuperPlayerView.getTag() instanceof SuperPlayerModel) {
            mSuperPlayerView.playWithModel(((SuperPlayerModel) mSuperPlayerView.getTag()),
                    this::onPlayerEvent);
        }
    }

    private void onPlayerEvent(Object type) {
        // Any event ends the loading indicator, but only onSuccess records a view and removes the
        // cover.
        hideLoading();
        if ("onSuccess".equals(type)) {
            AppUiHelper.reportVideoView(context);
            llPlayCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) playerView.getController().pause();
        AppUiHelper.stopVoiceIcon(0);
        if (null != mSuperPlayerView&&mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Tells listeners on the default EventBus that the pronounce page has closed, then stops
        // the countdown and both players.
        EventBus.getDefault().post(new Event("event_action_pronounce"));
        AppUiHelper.startCountdown(false);
        AppUiHelper.stopPlayer(mSuperPlayerView);
        AppUiHelper.releasePlayer(playerView, true);
        super.onDestroy();
    }
}
