/*
 * Plays a demonstration video from the "map" extra's videoUrl and lists that map's "multiAudio"
 * entries in a two-column grid. Each tap on an entry plays its audioFileId through a second player
 * view. The video starts from the play cover through startPlayback, which plays only if a
 * SuperPlayerModel sits in the video view's tag. Pause callbacks pause both players, and onDestroy
 * posts "event_action_pronounce" for BasicPronunciationActivity, stops the countdown started in
 * initViews and releases the players. Back and close both set RESULT_OK.
 */
package com.frame.activity.pronounce;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.bean.Event;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUiHelper;
import unnamed.GridSpacingDecoration;
import unnamed.JsonUtils;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;

public class DemonstrationVideoActivity extends BaseTitleActivity {
    @BindView(R.id.superPlayerView)
    SuperPlayerView mSuperPlayerView;
    @BindView(R.id.llPlayCover)
    LinearLayout llPlayCover;
    @BindView(R.id.rvView)
    RecyclerView rvView;
    private SuperPlayerView playerView;
    private RecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set on the window before super.onCreate, so the screen stays on for this activity's
        // whole life.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Only on API level 26 is the requested orientation reset to unspecified; other versions
        // keep their existing request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_audio_demonstration_video);
        initViews();
    }

    protected void initViews() {
        hideTitleBar();
        // Without a "map" extra the method stops here: no adapter, no countdown start and no video
        // model, although onDestroy still calls the stop and release helpers.
        if (null == getIntent().getSerializableExtra("map")) return;
        mSuperPlayerView.setSmallWindowBackVisible(false);
        mSuperPlayerView.setFullScreeVisible(false);
        AppUiHelper.startCountdown(true);
        // The result replaces playerView, which is then the audio player used by item taps,
        // onPause and onDestroy.
        playerView = AppUiHelper.ensurePlayerView(mActivity, findViewById(R.id.btnClose), playerView);
        rvView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        rvView.setAdapter(adapter = createAdapter(mActivity, new ArrayList()));
        rvView.addItemDecoration(new GridSpacingDecoration(10f));


        HashMap map = (HashMap<String, Object>) getIntent().getExtras().getSerializable("map");

        List listMaps = (List) JsonUtils.getList(map, "multiAudio");
        if (listMaps.size() > 0) {
            adapter.addItems(listMaps);
        }
        AppUiHelper.setupPlayerModel(AppUiHelper.getTencentAppId(),"",JsonUtils.getString(map, "videoUrl"),mSuperPlayerView);
    }

    public RecyclerAdapter createAdapter(Activity activity, List<HashMap<String, Object>> list) {
        return new RecyclerAdapter<HashMap<String, Object>>(activity, list, R.layout.item_audio_video) {
            @Override
            public void convert(RecyclerViewHolder helper, int position, int row, HashMap<String, Object> item) {
                helper.setText(R.id.tvName, JsonUtils.getString(item, "name"));
                helper.itemView.setOnClickListener(v -> onItemClick(helper, item, v));
            }

            // Each tap builds a fresh icon map of white sound, play and download drawables for the
            // tapped row's trumpet icon; onPause stops the icon by the same white sound drawable.
            private void onItemClick(RecyclerViewHolder helper, HashMap<String, Object> item, View view) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("resVoiceSound", R.drawable.voice_sound_white);
                map.put("resVoicePlay", R.drawable.voice_play_white);
                map.put("resAudioLoad", R.drawable.voice_down_white);
                AppUiHelper.playVoiceNoExtra(DemonstrationVideoActivity.this.mActivity, (ImageView) helper.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet), playerView, map, "", JsonUtils.getString(item, "audioFileId"), null);
            }
        };
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Closing reports RESULT_OK exactly as onBackPressed does, and the play cover hands off to
     * startPlayback.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btnClose) {
            setResult(RESULT_OK);
            finish();
        } else if (id == com.bornsoft.haichinese.R.id.llPlayCover) {
            startPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSuperPlayerView != null) {
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    private void startPlayback() {
        showLoading();
        // Plays only when the video view's tag holds a SuperPlayerModel; the player's callback
        // result goes to onPlayerEvent.
        if (null != mSuperPlayerView.getTag() && mSuperPlayerView.getTag() instanceof SuperPlayerModel) {
            mSuperPlayerView.playWithModel((SuperPlayerModel) mSuperPlayerView.getTag(), arg0 -> onPlayerEvent(arg0));

        }
    }

    private void onPlayerEvent(Object arg0) {
        // The loading indicator is hidden for every callback, but the view is reported and the
        // cover removed only when the result equals "onSuccess".
        hideLoading();
        if ("onSuccess".equals(arg0)) {
            AppUiHelper.reportVideoView(mActivity);
            llPlayCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.getController().pause();
        }
        AppUiHelper.stopVoiceIcon(R.drawable.voice_sound_white);
        // The video view is paused unless its play mode is 3, the mode onResume switches back to
        // 1.
        if (mSuperPlayerView != null && mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // 更新上一个页面标记
        EventBus.getDefault().post(new Event("event_action_pronounce"));
        AppUiHelper.startCountdown(false);
        AppUiHelper.stopPlayer(mSuperPlayerView);
        AppUiHelper.releasePlayer(playerView, true);
        super.onDestroy();
    }
}
