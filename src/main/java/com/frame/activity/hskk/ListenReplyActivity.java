/*
 * Shows one listen-and-retell material as pages fetched by the material id in the intent, with one
 * page at a time in llContainer. Each page holds question audio, foldable answer kinds and
 * per-sentence tag flows where the learner records an answer against a countdown and plays it
 * back. All pages share one SuperPlayerView and one AudioRecorder. currentHolder marks the holder
 * whose playback or recording is active, and playState tells switchPlayback which kind (0
 * question, 1 sentence, 2 recording playback) to stop before another starts. The Handler drives
 * the recording countdown and the playback progress bar with delayed messages, and onDestroy
 * removes them with the recorder and player.
 */
package com.frame.activity.hskk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

import unnamed.AppUiHelper;
import unnamed.AudioRecorder;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.PermissionCallback;
import unnamed.PopupDialog;
import unnamed.PrefsUtil;
import unnamed.RecordCallback;
import unnamed.StoragePaths;
import unnamed.ViewHolder;
import unnamed.ViewUtils;
import unnamed.ActivityNavigator;

/**
 * 听后转述素材
 */

public class ListenReplyActivity extends BaseTitleActivity {
    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.tvProgress)
    TextView tvProgress;

    @BindView(R.id.ivPrePage)
    ImageView ivPrePage;

    @BindView(R.id.ivNextPage)
    ImageView ivNextPage;

    @BindView(R.id.ivCountDown)
    ImageView ivCountDown;

    @BindView(R.id.llCountDown)
    LinearLayout llCountDown;
    public PopupDialog grammarPopup;
    public ViewHolder popupHolder;

    /**
     * Pages from the response's hskkInfoList; cleared and refilled on each load.
     */
    private List<LinkedTreeMap<String, Object>> infoList = new ArrayList<>();
    /**
     * While true, back, paging, playback and the record buttons of other sentences are ignored.
     */
    private Boolean isRecording = false;
    private AudioRecorder recorder;
    /**
     * Seconds allowed per recording, taken from the page being built; sentence items and
     * startRecording read it as the countdown start.
     */
    private int limitTime;
    /**
     * Shared with AppUiHelper; holds fileId, isPlayQuestion and pageHolder for the question audio,
     * plus isPlay and isPressed flags.
     */
    private HashMap<String, Object> playParams;
    private ViewHolder currentHolder;
    /**
     * Zero-based index of the shown page; showPage only accepts indices below infoList.size().
     */
    private int pageIndex;
    private SuperPlayerView player;
    private Handler handler;
    /**
     * The "data" map of the hskkInfo response; supplies haveTest and materialId and is handed back
     * on exit.
     */
    private LinkedTreeMap<String, Object> materialData;
    private int playState;//0题目音频，1句子音频，2录音回放

    public ListenReplyActivity() {
        this.playParams = new HashMap<>();
        this.playState = 0;
        this.recorder = AudioRecorder.getInstance();
        this.pageIndex = 0;
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 6667 carries the remaining seconds and re-posts itself; message 6666
                // loops the playback progress bar.
                switch (msg.what) {
                    case 6667:
                        if (msg.obj instanceof Integer) {
                            // Counts down one step per second. With limitTime 30 it shows 30s at
                            // once, then 29s after a second, and at 0s, 30 seconds later, stops
                            // recording and switches to the overtime style.
                            int recordDuration = Integer.parseInt(msg.obj.toString());
                            currentHolder.setText(R.id.tvRecordTime, recordDuration + "s");
                            if (recordDuration > 0) {
                                handler.sendMessageDelayed(Message.obtain(handler, 6667, recordDuration - 1), 1000);
                            } else {
                                stopRecording();
                                currentHolder.setBackgroundResource(R.id.tvRecordTime, R.drawable.count_down_overtime);
                                currentHolder.setTextColor(R.id.tvRecordTime, ViewUtils.getColor(R.color.common_light_green));
                            }
                        }
                        break;
                    case 6666:
                        // Refreshes the progress bar every 10 ms only while a recording is
                        // playing; otherwise the message is consumed and the loop ends.
                        if (playState == 2 && player != null) {
                            currentHolder.setProgress(R.id.pbRecPlay, player.getCurrentPosition());
                            currentHolder.setMax(R.id.pbRecPlay, player.getDuration());
                            handler.sendEmptyMessageDelayed(6666, 10);

                        } else {
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_page);
        initViews();
        // Storage permission is requested after views are set up; no callback reacts to the
        // result.
        checkPermissions((PermissionCallback) null, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    protected void initViews() {
        setTitleResource(R.string.hskk_listen_reply);
        AppUiHelper.updateSpeedBar(titleBar, PrefsUtil.get("key_tsc_speed", 1.0f));
        titleBar.getRightImg().setOnClickListener(v -> onSpeedClick(v));
        // Reuses the player when one exists, otherwise attaches a new one next to the title bar's
        // left image.
        player = AppUiHelper.ensurePlayerView(activity, titleBar.getLeftImg(), player);
        AppUiHelper.setupRecorder(recorder, StoragePaths.basePath + "/temp_record/");
        // The saved file's path goes to the current holder's play button, which onPlayClick and
        // playbackControl read back as the playback source.
        recorder.setRecordCallback(file -> onRecordSaved(file));
        grammarPopup = new PopupDialog.Builder(activity, R.layout.pv_word_grammar, (dialog, holder, data) -> onPopupBind(dialog, holder, data))
                .setAnimationStyle(R.style.AnimationBottomInOut).build();

        // Loaded last so pages built in the response callback find the recorder, popup and player
        // ready.
        loadHskkInfo();

    }

    private void onSpeedClick(View v) {
        AppUiHelper.showSpeedPicker(activity, player, data -> applySpeed(data));
    }

    private void applySpeed(Object data) {
        // Expects the picker to hand back a Float; any other type makes the cast throw.
        float speed = Float.class.cast(data);
        AppUiHelper.updateSpeedBar(titleBar, speed);
    }

    private void onRecordSaved(File file) {
        // 录音文件路径回写到播放按钮 tag，便于后续播放
        currentHolder.getView(R.id.ivRecordPlay).setTag(file.getPath());
    }

    private void onPopupBind(PopupDialog dialog, ViewHolder holder, Object data) {
        // Kept so onTagClick can fill the word-detail popup.
        popupHolder = holder;
    }

    @Override
    public void onBackPressed() {
        if (isRecording) {//正在录音时，禁止回退
            return;
        }
        // When pages were loaded and the screen was not opened from "unlock" or "preview", the
        // material data is passed back before the default back handling.
        String from = getIntent().getStringExtra("from");
        if (CollectionUtils.isNotEmpty(infoList) && !"unlock".equals(from)
                && !"preview".equals(from)) {
            AppUiHelper.goBackToHskk((Activity) activity, materialData);
        }

        super.onBackPressed();
    }


    private void loadHskkInfo() {
        Map<String, Object> params = new HashMap<>();
        // A missing id extra is sent as 0.
        params.put("materialId", getIntent().getLongExtra("id", 0));
        postRequest("hiapp/hskk/hskkInfo.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object dc) {
                bindHskkInfo((DataClass) dc);
            }

            // Replaces the page list and shows pageIndex, which is 0 on first load.
            public void bindHskkInfo(DataClass dc) {
                materialData = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dc.object, "data");
                infoList.clear();
                infoList.addAll((Collection) JsonUtils.getList(materialData, "hskkInfoList"));
                showPage(pageIndex);
                if (infoList.size() == 1) {//只有一页时隐藏翻页控件
                    findViewById(R.id.llPreNext).setVisibility(View.GONE);
                }
                AppUiHelper.startCountdown(true);
            }
        });
    }

    @OnClick({R.id.ivPrePage, R.id.ivNextPage, R.id.llCountDown})
    public void onViewClicked(View view) {
        if (isRecording) {//正在录音时，禁止翻页
            return;
        }
        // Whatever kind is playing is stopped before any page change; a click on llCountDown
        // matches no case and only does this stop.
        switchPlayback(currentHolder, player, 0, playState);
        switch (view.getId()) {
            case R.id.ivPrePage:
                if (pageIndex > 0) pageIndex--;
                showPage(pageIndex);
                break;
            case R.id.ivNextPage:
                // No upper bound here: showPage ignores an index at or past the end, and the next
                // button is hidden on the last page.
                pageIndex++;
                showPage(pageIndex);
                break;
        }
    }

    private void showPage(int pageNow) {
        // Empty list or out-of-range index leaves the current page unchanged.
        if (!CollectionUtils.isNotEmpty(infoList) || pageNow >= infoList.size()) {
            return;
        }
        // Runs while the first page has no materialType: it is tagged HSKK with the material id
        // and a share icon is added once, since the tag blocks later runs.
        if (CollectionUtils.isEmpty(JsonUtils.getString(infoList.get(0), "materialType"))) {
            infoList.get(0).put("materialType", "HSKK");
            infoList.get(0).put("shareId", JsonUtils.getLong(materialData, "materialId"));
            titleBar.getRightBar().addView(AppUiHelper.createShareIcon(activity, infoList.get(0)));
        }

        // The last right-bar child, the share icon when added, shows only on the first page.
        int count = titleBar.getRightBar().getChildCount();
        if (count > 0) {
            titleBar.getRightBar().getChildAt(count - 1).setVisibility(pageNow == 0 ? View.VISIBLE : View.GONE);
        }
        llContainer.removeAllViews();
        // Building the page also resets limitTime, playParams and currentHolder to that page.
        llContainer.addView(createListenItem(activity, infoList.get(pageNow), player));
        tvProgress.setText((pageNow + 1) + "/" + infoList.size());
        ivPrePage.setVisibility(pageNow == 0 ? View.INVISIBLE : View.VISIBLE);
        ivNextPage.setVisibility(pageNow == infoList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Builds one page. Side effects: sets limitTime, sets fileId, isPlayQuestion and pageHolder in
     * playParams, and makes this page's holder currentHolder.
     */
    private View createListenItem(Activity hostActivity, LinkedTreeMap<String, Object> list, SuperPlayerView player) {
        View itemView = View.inflate(hostActivity, R.layout.item_hskk_listen_reply, null);
        ViewHolder holder = ViewHolder.create(null, itemView);
        this.limitTime = JsonUtils.getInt(list, "limitTime");
        TextView tvListenTest = (TextView) holder.getView(R.id.tvListenTest);
        if (pageIndex == infoList.size() - 1 && "YES".equals(JsonUtils.getString(materialData, "haveTest"))) {//最后一个页面才显示练习入口
            tvListenTest.setVisibility(View.VISIBLE);
            tvListenTest.setOnClickListener(v -> onListenTestClick(tvListenTest, v));
        } else {
            tvListenTest.setVisibility(View.GONE);
        }
        MyScrollView svListenRepeat = (MyScrollView) holder.getView(R.id.svListenRepeat);
        svListenRepeat.setOnScrollListener(scrollView -> restoreTestViewAt(tvListenTest, scrollView));
        playParams.put("fileId", JsonUtils.getString(list, "voiceFileId"));
        playParams.put("isPlayQuestion", true);
        playParams.put("pageHolder", holder);
        currentHolder = holder;
        // Mode 1 with kind 0 wires the page's trumpet icon to the question audio stored in
        // playParams.
        playbackControl(holder, this.player, 1, 0, "key_tsc_speed");
        holder.setOnClickListener(R.id.tvListenQuestion, view -> bindQuestion(holder, list, view));

        LinearLayout llListenContainer = (LinearLayout) holder.getView(R.id.llListenContainer);
        List<LinkedTreeMap<String, Object>> answerList = (List) JsonUtils.getList(list, "detailInfos");
        // One foldable answer kind per detailInfos entry.
        for (int i = 0; i < answerList.size(); i++) {
            LinkedTreeMap<String, Object> answer = answerList.get(i);
            llListenContainer.addView(createAnswerKind(player, activity, answer));
        }
        return itemView;
    }

    private void onListenTestClick(TextView tv, View view) {
        // If the entry has no text, a tap applies the test style and restores it after 5000 ms;
        // with text, it opens TestActivity with type HSKK and the same material id.
        if (CollectionUtils.isEmpty(tv.getText())) {
            AppUiHelper.setTestStyle(tv);
            handler.postDelayed(() -> restoreTestView(tv), 5000);
        } else {
            ActivityNavigator.startActivity(new Intent(activity, TestActivity.class)
                    .putExtra("type", "HSKK")
                    .putExtra("id", getIntent().getLongExtra("id", 0)));
        }
    }

    private static void restoreTestView(TextView tv) {
        AppUiHelper.resetTextStyle(tv);
    }

    /**
     * The scroll position is ignored; any scroll restores the entry's style.
     */
    private static void restoreTestViewAt(TextView tv, int scrollView) {
        AppUiHelper.resetTextStyle(tv);
    }

    private void bindQuestion(ViewHolder holder, LinkedTreeMap<String, Object> list, View view) {
        // Hides the ask prompt and turns the question row into plain text showing the question.
        holder.setVisibility(R.id.tvAsk, View.GONE);
        holder.setText(R.id.tvListenQuestion, getString(R.string.tsc_question) + JsonUtils.getString(list, "question"));
        holder.setTextColor(R.id.tvListenQuestion, Color.parseColor("#7395a8"));
        holder.setTextSize(R.id.tvListenQuestion, 15f);
        holder.setBackgroundColor(R.id.tvListenQuestion, ViewUtils.getColor(R.color.transparent));

    }

    public View createAnswerKind(SuperPlayerView player, Activity hostActivity, LinkedTreeMap<String, Object> map) {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View kindView = inflater.inflate(R.layout.item_tsc_answer, null);
        ViewHolder holder = ViewHolder.create(null, kindView);
        holder.setText(R.id.tvTscKind, JsonUtils.getString(map, "detailName"));
        TextView tvFoldIcon = (TextView) holder.getView(R.id.tvTscKind);
        // Tag "unfold" means the sentence list is expanded; toggleKindFold flips it together with
        // the visibility and arrow.
        tvFoldIcon.setTag("unfold");
        ViewUtils.setDrawable(tvFoldIcon, R.drawable.ic_arrow_down, 16, 8, 5);
        holder.setOnClickListener(R.id.llKindTitle, view -> toggleKindFold(tvFoldIcon, holder, view));

        List<LinkedTreeMap<String, Object>> sentenceList = (List) JsonUtils.getList(map, "sentenceInfos");
        LinearLayout llTscContainer = (LinearLayout) holder.getView(R.id.llTscContainer);
        for (int i = 0; i < sentenceList.size(); i++) {
            LinkedTreeMap<String, Object> sentenceMap = sentenceList.get(i);
            llTscContainer.addView(createSentenceItem(player, inflater, sentenceMap));
        }

        return kindView;
    }

    /**
     * Any tag other than "unfold" counts as folded, so the first tap folds.
     */
    private static void toggleKindFold(TextView tvFoldIcon, ViewHolder holder, View view) {
        if ("unfold".equals(tvFoldIcon.getTag())) {//折起
            tvFoldIcon.setTag("");
            holder.setVisibility(R.id.llTscContainer, View.GONE);
            ViewUtils.setDrawable(tvFoldIcon, R.drawable.ic_arrow_up, 16, 8, 5);
        } else {//展开
            tvFoldIcon.setTag("unfold");
            holder.setVisibility(R.id.llTscContainer, View.VISIBLE);
            ViewUtils.setDrawable(tvFoldIcon, R.drawable.ic_arrow_down, 16, 8, 5);
        }
    }

    private View createSentenceItem(SuperPlayerView player, LayoutInflater inflater, LinkedTreeMap<String, Object> map) {
        View sentenceView = inflater.inflate(R.layout.item_tag_flow_record_pb, null);
        LinearLayout llTagPb = (LinearLayout) sentenceView;
        ViewHolder holder = ViewHolder.create(null, llTagPb);
        // The record time shows the page's limit before any recording starts.
        AppUiHelper.setRecordTime(holder, limitTime);
        TagFlowLayout tflTagFlowLayout = (TagFlowLayout) holder.getView(R.id.tflTsc);

        playParams.put("isPlay", false);
        // Builds the sentence tags with play support; when sentence audio starts, switchHolder
        // makes this holder current.
        AppUiHelper.setupSentenceFlowWithPlay(activity, tflTagFlowLayout, player, playParams, map, "key_tsc_speed",
                data -> switchHolder(holder, data));
        tflTagFlowLayout.setOnTagClickListener((view, position, fl) -> onTagClick(view, position, fl));
        // Every touch is consumed; only ACTION_UP starts or stops a recording.
        holder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isRecording && currentHolder != holder) {//正在录音时，禁止操作其他试题，但当前试题可以停止录音
                    return true;
                }
                // Without record permission the touch does nothing more.
                if (!AppUiHelper.checkRecordPermission(activity)) {
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!isRecording) {
                        // Playback is stopped and this holder made current before the countdown
                        // animation, whose end calls startRecording.
                        switchPlayback(currentHolder, ListenReplyActivity.this.player, 0, playState);
                        currentHolder = holder;
                        AppUiHelper.playFrameAnimation(llCountDown, ivCountDown, AppUiHelper.countTimeIcons, 0, data -> startRecording(holder, map, data));
                    } else {
                        // A second tap on the recording sentence stops it early.
                        stopRecording();
                    }
                }
                return true;
            }

            private void startRecording(ViewHolder holder, LinkedTreeMap<String, Object> map, Object data) {
                if (recorder == null) {
                    return;
                }
                AppUiHelper.setRecordTime(holder, limitTime);
                // Sets isRecording and mirrors it into playParams under isPressed.
                playParams.put("isPressed", isRecording = true);
                // The file name uses the sentence id, so each sentence records to its own name.
                recorder.setFileName("my_record_" + JsonUtils.getInt(map, "id"));
                ImageView ivRecordOn = (ImageView) holder.getView(R.id.ivRecordOn);
                ivRecordOn.setTag(285212671, isRecording ? "pressed" : "");
                AppUiHelper.startRecordBlink(ivRecordOn);
                recorder.start();
                // Sent at once with limitTime, so the countdown shows the full limit immediately.
                handler.sendMessage(Message.obtain(handler, 6667, limitTime));
            }
        });
        holder.setOnClickListener(R.id.ivRecordPlay, v -> onPlayClick(holder, v));
        return sentenceView;
    }

    private void switchHolder(ViewHolder holder, Object data) {
        // Stops any recording playback on the previous holder; playState is then 1 because
        // sentence audio is active.
        switchPlayback(currentHolder, player, 0, 2);
        currentHolder = holder;
        playState = 1;
    }

    private boolean onTagClick(View view, int position, FlowLayout fl) {
        View vLlFlowLayout = view.findViewById(R.id.llFlowLayout);
        // The llFlowLayout tag is a long whose last decimal digit flags the word kind: 1231 opens
        // id 123 with true, 1230 opens id 123 with false. Untagged items are skipped.
        if (vLlFlowLayout == null || !CollectionUtils.isNotEmpty(vLlFlowLayout.getTag())) {
            return false;
        }
        long wordId = (long) vLlFlowLayout.getTag();
        AppUiHelper.showWordDetail(activity, popupHolder, wordId / 10, wordId % 10 == 1,
                        true, grammarPopup, player);
        return false;
    }

    private void onPlayClick(ViewHolder holder, View v) {
        if (isRecording) {//正在录音时，禁止播放
            return;
        }
        // On the holder already playing its recording, a tap pauses (mode 2) when playing and
        // resumes (mode 1) otherwise.
        if (currentHolder == holder && playState == 2) {
            switchPlayback(currentHolder, player, player.getController().isPlaying() ? 2 : 1, playState);
        } else {
            // With no saved recording path nothing happens.
            if (CollectionUtils.isEmpty(holder.getView(R.id.ivRecordPlay).getTag())) return;
            // Stops question or sentence audio, then any recording playback on the old holder,
            // before playing this holder's recording.
            switchPlayback(currentHolder, player, 0, 0);
            switchPlayback(currentHolder, player, 0, 2);
            currentHolder = holder;
            switchPlayback(currentHolder, player, 1, 2);
        }
    }

    private void switchPlayback(ViewHolder holder, SuperPlayerView player, int playMode, int statePause) {
        // The empty kind passes no speed preference key.
        playbackControl(holder, player, playMode, statePause, "");
    }

    /**
     * playMode 1 starts, 2 pauses and any other value stops; statePause chooses question audio
     * (0), sentence audio (1) or recording playback (2). playState ends equal to statePause, so
     * later stop calls target that same kind.
     */
    private void playbackControl(ViewHolder holder, SuperPlayerView player, int playMode, int statePause, String kind) {
        if (holder == null || player == null) {
            return;
        }
        if (playMode == 1) {
            if (statePause == 0) {
                AppUiHelper.setupVoicePlayWithTag(activity, (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet), player, playParams, "", JsonUtils.getString(playParams, "fileId"), JsonUtils.getBoolean(playParams, "isPlayQuestion"), kind, data -> onPrePlayResult(holder, player, data));
            } else if (statePause == 2) {
                View vRecordPlay = holder.getView(R.id.ivRecordPlay);
                Object objPlay = vRecordPlay.getTag();
                if (CollectionUtils.isEmpty(objPlay)) {
                    return;
                }
                String urlPlay = objPlay.toString();
                // An empty player tag means nothing is loaded since the last full stop: the
                // recording is loaded with playWithModel; otherwise the paused player resumes and
                // the progress loop restarts.
                if (CollectionUtils.isEmpty(player.getTag(285222757))) {
                    player.setTag(285222757, "init");
                    SuperPlayerModel superPlayerModel = new SuperPlayerModel();
                    superPlayerModel.appId = AppUiHelper.getTencentAppId();
                    superPlayerModel.url = urlPlay;
                    player.playWithModel(superPlayerModel, data -> onPlayStatus(holder, player, data));
                } else {
                    holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                    handler.sendEmptyMessage(6666);
                    player.getController().resume();
                }
                // Status PLAY_EVT_PLAY_END ends playback of this kind and resets its icon.
                player.setIPlayStatusCallback(data -> onPlayError(holder, player, statePause, data));
            }
        } else {
            // Kinds 0 and 1 reset the voice icon; kind 2 resets the play icon and ends the
            // progress loop.
            if (statePause == 0 || statePause == 1) {
                AppUiHelper.stopVoiceIcon(0);
            } else if (statePause == 2) {
                holder.setImageResource(R.id.ivRecordPlay, R.drawable.play);
                handler.removeMessages(6666);
            }
            // Pause keeps the loaded media; a full stop clears the loaded tag and progress so the
            // next play loads the file again.
            if (playMode == 2) {
                player.getController().pause();
            } else {
                player.setTag(285222757, "");
                holder.setProgress(R.id.pbRecPlay, 0);
                AppUiHelper.stopPlayer(player);
                playState = -1;
            }
        }
        playState = statePause;
    }

    private void onPrePlayResult(ViewHolder holder, SuperPlayerView player, Object data) {
        // Before the question audio plays, any other active kind is stopped and currentHolder goes
        // back to the page holder saved in pageHolder.
        if ("prePlay".equals(data)) {
            if (playState != 0) {
                switchPlayback(holder, player, 0, playState);
            }
            currentHolder = (ViewHolder) playParams.get("pageHolder");
        }
    }

    private void onPlayStatus(ViewHolder holder, SuperPlayerView player, Object data) {
        // Only once loading succeeds and the activity is alive do the stop icon, progress loop and
        // speed reset apply.
        if ("onSuccess".equals(data) && !isDestroyed()) {
            holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
            handler.sendEmptyMessage(6666);
            AppUiHelper.resetPlayerSpeed(player);
        }
    }

    private void onPlayError(ViewHolder holder, SuperPlayerView player, int statePause, int data) {
        if (data == TXLiveConstants.PLAY_EVT_PLAY_END) {
            switchPlayback(holder, player, 0, statePause);
        }
    }

    @Override
    public void onPause() {
        // Pauses the active kind so the progress loop ends when the screen leaves the foreground.
        switchPlayback(currentHolder, player, 2, playState);
        super.onPause();
    }

    private void stopRecording() {
        // Clears the recording flags, stops the recorder and ends the countdown.
        playParams.put("isPressed", isRecording = false);
        recorder.stop();
        this.handler.removeMessages(6667);
        // currentHolder is the recording sentence here, because touches on other holders are
        // ignored while recording.
        ImageView ivRecordOn = (ImageView) currentHolder.getView(R.id.ivRecordOn);
        ivRecordOn.setTag(285212671, isRecording ? "pressed" : "");
    }

    @Override
    public void onDestroy() {
        // A running recording is stopped and the callback detached before the recorder reference
        // is dropped.
        if (recorder != null) {
            if (isRecording) {
                isRecording = false;
                recorder.stop();
            }
            recorder.setRecordCallback((RecordCallback) null);
            recorder = null;
        }
        // 清理 Handler 回调与消息，防止持有 Activity
        handler.removeCallbacksAndMessages(null);
        // Stops the blink, the countdown, the player and clears temporary recordings before the
        // base class finishes.
        AppUiHelper.stopRecordBlink();
        AppUiHelper.startCountdown(false);
        AppUiHelper.releasePlayer(player, true);
        AppUiHelper.clearTempRecordDir();
        super.onDestroy();
    }
}
