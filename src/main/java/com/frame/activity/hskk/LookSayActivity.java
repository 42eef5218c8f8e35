/*
 * Presents an HSKK look-and-say lesson one page at a time. loadInfo fetches the material named by
 * the intent's "id" into infoList, and showPage inflates one entry into llContainer: an image,
 * collapsible sentence groups, and per-sentence rows with a record button and a playback button.
 * One SuperPlayerView plays standard audio, sentence audio and recorded playback; playState and
 * activeHolder track which kind is playing and in which row, and controlPlayback starts, pauses or
 * stops it on row clicks, page turns, onPause and play-end events. A record tap runs a countdown
 * animation, startRecording, then a once-a-second handler countdown from limitTime that ends in
 * stopRecording.
 */
package com.frame.activity.hskk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.frame.httputils.ImageLoaderUtil;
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

import unnamed.ViewHolder;
import unnamed.StoragePaths;
import unnamed.PrefsUtil;
import unnamed.DataCallback;
import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.PopupDialog;
import unnamed.AudioRecorder;
import unnamed.RecordCallback;
import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;

public class LookSayActivity extends BaseTitleActivity {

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

    /**
     * Pages taken from the response's "hskkInfoList"; cleared and refilled on each load, and its
     * first entry gains "materialType" and "shareId" the first time a page is shown.
     */
    private List<LinkedTreeMap<String, Object>> infoList = new ArrayList<>();
    private SuperPlayerView playerView;
    /**
     * True from startRecording until stopRecording or onDestroy; while set, back presses, page
     * turns and playback clicks are ignored, and other rows' record buttons swallow touches.
     */
    private Boolean recording = false;
    /**
     * controlPlayback ends by storing its currentState here, so a stop call leaves the stopped
     * kind in it; the handler's progress loop runs only while it is 2.
     */
    private int playState = 0;//0-标准音频,1-句子音频,2-录音回放
    private AudioRecorder recorder = AudioRecorder.getInstance();
    /**
     * Shared with AppUiHelper. This class writes "isPlay" and "isPressed", and reads "fileId",
     * "isPlayQuestion" and "pageHolder".
     */
    private HashMap<String, Object> stateMap = new HashMap<>();
    /**
     * Row whose audio or recording is current; the handler and stopRecording dereference it, so it
     * is set before any recording starts.
     */
    private ViewHolder activeHolder;//播放的View
    /**
     * Set by the word/grammar popup callback and handed to showWordDetail on each tag click.
     */
    public ViewHolder selectedHolder;//当前选中的View
    /**
     * Zero-based; buildPageView reads this field rather than its map argument to decide whether
     * the test button shows.
     */
    private int pageIndex = 0;//当前第N页
    private LinkedTreeMap<String, Object> infoData;
    public PopupDialog wordGrammarPopup;

    /**
     * Read from each page's "limitTime" before that page's rows are built; it seeds both the row's
     * time label and the recording countdown.
     */
    private int limitTime;//每页录制的时长


    /**
     * initView runs after setContentView so the layout's views exist; the storage permission
     * request passes no callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_page);
        initView();
        requestPermission((DataCallback) null, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * The speed bar starts from the stored "key_tsc_speed" preference, defaulting to 1. loadInfo
     * runs last, so pages are built only after playerView, the recorder and the popup exist.
     */
    protected void initView() {
        setTitleResource(R.string.hskk_look_say);
        AppUiHelper.updateSpeedBar(titleBar, PrefsUtil.get("key_tsc_speed", 1f));
        titleBar.getRightImg().setOnClickListener(v -> onRightImgClick(v));

        //初始化录音
        playerView = AppUiHelper.ensurePlayerView(context, titleBar.getLeftImg(), playerView);
        AppUiHelper.setupRecorder(recorder, StoragePaths.appDir + "/temp_record/");
        // A finished recording's path becomes the tag of the active row's play button, which is
        // what later enables playback.
        recorder.setCallback(file -> showRecordFile(file));
        wordGrammarPopup = new PopupDialog.Builder(context, R.layout.pv_word_grammar, (dialog, holder, data) -> onWordPicked(dialog, holder, data))
                .setAnimation(R.style.AnimationBottomInOut).build();
        loadInfo();
    }

