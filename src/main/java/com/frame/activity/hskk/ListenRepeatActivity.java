/*
 * Runs a paged listen-and-repeat exercise. It loads the items for one material id from the server
 * and shows one item at a time in llContainer. For each item the user can play its audio, record
 * themselves under a time limit, and replay that recording. The audio and the recording share the
 * one SuperPlayerView, so playState (0 listening, 2 recording playback, -1 stopped) and the
 * player's tsPlayer tag decide whether a play request loads a fresh model or resumes. uiHandler
 * drives the progress bars and the recording countdown by re-posting its own messages. Paging,
 * playback taps and back navigation are ignored while recording is true.
 */
package com.frame.activity.hskk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.TestActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.view.MyScrollView;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveConstants;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.AudioRecorder;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.PopupDialog;
import unnamed.PrefsUtil;
import unnamed.RecordCallback;
import unnamed.StoragePaths;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

public class ListenRepeatActivity extends BaseTitleActivity {

    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivNextPage)
    ImageView ivNextPage;
    @BindView(R.id.ivPrePage)
    ImageView ivPrePage;
    @BindView(R.id.ivCountDown)
    ImageView ivCountDown;
    @BindView(R.id.llCountDown)
    LinearLayout llCountDown;
    /**
     * Items from the response's "hskkInfoList", in server order; pageIndex indexes into this list.
     */
    private List<LinkedTreeMap<String, Object>> infoItems = new ArrayList<>();
    /**
     * The whole "data" map of the response, read for "haveTest" and "materialId" and handed back
     * when leaving the screen.
     */
    private LinkedTreeMap<String, Object> infoData;
    /**
     * Seconds allowed for a recording, read from the item each time its view is built; it also
     * seeds the countdown message.
     */
    private int limitTime;

    private SuperPlayerView playerView;
    /**
     * Gate checked by paging, back, playback taps and the record touch handler; only
     * startRecording and stopRecording change it.
     */
    private boolean recording = false;
    private int playState = 0;//0听音频，2听录音，-1停止
    /**
     * Holder of the currently shown item, replaced in createItemView on every page change, so
     * handler messages and stopRecording always update the visible page.
     */
    private ViewHolder itemHolder;
    /**
     * Filled when the popup binds its layout and passed to showWordGrammar; it stays null until
     * that binding has run.
     */
    public ViewHolder popupHolder;
    private AudioRecorder recorder = AudioRecorder.getInstance();
    /**
     * Mirrors recording under the key "isPressed" whenever the flag changes.
     */
    private HashMap<String, Object> recordState = new HashMap<>();
    public PopupDialog wordGrammarPopup;
    private int pageIndex = 0;
    /**
     * Created on the activity's thread, so every message runs on the UI thread; each progress case
     * keeps itself alive by re-posting until the state check fails or its messages are removed.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1004://点击播放录音进度控制
                    // The loop ends on its own once another play mode is active or the player is
                    // gone.
                    if (playState != 2 || playerView == null) return true;
                    itemHolder.setProgress(R.id.pbRecPlay, playerView.getCurrentPosition());
                    itemHolder.setMax(R.id.pbRecPlay, playerView.getDuration());
                    uiHandler.sendEmptyMessageDelayed(1004, 10);
                    break;
                case 6666://词汇句子播放进度显示
                    if (playState != 0 || playerView == null) return true;
                    int playProgress = playerView.getCurrentPosition();
                    itemHolder.setText(R.id.tvPlayStart, ViewUtils.formatTime(playProgress / 1000));
                    itemHolder.setProgress(R.id.pbNetPlay, playProgress);
                    if (playProgress <= 1) {//第一次没有获得总时长
                        itemHolder.setMax(R.id.pbNetPlay, playerView.getDuration());
                        itemHolder.setText(R.id.tvPlayEnd, ViewUtils.formatTime(playerView.getDuration() / 1000));
                    }
                    uiHandler.sendEmptyMessageDelayed(6666, 10);
                    break;
                // msg.obj holds the seconds left, and each message posts the next one a second
                // later with one less, so limitTime 30 shows 30s down to 0s and then stops the
                // recording; messages without an Integer are ignored.
                case 6667://录音时间
                    if (msg.obj instanceof Integer) {
                        int secRemain = (int) msg.obj;
                        itemHolder.setText(R.id.tvRecordTime, secRemain + "s");
                        if (secRemain > 0) {
                            uiHandler.sendMessageDelayed(Message.obtain(uiHandler, 6667, secRemain - 1), 1000);
                        } else {
                            stopRecording();
                            itemHolder.setBackgroundResource(R.id.tvRecordTime, R.drawable.count_down_overtime);//倒计时结束
                            itemHolder.setTextColor(R.id.tvRecordTime, getResources().getColor(R.color.common_light_green));
                        }
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_page);
        initViews();
        // Storage permissions are requested after the views and the first load have been started,
        // not before.
        checkPermissions(null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void initViews() {
        setTitleText(getIntent().getStringExtra("title"));
        //播放器速度设定区
        AppUiHelper.showSpeed(titleBar, PrefsUtil.get("key_tsc_speed", 1.0f));
        // The title bar's right image opens the speed picker, and the chosen value is shown again
        // in the title bar through applySpeed.
        titleBar.getRightImg().setOnClickListener(view -> this.initSpeedControl(view));
        // Returns the player that all later play, pause and reset calls use.
        playerView = AppUiHelper.initPlayer(activity, titleBar.getLeftImg(), playerView);
        AppUiHelper.initRecorder(recorder, StoragePaths.appDir + "/temp_record/");
        // The recorder hands back the finished file, and its path is stored as the ivRecordPlay
        // tag; an empty tag means nothing has been recorded for the shown page yet.
        recorder.setCallback(recordFile -> showRecordFile(recordFile));

        // The popup view is built lazily, and bindPopup only captures its holder for later use in
        // onTagClick.
        wordGrammarPopup = new PopupDialog.Builder(activity, R.layout.pv_word_grammar,
                (dialog, popupHolder, param) -> this.bindPopup(dialog, popupHolder, param))
                .setAnimationStyle(R.style.AnimationBottomInOut).build();
        loadInfo();
    }

    private void initSpeedControl(View view) {
        AppUiHelper.showSpeedPicker(activity, playerView, speed -> applySpeed(speed));
    }

    private void applySpeed(Object speed) {
        AppUiHelper.showSpeed(titleBar, (Float) speed);
    }

    private void showRecordFile(File recordFile) {
        itemHolder.getView(R.id.ivRecordPlay).setTag(recordFile.getPath());
    }

    private void bindPopup(PopupDialog dialog, ViewHolder viewHolder, Object params) {
        popupHolder = viewHolder;
    }

    @Override
    public void onBackPressed() {
        if (recording) return;
        String from = getIntent().getStringExtra("from");
        // Goes back to the HSKK screen only once items have loaded and when "from" is none of
        // "unlock", "buyCourse" or "preview"; the default back handling runs in every case.
        if (CollectionUtils.isNotEmpty(infoItems) &&
                !"unlock".equals(from) && !"buyCourse".equals(from) && !"preview".equals(from)) {
            AppUiHelper.goBackToHskk((Activity) activity, infoData);
        }
        super.onBackPressed();
    }

    private void loadInfo() {
        Map<String, Object> params = new HashMap<>();
        // A missing "id" extra is sent as 0.
        params.put("materialId", getIntent().getLongExtra("id", 0));
        request("hiapp/hskk/hskkInfo.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onResult(Object result) {
                this.onData((DataClass) result);
            }

            public void onData(DataClass dataClass) {
                // Replaces the whole list, then shows the page at the current pageIndex; the
                // previous and next bar is hidden when there is only one item.
                infoData = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dataClass.object, "data");
                infoItems.clear();
                infoItems.addAll((Collection) JsonUtils.getList(infoData, "hskkInfoList"));
                showPage(pageIndex);
                if (infoItems.size() == 1) findViewById(R.id.llPreNext).setVisibility(View.GONE);
                AppUiHelper.startCountdown(true);
            }
        });
    }

    @OnClick
    public void onViewClicked(View view) {
        if (recording) return;
        // Both players are fully stopped (op 0), which clears tsPlayer so the next page loads its
        // own audio instead of resuming the old one.
        controlListenPlayer(itemHolder, playerView, 0);
        controlRecordPlayer(itemHolder, playerView, 0);
        switch (view.getId()) {
            case R.id.ivNextPage:
                // showPage returns without changes when the index is not below the list size.
                showPage(++pageIndex);
                break;
            case R.id.ivPrePage:
                if (pageIndex > 0) showPage(--pageIndex);
                break;
        }
    }

    private void showPage(int index) {
        // Nothing is shown until items have loaded.
        if (!CollectionUtils.isNotEmpty(infoItems) || index >= infoItems.size()) return;
        // The first item is marked with materialType "HSKK" and its shareId on the first call;
        // that put makes the check fail afterwards, so the share view is added to the right bar
        // only once.
        if (CollectionUtils.isEmpty(JsonUtils.getString(infoItems.get(0), "materialType"))) {
            infoItems.get(0).put("materialType", "HSKK");
            infoItems.get(0).put("shareId", JsonUtils.getLong(infoData, "materialId"));
            titleBar.getRightBar().addView(AppUiHelper.createShareView(activity, infoItems.get(0)));
        }
        // The last child of the right bar, the share view once it is added, is visible only on the
        // first page.
        int lastChild = titleBar.getRightBar().getChildCount();
        if (lastChild > 0) titleBar.getRightBar().getChildAt(lastChild - 1).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        playState = 0;
        llContainer.removeAllViews();
        llContainer.addView(createItemView(activity, infoItems.get(index)));
        // Shows the 1-based position, e.g. index 2 of 5 items gives "3/5".
        tvProgress.setText((index + 1) + "/" + infoItems.size());
        ivPrePage.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        ivNextPage.setVisibility(index == infoItems.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private View createItemView(Activity host, LinkedTreeMap<String, Object> itemData) {
        View itemView = View.inflate(host, R.layout.item_listen_repeat, null);
        ViewHolder holder = ViewHolder.create(null, itemView);
        // Rebinding itemHolder here is what keeps uiHandler and the recorder callback pointed at
        // the new page.
        itemHolder = holder;
        AppUiHelper.showLimitTime(holder, limitTime = JsonUtils.getInt(itemData, "limitTime"));

        TextView tvTest = (TextView) holder.getView(R.id.tvListenTest);
        // The test button appears only on the last page, and only when the material's "haveTest"
        // is "YES".
        if (pageIndex == infoItems.size() - 1 && "YES".equals(JsonUtils.getString(infoData, "haveTest")))
        {
            tvTest.setVisibility(View.VISIBLE);
            tvTest.setOnClickListener(v -> onTestClick(tvTest, v));
        } else tvTest.setVisibility(View.GONE);

        MyScrollView svListenRepeat = (MyScrollView) holder.getView(R.id.svListenRepeat);
        // Any scroll collapses the expanded test button.
        svListenRepeat.setOnScrollListener(t -> updateTextViewState(tvTest, t));

        //添加媒体
        AppUiHelper.setPlayerModel(AppUiHelper.getTencentAppId(), "", JsonUtils.getString(itemData, "voiceFileId"), playerView, R.id.onPlay);
        controlListenPlayer(holder, playerView, 1);//自动加载音频

        // When the launching intent's "type" is "THCF", both labels read view_text; otherwise they
        // read view_answer.
        boolean hsk34Top = "THCF".equals(getIntent().getStringExtra("type"));
        holder.setText(R.id.tvWatchSentenceIn, hsk34Top? getString(R.string.view_text) : getString(R.string.view_answer));
        holder.setText(R.id.tvWatchSentence, hsk34Top? getString(R.string.view_text) : getString(R.string.view_answer));
        holder.setOnClickListener(R.id.llWatchSentence, v -> showSentenceDetails(holder, itemData, v));
        // Every touch event pauses whatever is playing, but only ACTION_UP toggles recording: the
        // first release runs a countdown animation and then starts recording, the next release
        // stops it. Returning true consumes all events.
        holder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (playerView.getController().isPlaying()) {
                    controlListenPlayer(holder, playerView, 2);//暂停播放器
                    controlRecordPlayer(holder, playerView, 2);
                }
                if (!AppUiHelper.checkRecordPermission(activity)) return true;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!recording) {
                        AppUiHelper.startCountDown(llCountDown, ivCountDown, AppUiHelper.countTimeIcons, 0, param -> startRecording(holder, itemData, param));
                    } else {
                        stopRecording();
                    }
                }
                return true;
            }

            private void startRecording(ViewHolder holder, LinkedTreeMap itemData, Object param) {
                if (recorder == null) return;
                controlRecordPlayer(holder, playerView, 0);
                AppUiHelper.showLimitTime(holder, limitTime);
                // The flag is set before recorder.start so any tap that arrives meanwhile is
                // already blocked.
                recordState.put("isPressed", recording = true);
                // The file is named after the item's "id", so each item keeps its own recording
                // file.
                recorder.setFileName("my_record_" + JsonUtils.getInt(itemData, "id"));
                ImageView ivVoiceOn = (ImageView) holder.getView(R.id.ivRecordOn);
                ivVoiceOn.setTag(R.id.recording, recording? "pressed" : "");
                AppUiHelper.startRecordBlink(ivVoiceOn);
                recorder.start();
                // Starts the countdown loop in uiHandler at limitTime seconds; it stops the
                // recording when it reaches 0.
                uiHandler.sendMessage(Message.obtain(uiHandler, 6667, limitTime));
            }
        });
        //听播放/录音播放
        holder.setOnClickListener(R.id.ivPlay, v -> onPlayClick(holder, v));
        holder.setOnClickListener(R.id.ivRecordPlay, v -> onRecordPlayClick(holder, v));
        return itemView;
    }

    /**
     * The first tap, while the button has no text, expands it and collapses it again after 5
     * seconds; a tap while it is expanded opens TestActivity for the same material id.
     */
    private void onTestClick(TextView tvTest, View v) {
        if (CollectionUtils.isEmpty(tvTest.getText())) {
            AppUiHelper.expandTestButton(tvTest);
            uiHandler.postDelayed(() -> refreshTextView(tvTest), 5000);
        } else {
            ActivityNavigator.startActivity(new Intent(activity, TestActivity.class).putExtra("type", "HSKK")
                    .putExtra("id", getIntent().getLongExtra("id", 0)));
        }
    }

    private static void updateTextViewState(TextView tvTest, int hasChanged) {
        AppUiHelper.collapseTestButton(tvTest);
    }

    private static void refreshTextView(TextView tvTest) {
        AppUiHelper.collapseTestButton(tvTest);
    }

    /**
     * Hides the tapped button, shows the answer label and rebuilds the sentence rows from the
     * nested "detailInfos" and "sentenceInfos" lists, flattened in order; clearing first keeps
     * repeated taps from adding duplicates.
     */
    private void showSentenceDetails(ViewHolder holder, LinkedTreeMap itemData, View v) {
        v.setVisibility(View.GONE);
        holder.setVisibility(R.id.tvWatchSentence, View.VISIBLE);
        LinearLayout containerSentence = (LinearLayout) holder.getView(R.id.llSentences);
        containerSentence.removeAllViews();//先删除可能存在的样例
        List<LinkedTreeMap<String, Object>> sentenceGroups = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(itemData, "detailInfos");
        for (int i = 0; i < sentenceGroups.size(); i++) {
            List<LinkedTreeMap<String, Object>> sentenceList = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(sentenceGroups.get(i), "sentenceInfos");
            for (int k = 0; k < sentenceList.size(); k++) {
                containerSentence.addView(createFlowLayoutItem(sentenceList.get(k)));
            }
        }
    }

    /**
     * If the recording is playing, it is fully stopped so the listen audio reloads from its own
     * model; otherwise the tap toggles pause and resume on the listen audio.
     */
    private void onPlayClick(ViewHolder holder, View v) {
        if (recording) return;
        if (playState == 2) {
            controlRecordPlayer(holder, playerView, 0);
            controlListenPlayer(holder, playerView, 1);//自动加载音频
        } else {
            controlListenPlayer(holder, playerView, playerView.getController().isPlaying()? 2 : 1);//自动加载音频
        }
    }

    /**
     * From listening, a recording path must exist on the ivRecordPlay tag before the listen audio
     * is fully stopped and the recording loaded; with playState 2 or -1 the tap toggles, and a
     * player that is not playing gets op 1.
     */
    private void onRecordPlayClick(ViewHolder holder, View v) {
        if (recording) return;
        if (playState == 0) {
            Object tag = holder.getView(R.id.ivRecordPlay).getTag();
            if (CollectionUtils.isEmpty(tag)) return;
            controlListenPlayer(holder, playerView, 0);
            controlRecordPlayer(holder, playerView, 1);//自动加载音频
        } else {
            controlRecordPlayer(holder, playerView, playerView.getController().isPlaying()? 2 : 1);//自动加载音频
        }
    }

    private View createFlowLayoutItem(LinkedTreeMap<String, Object> sentenceInfo) {
        LinearLayout itemView = (LinearLayout) View.inflate(activity, R.layout.item_listen_repeat_flowlayout, null);
        TagFlowLayout tflListenRepeat = (TagFlowLayout) itemView.findViewById(R.id.tflListenRepeat);
        AppUiHelper.fillSentenceTags(activity, tflListenRepeat, sentenceInfo);
        tflListenRepeat.setOnTagClickListener((view, position, parent) -> onTagClick(view, position, parent));
        return itemView;
    }

    /**
     * The tag Long packs two values: e.g. 1231 passes 123 and true, because the last digit 1 sets
     * the flag. The listen audio is fully stopped while the popup shows, and false is returned.
     */
    private boolean onTagClick(View view, int position, FlowLayout parent) {
        View vsv = view.findViewById(R.id.llFlowLayout);
        if (vsv != null && !CollectionUtils.isEmpty(vsv.getTag())) {
            long htm = (Long) vsv.getTag();
            AppUiHelper.showWordGrammar(activity, popupHolder, htm / 10, htm % 10 == 1, true, wordGrammarPopup, playerView);
            controlListenPlayer(itemHolder, playerView, 0);
        }
        return false;
    }

    /**
     * op 1 plays: an empty tsPlayer tag loads the model fresh and sets "init", while "init"
     * resumes where playback paused. op 2 pauses. Any other value stops fully by clearing the tag,
     * resetting the progress views and the player, and setting playState to -1.
     */
    private void controlListenPlayer(ViewHolder holder, SuperPlayerView playerView, int op) {
        if (holder == null || playerView == null) return;
        if (op == 1) {
            playState = 0;
            if (CollectionUtils.isEmpty(playerView.getTag(R.id.tsPlayer))) {
                playerView.setTag(R.id.tsPlayer, "init");
                playerView.playWithModel((SuperPlayerModel) playerView.getTag(R.id.onPlay),
                        status -> onListenPlayerStatus(holder, playerView, status));
            } else {
                holder.setImageResource(R.id.ivPlay, R.drawable.stop2);
                holder.setImageResource(R.id.ivPin, R.drawable.disc_pin);
                uiHandler.sendEmptyMessage(6666);
                playerView.getController().resume();
            }
            // The status callback is attached again on each play because the shared player may
            // still hold the callback that controlRecordPlayer set.
            playerView.setIPlayStatusCallback(status -> onListenPlayerCallback(holder, playerView, status));
        } else {
            holder.setImageResource(R.id.ivPlay, R.drawable.play2);
            holder.setImageResource(R.id.ivPin, R.drawable.disc_pin2);
            uiHandler.removeMessages(6666);
            if (op == 2) playerView.getController().pause();
            else {
                playerView.setTag(R.id.tsPlayer, "");
                holder.setText(R.id.tvPlayStart, "00:00");
                holder.setProgress(R.id.pbNetPlay, 0);
                AppUiHelper.resetPlayer(playerView);
                playState = -1;
            }
        }
    }

    private void onListenPlayerStatus(ViewHolder holder, SuperPlayerView playerView, Object status) {
        // The icons, progress polling and saved speed are applied only after the model reports
        // "onSuccess", and not once the activity is destroyed.
        if (!"onSuccess".equals(status) || isDestroyed()) return;
        holder.setImageResource(R.id.ivPlay, R.drawable.stop2);
        holder.setImageResource(R.id.ivPin, R.drawable.disc_pin);
        uiHandler.sendEmptyMessage(6666);
        AppUiHelper.applySavedSpeed(playerView, "key_tsc_speed");

    }

    /**
     * At the end of the audio the player is fully stopped, so the next play reloads the model and
     * starts from the beginning.
     */
    private void onListenPlayerCallback(ViewHolder holder, SuperPlayerView playerView, int status) {
        if (status == TXLiveConstants.PLAY_EVT_PLAY_END) {
            controlListenPlayer(holder, playerView, 0);
        }
    }

    /**
     * Follows the same op scheme as controlListenPlayer, but op 1 needs a recorded path and builds
     * a new model whose url is that local file; playState becomes 2 only when the path exists.
     */
    private void controlRecordPlayer(ViewHolder holder, SuperPlayerView playerView, int op) {
        if (holder == null || playerView == null) return;
        if (op == 1) {
            Object tag = holder.getView(R.id.ivRecordPlay).getTag();
            if (CollectionUtils.isEmpty(tag)) return;
            playState = 2;
            if (CollectionUtils.isEmpty(playerView.getTag(R.id.tsPlayer))) {
                playerView.setTag(R.id.tsPlayer, "init");
                SuperPlayerModel model = new SuperPlayerModel();
                model.appId = AppUiHelper.getTencentAppId();
                model.url = tag.toString();
                playerView.playWithModel(model, status -> onRecordPlayerStatus(holder, playerView, status));
            } else {
                holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                uiHandler.sendEmptyMessage(1004);
                playerView.getController().resume();
            }
            playerView.setIPlayStatusCallback(status -> onRecordPlayerCallback(holder, playerView, status));
        } else {
            holder.setImageResource(R.id.ivRecordPlay, R.drawable.play);
            uiHandler.removeMessages(1004);
            if (op == 2) playerView.getController().pause();
            else {
                playerView.setTag(R.id.tsPlayer, "");
                holder.setProgress(R.id.pbRecPlay, 0);
                AppUiHelper.resetPlayer(playerView);
                playState = -1;
            }
        }
    }

    private void onRecordPlayerStatus(ViewHolder holder, SuperPlayerView playerView, Object status) {
        if (!"onSuccess".equals(status) || isDestroyed()) return;
        holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
        uiHandler.sendEmptyMessage(1004);
        // The recording plays after resetPlayerSpeed instead of the saved listening speed.
        AppUiHelper.resetPlayerSpeed(playerView);

    }

    /**
     * The end of the recording triggers a full stop, so replaying it reloads the file.
     */
    private void onRecordPlayerCallback(ViewHolder holder, SuperPlayerView playerView, int status) {
        if (status == TXLiveConstants.PLAY_EVT_PLAY_END) {
            controlRecordPlayer(holder, playerView, 0);
        }
    }

    /**
     * Clears the flag and the countdown messages together, so the countdown cannot call this again
     * after a manual stop; the recording path reaches the page only through the recorder's
     * callback.
     */
    private void stopRecording() {
        recordState.put("isPressed", recording = false);
        recorder.stop();
        uiHandler.removeMessages(6667);
        itemHolder.getView(R.id.ivRecordOn).setTag(R.id.recording, recording? "pressed" : "");
    }

    @Override
    public void onPause() {
        // With playState -1 the record branch runs, and that pause is applied to the shared
        // player.
        if (playState == 0) controlListenPlayer(itemHolder, playerView, 2);
        else controlRecordPlayer(itemHolder, playerView, 2);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The callback is detached before stopping, so the stop does not reach views of a
        // destroyed page. Setting recorder to null makes startRecording return early.
        if (recorder != null) {
            recorder.setCallback((RecordCallback) null);
            if (recording) recorder.stop();
            recorder = null;
        }
        // Removing every message ends the progress and countdown loops, which would otherwise keep
        // re-posting themselves.
        uiHandler.removeCallbacksAndMessages(null);
        AppUiHelper.stopRecordBlink();
        AppUiHelper.startCountdown(false);
        AppUiHelper.releasePlayer(playerView, true);
        AppUiHelper.releaseResources();
        super.onDestroy();
    }
}