    private void onRightImgClick(View v) {
        AppUiHelper.showSpeedPicker(context, playerView, data -> applySpeed(data));
    }

    private void applySpeed(Object data) {
        AppUiHelper.updateSpeedBar(titleBar, (float) data);
    }

    /**
     * An empty tag on ivRecordPlay means nothing has been recorded for that row; onPlayClick and
     * controlPlayback both check it.
     */
    private void showRecordFile(File file) {
        activeHolder.getView(R.id.ivRecordPlay).setTag(file.getPath());
    }

    private void onWordPicked(PopupDialog dialog, ViewHolder viewHolder, Object data) {
        selectedHolder = viewHolder;
    }


    /**
     * Ignored while recording. goBackToHskk runs only when pages were loaded and the "from" extra
     * is neither "unlock" nor "preview"; the default back handling always follows.
     */
    @Override
    public void onBackPressed() {
        if (recording) {
            return;
        }
        String from = getIntent().getStringExtra("from");
        if (CollectionUtils.isNotEmpty(infoList) && !"unlock".equals(from) && !"preview".equals(from)) {
            AppUiHelper.goBackToHskk((Activity) context, infoData);
        }
        super.onBackPressed();
    }

    /**
     * Sends materialId from the intent's "id" extra (0 when absent). On success it replaces
     * infoList, shows the current pageIndex, hides the previous/next bar when there is a single
     * page and starts the countdown.
     */
    private void loadInfo() {
        final Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("materialId", getIntent().getLongExtra("id", 0L));
        sendRequest("hiapp/hskk/hskkInfo.htm", objectMap, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object data) {
                onDataLoaded((DataClass) data);
            }

            public void onDataLoaded(DataClass dc) {
                infoData = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dc.object, "data");
                infoList.clear();
                infoList.addAll((Collection) JsonUtils.getList(infoData, "hskkInfoList"));
                showPage(pageIndex);
                if (infoList.size() == 1) {
                    findViewById(R.id.llPreNext).setVisibility(View.GONE);
                }
                AppUiHelper.startCountdown(true);
            }
        });
    }

    /**
     * Any playback is stopped before the page changes. Example: on page index 1 of 3, next gives
     * index 2, showPage shows "3/3" and hides the next arrow; previous never takes pageIndex below
     * zero. llCountDown clicks only stop playback.
     */
    @OnClick({R.id.ivPrePage, R.id.ivNextPage, R.id.llCountDown})
    public void onViewClicked(View view) {
        if (recording) {
            return;
        }
        controlPlayback(activeHolder, playerView, 0, playState);
        switch (view.getId()) {
            case R.id.ivNextPage:
                showPage(++pageIndex);
                break;
            case R.id.ivPrePage:
                if (pageIndex > 0) showPage(--pageIndex);
                break;
        }
    }

    /**
     * A position outside infoList does nothing. The share icon is added once, because
     * "materialType" is set on the same pass, and the right bar's last child is shown only on page
     * 0. Progress is one-based: pos 0 of 4 shows "1/4".
     */
    private void showPage(int pos) {
        if (CollectionUtils.isNotEmpty(infoList) && pos < infoList.size()) {
            if (CollectionUtils.isEmpty(JsonUtils.getString(infoList.get(0), "materialType"))) {
                infoList.get(0).put("materialType", "HSKK");
                infoList.get(0).put("shareId", JsonUtils.getLong(infoData, "materialId"));
                titleBar.getRightBar().addView(AppUiHelper.createShareIcon(context, infoList.get(0)));
            }
            int childCount = titleBar.getRightBar().getChildCount();
            if (childCount > 0) {
                titleBar.getRightBar().getChildAt(childCount - 1).setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
            }
            llContainer.removeAllViews();
            llContainer.addView(buildPageView(context, infoList.get(pos)));
            tvProgress.setText(pos + 1 + "/" + infoList.size());
            ivPrePage.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
            ivNextPage.setVisibility(pos == infoList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * limitTime is set first because buildDetailItem reads it for every row on this page. The test
     * button shows only on the last page when infoData's "haveTest" is "YES", and any scroll
     * resets its style.
     */
    private View buildPageView(Activity activity, LinkedTreeMap<String, Object> map) {
        View view = View.inflate(activity, R.layout.item_hskk_look_say, null);
        ViewHolder holder = ViewHolder.create(null, view);
        limitTime = JsonUtils.getInt(map, "limitTime");

        TextView listenTestView = (TextView) holder.getView(R.id.tvListenTest);
        if (pageIndex == infoList.size() - 1 && "YES".equals(JsonUtils.getString(infoData, "haveTest"))) {
            listenTestView.setVisibility(View.VISIBLE);
            listenTestView.setOnClickListener(v -> onListenTestClick(listenTestView, v));
        } else {
            listenTestView.setVisibility(View.GONE);
        }
        ((MyScrollView) holder.getView(R.id.svListenRepeat)).setOnScrollListener(v -> hideViewAt(listenTestView, v));
        ImageView imageView = (ImageView) holder.getView(R.id.ivLookSay);
        AppUiHelper.setViewHeight(imageView, AppUiHelper.calcRemainingWidth(20, 0.5625f));
        ImageLoaderUtil.loadRoundCorner(activity, JsonUtils.getString(map, "imgUrl"), imageView, 12);

        LinearLayout llListenContainerView = (LinearLayout) holder.getView(R.id.llListenContainer);
        List<LinkedTreeMap<String, Object>> detailList = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(map, "detailInfos");
        for (int i = 0; i < detailList.size(); i++) {
            llListenContainerView.addView(buildSentenceView(playerView, context, detailList.get(i)));
        }
        return view;
    }

    /**
     * With no text the first tap applies the test style and posts a reset after 5000 ms; a tap
     * while text is present opens TestActivity with type "HSKK" and the same material id.
     */
    private void onListenTestClick(TextView testView, View v) {
        if (CollectionUtils.isEmpty(testView.getText())) {
            AppUiHelper.setTestStyle(testView);
            handler.postDelayed(() -> dismissView(testView), 5000);
        } else {
            ActivityNavigator.start(new Intent(context, TestActivity.class)
                    .putExtra("type", "HSKK")
                    .putExtra("id", getIntent().getLongExtra("id", 0L)));
        }
    }

    private static void dismissView(TextView testView) {
        AppUiHelper.resetTextStyle(testView);
    }

    /**
     * The scroll value is ignored; every scroll just resets the test button.
     */
    private static void hideViewAt(TextView testView, int v) {
        AppUiHelper.resetTextStyle(testView);
    }

    /**
     * 构建句子View，并显示
     */
    public View buildSentenceView(SuperPlayerView playerView, Activity activity, LinkedTreeMap<String, Object> map) {
        // The header starts expanded, tagged "unfold" with a down arrow; toggleFold flips both.
        // One detail row is added per "sentenceInfos" entry.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.item_tsc_answer, null);
        ViewHolder holder = ViewHolder.create(null, view);

        holder.setText(R.id.tvTscKind, JsonUtils.getString(map, "detailName"));
        TextView kindView = (TextView) holder.getView(R.id.tvTscKind);
        kindView.setTag("unfold");
        ViewUtils.setTextDrawable(kindView, R.drawable.ic_arrow_down, 16, 8, 5);
        holder.setOnClickListener(R.id.tvTscKind, v -> toggleFold(holder, kindView, v));

        List<LinkedTreeMap<String, Object>> sentenceInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(map, "sentenceInfos");
        LinearLayout llTscContainer = (LinearLayout) holder.getView(R.id.llTscContainer);
        for (int i = 0; i < sentenceInfos.size(); i++) {
            llTscContainer.addView(buildDetailItem(playerView, inflater, sentenceInfos.get(i)));
        }
        return view;
    }

    /**
     * The header's tag holds the fold state: "unfold" means expanded, so a tap hides the container
     * and swaps in the up arrow, and the next tap reverses it.
     */
    private static void toggleFold(ViewHolder holder, TextView kindView, View v) {
        if ("unfold".equals(v.getTag())) {
            v.setTag("");
            holder.setVisibility(R.id.llTscContainer, View.GONE);
            ViewUtils.setTextDrawable(kindView, R.drawable.ic_arrow_up, 16, 8, 5);
        } else {
            v.setTag("unfold");
            holder.setVisibility(R.id.llTscContainer, View.VISIBLE);
            ViewUtils.setTextDrawable(kindView, R.drawable.ic_arrow_down, 16, 8, 5);
        }
    }

    /**
     * stateMap is shared by every row, so resetting "isPlay" here affects all rows, not just this
     * one. The record button uses a touch listener that acts only on ACTION_UP and consumes every
     * event.
     */
    private View buildDetailItem(SuperPlayerView playerView, LayoutInflater inflater, LinkedTreeMap<String, Object> map) {
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.item_tag_flow_record_pb, null);
        ViewHolder holder = ViewHolder.create(null, itemView);
        AppUiHelper.setRecordTime(holder, limitTime);

        TagFlowLayout mFlowLayout = (TagFlowLayout) holder.getView(R.id.tflTsc);
        stateMap.put("isPlay", false);
        AppUiHelper.setupSentenceFlowWithPlay(context, mFlowLayout, playerView, stateMap, map, "key_tsc_speed"
                , data -> switchActive(holder, data));
        mFlowLayout.setOnTagClickListener((v, p, f) -> onTagClick(v, p, f));

        /**
         * 点击开始录音，再次点击停止录音
         */
        holder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a different row is recording, touches here are swallowed; the recording
                // row itself can still be tapped to stop.
                if (recording && activeHolder != holder) {
                    return true;
                }
                if (!AppUiHelper.checkRecordPermission(context)) {
                    return true;
                }

                // The first release starts the countdown animation and then recording; a release
                // while recording stops it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //抬起
                    if (!recording) {
                        // Playback in the previous row is stopped before this row becomes active.
                        controlPlayback(activeHolder, LookSayActivity.this.playerView, 0, playState);
                        activeHolder = holder;
                        AppUiHelper.playFrameAnimation(llCountDown, ivCountDown, AppUiHelper.countTimeIcons, 0,
                                done -> {
                                    startRecording(holder, map, done);
                                });
                    } else {
                        stopRecording();
                    }
                }
                return true;
            }

            // The file name uses the sentence id, so recording the same sentence again reuses the
            // name. The first countdown message carries limitTime; the handler counts down from
            // there.
            private void startRecording(ViewHolder holder, LinkedTreeMap<String, Object> map, Object done) {
                if (recorder == null) {
                    return;
                }
                AppUiHelper.setRecordTime(holder, limitTime);
                recording = true;
                stateMap.put("isPressed", recording);
                recorder.setFileName("my_record_" + JsonUtils.getInt(map, "id"));
                ImageView v = (ImageView) holder.getView(R.id.ivRecordOn);
                v.setTag(285212671, recording ? "pressed" : "");
                AppUiHelper.startRecordBlink(v);
                recorder.start();
                handler.sendMessage(Message.obtain(handler, 6667, limitTime));
            }
        });

        /**
         * 播放/停止播放录音文件
         */
        holder.setOnClickListener(R.id.ivRecordPlay, v -> onPlayClick(holder, v));
        return itemView;
    }

    /**
     * Sentence audio is starting in this row, so recorded playback in the previous row is stopped
     * first and playState becomes 1.
     */
    private void switchActive(ViewHolder holder, Object data) {
        controlPlayback(activeHolder, playerView, 0, 2);
        activeHolder = holder;
        playState = 1;
    }

    /**
     * The tag packs id times ten plus a flag digit; a last digit of 1 means grammar. Example: 4571
     * gives id 457 as grammar, 4570 gives id 457 as a word. Returns false.
     */
    private boolean onTagClick(View v, int p, FlowLayout f) {
        View divRoot = v.findViewById(R.id.llFlowLayout);
        if (divRoot != null && CollectionUtils.isNotEmpty(divRoot.getTag())) {
            long valueTag = (long) divRoot.getTag();
            boolean isGrammar = valueTag % 10 == 1;
            AppUiHelper.showWordDetail(context, selectedHolder, valueTag/10, isGrammar, true, wordGrammarPopup, playerView);
        }
        return false;
    }

    /**
     * In the same row with recorded playback active, a tap pauses if playing and resumes
     * otherwise. A different row needs a recording path; standard audio and the old row's playback
     * are stopped before this row plays.
     */
    private void onPlayClick(ViewHolder holder, View v) {
        if (recording) {
            return;
        }
        if (activeHolder == holder && playState == 2) {
            //同一个录音播放
            controlPlayback(activeHolder, playerView, playerView.getController().isPlaying() ? 2
                    : 1, 2);
        } else {
            //不同的播放
            if (CollectionUtils.isEmpty((Object) holder.getView(R.id.ivRecordPlay).getTag())) {
                return;
            }
            controlPlayback(activeHolder,playerView,0,0);
            controlPlayback(activeHolder, playerView, 0, 2);
            activeHolder = holder;
            controlPlayback(holder, playerView, 1, 2);
        }
    }

    /**
     * 控制播放状态
     *
     * @param holder       播放所在的View
     * @param playPlayer   播放器
     * @param playWay      1-播放,2-暂停,其他-停止
     * @param currentState 播放类型
     */
    private void controlPlayback(ViewHolder holder, SuperPlayerView playPlayer, int playWay, int currentState) {
        // A null row or player makes the call a no-op, including the final playState update.
        if (holder == null || playPlayer == null) {
            return;
        }
        if (playWay == 1) {
            //播放
            if (currentState == 0) {
                // 标准音频控制播放
                ImageView ivPlayTrumpet = (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                // Standard audio reads its file id and question flag from stateMap, which
                // AppUiHelper fills.
                String wordVoiceId = JsonUtils.getString(stateMap, "fileId");
                boolean isPlayQuestion = JsonUtils.getBoolean(stateMap, "isPlayQuestion");
                AppUiHelper.setupVoicePlay(context, ivPlayTrumpet, playPlayer, stateMap, "", wordVoiceId, isPlayQuestion
                        , data -> onPrePlay(holder, playPlayer, data));

            } else if (currentState == 2) {
                // 播放录音
                Object tag = holder.getView(R.id.ivRecordPlay).getTag();
                if (CollectionUtils.isEmpty(tag)) {
                    return;
                }

                // An empty player tag means no source is loaded since the last full stop, so a new
                // model with the recording path is played; otherwise the paused source resumes and
                // the progress loop restarts.
                if (CollectionUtils.isEmpty(playPlayer.getTag(285222757))) {
                    playPlayer.setTag(285222757, "init");
                    SuperPlayerModel spm = new SuperPlayerModel();
                    spm.appId = AppUiHelper.getTencentAppId();
                    spm.url = tag.toString();
                    playPlayer.playWithModel(spm, data -> onPlaySuccess(holder, playPlayer, data));
                } else {
                    holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                    handler.sendEmptyMessage(6666);
                    playPlayer.getController().resume();
                }
                // The callback is re-registered on each play so the play-end event resets this row
                // with this state.
                playPlayer.setIPlayStatusCallback(errCode -> onPlayError(holder, playPlayer, currentState, errCode));
            }

        } else {
            //停止播放
            if (currentState == 0 || currentState == 1) {
                AppUiHelper.stopVoiceIcon(0);
            } else if (currentState == 2) {
                holder.setImageResource(R.id.ivRecordPlay, R.drawable.play);
                handler.removeMessages(6666);
            }

            // Pause keeps the loaded source; any other playWay clears the player tag, zeroes the
            // progress bar and stops the player, so the next play reloads the file.
            if (playWay == 2) {
                //暂停
                playPlayer.getController().pause();
            } else {
                //初始化
                playPlayer.setTag(285222757, "");
                holder.setProgress(R.id.pbRecPlay, 0);
                AppUiHelper.stopPlayer(playPlayer);
                playState = -1;
            }
        }
        // Runs after both branches, so even a stop records currentState.
        playState = currentState;
    }

    private void onPrePlay(ViewHolder holder, SuperPlayerView playPlayer, Object data) {
        if ("prePlay".equals(data)) {
            if (playState != 0) {
                controlPlayback(holder, playPlayer, 0, playState);
            }
            // "prePlay" arrives before standard audio starts. Other audio still playing is
            // stopped, and the row stored under "pageHolder" becomes active.
            activeHolder = (ViewHolder) stateMap.get("pageHolder");
        }
    }

    /**
     * Pauses rather than stops, keeping the loaded source so playback can resume.
     */
    @Override
    public void onPause() {
        controlPlayback(activeHolder, playerView, 2, playState);
        super.onPause();
    }

    /**
     * The callback can arrive after the activity is destroyed, so the row is updated only while it
     * is alive.
     */
    private void onPlaySuccess(ViewHolder holder, SuperPlayerView playPlayer, Object data) {
        if ("onSuccess".equals(data) && !isDestroyed()) {
            holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
            handler.sendEmptyMessage(6666);
            AppUiHelper.resetPlayerSpeed(playPlayer);
        }
    }

    /**
     * Only the play-end event triggers a reset; other codes are ignored.
     */
    private void onPlayError(ViewHolder holder, SuperPlayerView playPlayer, int currentState, int errorCode) {
        // Only error code PLAY_EVT_PLAY_END resets playback. Other codes are ignored.
        if (errorCode == TXLiveConstants.PLAY_EVT_PLAY_END) {
            controlPlayback(holder, playPlayer, 0, currentState);
        }
    }

    /**
     * Message 6666 refreshes the active row's progress every 10 ms while playState is 2. Message
     * 6667 carries remaining seconds: it shows "Ns" and reschedules with one less after 1000 ms;
     * at 0 it stops recording and swaps the label background. Example: limitTime 30 shows 30s down
     * to 0s, stopping about 30 seconds after start.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 6666:
                    if (playState != 2 || playerView == null) {
                        return true;
                    }
                    activeHolder.setProgress(R.id.pbRecPlay, playerView.getCurrentPosition());
                    activeHolder.setMax(R.id.pbRecPlay, playerView.getDuration());
                    handler.sendEmptyMessageDelayed(6666, 10);
                    break;
                case 6667:
                    // A countdown message without an Integer payload is ignored.
                    if (!(msg.obj instanceof Integer)) {
                        return false;
                    }
                    int time = (int) msg.obj;
                    activeHolder.setText(R.id.tvRecordTime, time + "s");
                    if (time > 0) {
                        handler.sendMessageDelayed(Message.obtain(handler, msg.what, time - 1), 1000);
                    } else {
                        stopRecording();
                        activeHolder.setBackgroundResource(R.id.tvRecordTime, R.drawable.count_down_overtime);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Pending countdown messages are removed so a stopped recording is not stopped again; the
     * press tag is cleared because recording is now false.
     */
    private void stopRecording() {
        recording = false;
        stateMap.put("isPressed", recording);
        recorder.stop();
        handler.removeMessages(6667);
        activeHolder.getView(R.id.ivRecordOn).setTag(285212671, recording ? "pressed" : "");
    }

    /**
     * The callback is detached before stopping so no late file is attached to a row. The recorder
     * is set to null, so startRecording returns early afterwards; pending messages are cleared
     * before the player is released.
     */
    @Override
    public void onDestroy() {
        if (recorder != null) {
            recorder.setCallback((RecordCallback) null);
            if (recording) {
                recording = false;
                recorder.stop();
            }
            recorder = null;
        }
        handler.removeCallbacksAndMessages(null);
        AppUiHelper.stopRecordBlink();
        AppUiHelper.startCountdown(false);
        AppUiHelper.releasePlayer(playerView, true);
        AppUiHelper.clearTempRecordDir();

        super.onDestroy();
    }
}
