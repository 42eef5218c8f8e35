/*
 * Shows one tab of the reading screen. It takes the page list from its arguments and builds each
 * page off the main thread as rows of sentence tags. On those rows the user can play sentence or
 * question audio, record a reply with a timed countdown, and replay that recording with a progress
 * bar. playingHolder marks the row whose audio or recording is current, playState records which
 * kind it is, and most start, pause and stop steps go through controlPlayback. A Handler drives
 * the progress loop and the recording countdown, and the pos argument selects the single-sentence
 * layout (0) or the paragraph layout (1).
 */
package com.frame.activity.hskk;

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
import com.frame.activity.base.BaseActivity;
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
import unnamed.BaseFragment;
import unnamed.SimpleObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.PopupDialog;
import unnamed.AudioRecorder;
import unnamed.RecordCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;

public class ReadFragment extends BaseFragment {
    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.llPreNext)
    LinearLayout llPreNext;
    @BindView(R.id.llCountDown)
    LinearLayout llCountDown;
    @BindView(R.id.ivPrePage)
    ImageView ivPrePage;
    @BindView(R.id.ivNextPage)
    ImageView ivNextPage;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivCountDown)
    ImageView ivCountDown;
    private ReadActivity readActivity;
    private Map<String, Object> params;
    private List<LinkedTreeMap<String, Object>> infoList = new ArrayList<>();
    /**
     * This is the row that owns the current playback or recording; it is null until the first play
     * or record, and controlPlayback ignores a null holder.
     */
    private ViewHolder playingHolder;
    public ViewHolder popupHolder;
    public PopupDialog popup;
    /**
     * ReadActivity reads this to block back while recording; every change is mirrored into
     * stateMap under isPressed.
     */
    public Boolean isRecording = false;
    // 当前播放类型，取值同 controlPlayback 的 argFlag
    private int playState = 0;
    /**
     * Set to null in onDestroy, after which startRecording returns early.
     */
    private AudioRecorder recorder = AudioRecorder.getInstance();
    //设定录音时长
    private int limitTime;
    // Increases with each showPage call; only the newest page build is shown.
    private int pageRequest;
    /**
     * Shared with AppUiHelper. The keys read or written here are isPressed, isPlay, fileId,
     * isPlayQuestion and pageHolder.
     */
    public HashMap<String, Object> stateMap = new HashMap<>();

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 更新播放进度
                case 6666:
                    // The loop runs only while recorded-audio playback (state 2) is current and
                    // the player exists; returning true here ends it without rescheduling.
                    if (playState != 2 || readActivity.player == null) {
                        return true;
                    }
                    playingHolder.setProgress(R.id.pbRecPlay, readActivity.player.getCurrentPosition());
                    playingHolder.setMax(R.id.pbRecPlay, readActivity.player.getDuration());
                    // It reschedules itself every 10 ms, so the bar tracks playback until
                    // removeMessages(6666) or the check above stops it.
                    handler.sendEmptyMessageDelayed(6666, 10);
                    break;
                // 设定录音时长自动完成
                case 6667:
                    // obj holds the seconds left. A limitTime of 3 shows 3s, then 2s, 1s and 0s
                    // one second apart, and at 0 the recording stops and the label is restyled.
                    if (msg.obj instanceof Integer) {
                        int time = (int) msg.obj;
                        playingHolder.setText(R.id.tvRecordTime, time + "s");
                        if (time > 0) {
                            handler.sendMessageDelayed(Message.obtain(handler, 6667, time - 1), 1000);
                        } else {
                            stopRecording();
                            playingHolder.setBackgroundRes(R.id.tvRecordTime, R.drawable.count_down_overtime);
                            playingHolder.setTextColor(R.id.tvRecordTime, ViewUtils.getColor(R.color.common_light_green));
                        }
                    }
                    break;
            }
            return false;
        }
    });

    public static ReadFragment newInstance(LinkedTreeMap<String, Object> params) {
        ReadFragment fragment = new ReadFragment();
        Bundle bundle = new Bundle();
        // initView reads the params back from the arguments under the same key.
        bundle.putSerializable("fragment_params", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(Bundle savedInstanceState) {
        return View.inflate(activity, R.layout.activity_common_page, null);
    }

    @Override
    public void initView() {
        super.initView();
        initBase();
        readActivity = (ReadActivity) getActivity();
        // params holds pos plus every key of the activity's data, as built by setupViewPager.
        params = (Map) getArguments().getSerializable("fragment_params");
        stateMap.put("isPressed", isRecording);
        // Recordings go to temp_record under the storage root, the folder ReadActivity clears when
        // it is destroyed.
        AppUiHelper.setupRecorder(recorder, StoragePaths.rootPath + "/temp_record/");
        // The builder callback keeps the popup's holder in popupHolder, which onTagClicked later
        // passes to showWordDetail.
        popup = new PopupDialog.Builder(activity, R.layout.pv_word_grammar, (popup, holder, obj) -> {
            popupHolder = holder;
        }).setAnimation(R.style.AnimationBottomInOut).build();
        loadInfos();
    }

    private void loadInfos() {
        infoList.clear();
        infoList.addAll((Collection) JsonUtils.getList(params, "hskkInfoList"));
        // Only the first tab shows a page right away; ReadActivity's onPageSelected shows the
        // second tab's page when that tab is selected.
        if (JsonUtils.getInt(params, "pos") == 0) {
            showPage(readActivity.selectedPage);
        }
        // With a single page there is nothing to step to, so the prev and next row is hidden.
        if (infoList.size() == 1) {
            llPreNext.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick
    public void onViewClicked(View view) {
        // Page taps are ignored while recording; otherwise the current playback is stopped before
        // the page changes.
        if (isRecording) {
            return;
        }
        controlPlayback(playingHolder, readActivity.player, 0, playState);
        switch (view.getId()) {
            case R.id.ivPrePage:
                // selectedPage belongs to the activity, so the other tab picks up the change when
                // it is next selected.
                showPage(--readActivity.selectedPage);
                break;
            case R.id.ivNextPage:
                showPage(++readActivity.selectedPage);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the tab stops playback and ends any recording; readActivity is still null before
        // initView, so calls that come earlier do nothing.
        if (!isVisibleToUser && readActivity != null) {
            controlPlayback(playingHolder, readActivity.player, 0, playState);
            if (isRecording) {
                stopRecording();
            }
        }
    }

    public void showPage(int pos) {
        // A pos at or past the list size is ignored, and an empty list shows nothing.
        if (CollectionUtils.isNotEmpty(infoList) && pos < infoList.size()) {
            LinkedTreeMap<String, Object> info0 = infoList.get(0);
            // The share view is added once per first info: the first call finds no materialType,
            // fills in HSKK and the material id, and later calls find it set.
            if (CollectionUtils.isEmpty(JsonUtils.getString(info0, "materialType"))) {
                infoList.get(0).put("materialType", "HSKK");
                infoList.get(0).put("shareId", JsonUtils.getLong(params, "materialId"));
                readActivity.llCustomShare.addView(AppUiHelper.createShareView(activity, infoList.get(0)));
            }
            int childCount = readActivity.llCustomShare.getChildCount();
            // The newest share view is visible only on the first page.
            if (childCount > 0) {
                readActivity.llCustomShare.getChildAt(childCount - 1).setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
            }
            View view = View.inflate(activity, R.layout.item_hskk_answer_question, null);
            activity.showLoading();
            // This is the token for this build; onNext drops any result whose token is no longer
            // the newest, and only the newest result hides the loading view.
            final int request = ++pageRequest;
            // The page is built on an io thread and attached on the main thread, and the activity
            // holds the subscription.
            activity.addDisposable(Observable.create((ObservableOnSubscribe<Object>) e -> renderPage(view, pos, e))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new SimpleObserver() {
                        @Override
                        public void onNext(Object object) {
                            // A stale build may have reset limitTime in buildPage meanwhile.
                            limitTime = JsonUtils.getInt(infoList.get(readActivity.selectedPage), "limitTime");
                            if (request != pageRequest) {
                                return;
                            }
                            showContent((View) object);
                        }

                        public void showContent(View view) {
                            llContainer.removeAllViews();
                            llContainer.addView(view);
                            activity.hideLoading();
                        }
                    }));
            // Progress is 1-based, so pos 0 of 3 pages shows 1/3; prev is hidden on the first page
            // and next on the last.
            tvProgress.setText((pos + 1) + "/" + infoList.size());
            ivPrePage.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
            ivNextPage.setVisibility(pos == infoList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void renderPage(View view, int pos, ObservableEmitter emitter) {
        // Emits the built view as a single value and does not complete.
        emitter.onNext(buildPage(view, activity, infoList.get(pos)));
    }

    private View buildPage(View view, BaseActivity activity, LinkedTreeMap<String, Object> info) {
        ViewHolder holder = ViewHolder.create(null, view);
        // limitTime is set before the rows are built, so buildTagLayout shows this page's record
        // time.
        limitTime = JsonUtils.getInt(info, "limitTime");
        TextView tvListenTest = (TextView) holder.getView(R.id.tvListenTest);
        // The test link appears only on the last page and only when haveTest is YES. The last-page
        // test uses the shared selectedPage, not the info passed in.
        if (readActivity.selectedPage == infoList.size() - 1 && "YES".equals(JsonUtils.getString(params, "haveTest"))) {
            tvListenTest.setVisibility(View.VISIBLE);
            tvListenTest.setOnClickListener(v -> onListenTestClick(tvListenTest, v));
        } else {
            tvListenTest.setVisibility(View.GONE);
        }
        MyScrollView msvAnswerQuestion = (MyScrollView) holder.getView(R.id.msvAnswerQuestion);
        // Any scroll resets the test link's style.
        msvAnswerQuestion.setOnScrollListener(scrollY -> refreshView(tvListenTest, scrollY));
        holder.setVisibility(R.id.llListenQuestion, View.GONE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.llListenContainer);
        List<LinkedTreeMap<String, Object>> detailInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(info, "detailInfos");
        // Each sentence of each detail becomes one row. Only the first row of a detail gets the
        // detail's voice file id, and only the last is flagged isLast, so three sentences give
        // (id, false), ("", false) and ("", true).
        for (int dIndex = 0; dIndex < detailInfos.size(); dIndex++) {
            String detailVoiceFileId = JsonUtils.getString(detailInfos.get(dIndex), "detailVoiceFileId");
            List<LinkedTreeMap<String, Object>> sentenceInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(detailInfos.get(dIndex), "sentenceInfos");
            for (int sIndex = 0; sIndex < sentenceInfos.size(); sIndex++) {
                llContainer.addView(buildTagLayout(readActivity.player, inflater, sentenceInfos.get(sIndex), sIndex == 0 ? detailVoiceFileId : "", sIndex == sentenceInfos.size() - 1));
            }
        }
        return view;
    }

    private void onListenTestClick(TextView textView, View view) {
        // An empty label gets the test style and is reset 5000 ms later; once the label has text,
        // a tap opens TestActivity for this material.
        if (CollectionUtils.isEmpty(textView.getText())) {
            AppUiHelper.setTestStyle(textView);
            handler.postDelayed(() -> refreshView(textView), 5000);
        } else {
            ActivityNavigator.start(new Intent(activity, TestActivity.class).putExtra("type", "HSKK").putExtra("id", JsonUtils.getLong(params, "materialId")));
        }
    }

    private static void refreshView(TextView textView) {
        AppUiHelper.resetTextStyle(textView);
    }

    private static void refreshView(TextView textView, int scrollY) {
        AppUiHelper.resetTextStyle(textView);
    }

    private View buildTagLayout(SuperPlayerView playerView, LayoutInflater inflater, LinkedTreeMap<String, Object> sentence, String voiceFileId, boolean isLast) {
        int pos = JsonUtils.getInt(params, "pos");
        // Tab pos 0 uses the row layout with record progress, and pos 1 uses the reading layout.
        LinearLayout itemContainer = (LinearLayout) inflater.inflate(pos == 0 ? R.layout.item_tag_flow_record_pb : R.layout.item_tag_flow_read, null);
        ViewHolder itemHolder = ViewHolder.create(null, itemContainer);
        AppUiHelper.setRecordTime(itemHolder, limitTime);
        TagFlowLayout tflTsc = (TagFlowLayout) itemHolder.getView(R.id.tflTsc);
        // On the second tab only the last sentence of a detail keeps the record controls and the
        // progress bar.
        if (1 == pos && !isLast) {
            itemHolder.setVisibility(com.bornsoft.haichinese.R.id.rlRecordContainer, View.GONE);
            itemHolder.setVisibility(R.id.pbRecPlay, View.GONE);
        }
        if (pos == 1) {
            // On the second tab the trumpet plays the detail voice, which only a detail's first
            // sentence carries; starting it makes this row current with playState 1.
            AppUiHelper.setupVoicePlayWithTag(activity, (ImageView) itemHolder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet), playerView, null, "", voiceFileId, false, "key_tsc_speed", playFlag -> onPlayingStarted(itemHolder, playFlag));
            AppUiHelper.setupSentenceFlow(activity, tflTsc, sentence);
        } else if (pos == 0) {
            // On the first tab each sentence plays itself, and isPlay is reset in the shared
            // stateMap before setup.
            stateMap.put("isPlay", false);
            AppUiHelper.setupSentenceFlowWithPlay(activity, tflTsc, playerView, stateMap, sentence, "key_tsc_speed", playFlag -> onPlayingChanged(itemHolder, playFlag));
        }
        tflTsc.setOnTagClickListener((itemView, pos1, parent) -> onTagClicked(itemView, pos1, parent));
        itemHolder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While recording, touches on other rows are swallowed; the recording row still
                // gets them, so it can be stopped.
                if (isRecording && playingHolder != itemHolder) {
                    return true;
                }
                // Without record permission the touch is consumed and nothing starts.
                if (!AppUiHelper.checkRecordPermission(activity)) {
                    return true;
                }
                // Only the release acts. The first release stops playback, makes this row current
                // and plays the countdown animation, whose callback starts recording; a later
                // release stops the recording. Every event is consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isRecording) {
                        controlPlayback(playingHolder, readActivity.player, 0, playState);
                        playingHolder = itemHolder;
                        AppUiHelper.playFrameAnimation(llCountDown, ivCountDown, AppUiHelper.countTimeIcons, 0, flag -> startRecording(itemHolder, sentence, flag));
                    } else {
                        stopRecording();
                    }
                }
                return true;
            }

            private void startRecording(ViewHolder holder, LinkedTreeMap<String, Object> info, Object flag) {
                if (recorder == null) {
                    return;
                }
                AppUiHelper.setRecordTime(holder, limitTime);
                // isRecording and stateMap's isPressed are set together before the recorder
                // starts.
                stateMap.put("isPressed", isRecording = true);
                // The sentence id and the tab pos are joined with no separator, so id 12 on tab 0
                // gives my_record_120.
                recorder.setFileName("my_record" + "_" + JsonUtils.getInt(info, "id") + JsonUtils.getInt(params, "pos"));
                ImageView ivRecordOn = (ImageView) holder.getView(R.id.ivRecordOn);
                ivRecordOn.setTag(285212671, isRecording ? "pressed" : "");
                AppUiHelper.startRecordBlink(ivRecordOn);
                recorder.start();
                // Starts the countdown at limitTime seconds; at 0 it calls stopRecording.
                handler.sendMessage(Message.obtain(handler, 6667, limitTime));
            }
        });
        // ivRecordPlay replays this row's recording once stopRecording's callback has stored a
        // path on it.
        itemHolder.setOnClickListener(R.id.ivRecordPlay, v -> onRecordPlayClicked(itemHolder, v));
        return itemContainer;
    }

    private void onPlayingStarted(ViewHolder itemHolder, Object argPlayFlag) {
        // Any recorded-audio playback on the previous row stops first. playState is then set to 1,
        // which replaces the 2 that controlPlayback leaves.
        controlPlayback(playingHolder, readActivity.player, 0, 2);
        playingHolder = itemHolder;
        playState = 1;
    }

    private void onPlayingChanged(ViewHolder itemHolder, Object argPlayFlag) {
        // Same steps as onPlayingStarted, here for the first tab's per-sentence playback.
        controlPlayback(playingHolder, readActivity.player, 0, 2);
        playingHolder = itemHolder;
        playState = 1;
    }

    private boolean onTagClicked(View itemView, int pos, FlowLayout parent) {
        View llFlowLayout = itemView.findViewById(R.id.llFlowLayout);
        if (llFlowLayout != null && CollectionUtils.isNotEmpty(llFlowLayout.getTag())) {
            // The tag packs a word id and a flag, so 4571 gives id 457, and a last digit of 1 sets
            // the flag to true.
            long tagId = (long) llFlowLayout.getTag();
            AppUiHelper.showWordDetail(activity, popupHolder, tagId / 10, tagId % 10 == 1, true, popup, readActivity.player);
        }
        return false;
    }

    private void onRecordPlayClicked(ViewHolder itemHolder, View argView) {
        // 录音时，不调用播放
        if (isRecording) {
            return;
        }
        // Tapping the row that is already replaying its recording toggles it: pause if the
        // controller is playing, resume otherwise.
        if (playingHolder == itemHolder && playState == 2) {
            controlPlayback(playingHolder, readActivity.player, readActivity.player.getController().isPlaying() ? 2 : 1, 2);
        } else {
            View ivRecordPlay = itemHolder.getView(R.id.ivRecordPlay);
            // A row with no stored recording path does nothing.
            if (CollectionUtils.isEmpty(ivRecordPlay.getTag())) {
                return;
            }
            // The current row is stopped both as question audio (flag 0) and as recording playback
            // (flag 2) before this row becomes current and starts.
            controlPlayback(playingHolder, readActivity.player, 0, 0);
            controlPlayback(playingHolder, readActivity.player, 0, 2);
            playingHolder = itemHolder;
            controlPlayback(itemHolder, readActivity.player, 1, 2);
        }
    }

    /**
     * 控制播放
     *
     * @param argHolder 播放者
     * @param argPlayer 播放对象
     * @param argOption 操作：0_终止播放，1_开始播放，2_暂停
     * @param argFlag   0_听录音，2_记录录音，其它_不做播放动画
     */
    private void controlPlayback(ViewHolder argHolder, SuperPlayerView argPlayer, int argOption, int argFlag) {
        // Without a holder or a player nothing happens, and playState is left unchanged.
        if (argHolder == null || argPlayer == null) {
            return;
        }
        if (argOption == 1) {
            if (argFlag == 0) {
                // Flag 0 plays the question audio named by stateMap's fileId and isPlayQuestion,
                // and onPrePlay receives its prePlay signal.
                AppUiHelper.setupVoicePlay(activity, (ImageView) argHolder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet), argPlayer, stateMap, "", JsonUtils.getString(stateMap, "fileId"),
                        JsonUtils.getBoolean(stateMap, "isPlayQuestion"), this::onPrePlay);
            } else if (argFlag == 2) {
                ViewHolder holder = argHolder;
                Object voiceObj = holder.getView(R.id.ivRecordPlay).getTag();
                // With no recording path on the row this returns without updating playState.
                if (CollectionUtils.isEmpty(voiceObj)) {
                    return;
                }
                // An empty player tag means nothing is loaded, so the recording is loaded from its
                // path and the tag is marked; otherwise the paused playback resumes with the stop
                // icon and the progress loop.
                if (CollectionUtils.isEmpty(argPlayer.getTag(285222757))) {
                    argPlayer.setTag(285222757, "init");
                    SuperPlayerModel model = new SuperPlayerModel();
                    model.appId = AppUiHelper.getTencentAppId();
                    model.url = voiceObj.toString();
                    argPlayer.playWithModel(model, e -> onPlayerSuccess(holder, argPlayer, e));
                } else {
                    holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                    handler.sendEmptyMessage(6666);
                    argPlayer.getController().resume();
                }
                // The status callback turns the end-of-play event into a stop for this holder and
                // flag.
                argPlayer.setIPlayStatusCallback(s -> onPlayerError(argHolder, argPlayer, argFlag, s));
            }
        } else {
            // When stopping or pausing, flags 0 and 1 stop the voice icon, and flag 2 restores the
            // play icon and ends the progress loop.
            if (argFlag == 0 || argFlag == 1) {
                AppUiHelper.stopVoiceIcon(0);
            } else if (argFlag == 2) {
                argHolder.setImageResource(R.id.ivRecordPlay, R.drawable.play);
                handler.removeMessages(6666);
            }
            // A pause keeps the player loaded. A full stop clears the load tag, so the next start
            // loads the file again, and it resets the progress bar.
            if (argOption == 2) {
                argPlayer.getController().pause();
            } else {
                argPlayer.setTag(285222757, "");
                argHolder.setProgress(R.id.pbRecPlay, 0);
                AppUiHelper.stopPlayer(argPlayer);
                playState = -1;
            }
        }
        // playState ends equal to argFlag, so callers pass the kind they want kept; onPause passes
        // playState to pause whatever is current.
        playState = argFlag;
    }

    private void onPrePlay(Object argFlag) {
        if ("prePlay".equals(argFlag)) {
            // Before question audio plays, other playback is stopped and the holder under pageHolder from
            // stateMap becomes current.
            if (playState != 0) {
                controlPlayback(playingHolder, readActivity.player, 0, playState);
            }
            playingHolder = (ViewHolder) stateMap.get("pageHolder");
        }
    }

    private void onPlayerSuccess(ViewHolder argCvh, SuperPlayerView argPlayer, Object argFlag) {
        // This is ignored once the activity is destroyed; on success it shows the stop icon,
        // starts the progress loop and resets the speed.
        if ("onSuccess".equals(argFlag) && !readActivity.isDestroyed()) {
            argCvh.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
            handler.sendEmptyMessage(6666);
            AppUiHelper.resetPlayerSpeed(argPlayer);
        }
    }

    private void onPlayerError(ViewHolder argCvh, SuperPlayerView argPlayer, int argFlag, int argStatus) {
        // Only status PLAY_EVT_PLAY_END is handled, by stopping playback for that holder.
        if (argStatus == TXLiveConstants.PLAY_EVT_PLAY_END) {
            controlPlayback(argCvh, argPlayer, 0, argFlag);
        }
    }

    @Override
    public void onPause() {
        // Option 2 pauses instead of stopping, so a paused recording later resumes without
        // reloading.
        controlPlayback(playingHolder, readActivity.player, 2, playState);
        super.onPause();
    }

    private void stopRecording() {
        // isRecording is cleared first, so the tag below becomes empty and row taps work again.
        stateMap.put("isPressed", isRecording = false);
        recorder.stop();
        handler.removeMessages(6667);
        playingHolder.getView(R.id.ivRecordOn).setTag(285212671, isRecording ? "pressed" : "");
        // The callback stores the file path on the current row's ivRecordPlay, and that path is
        // what allows replay in onRecordPlayClicked and controlPlayback.
        recorder.setCallback(recordFile -> onRecordFile(recordFile));
    }

    private void onRecordFile(File recordFile) {
        playingHolder.getView(R.id.ivRecordPlay).setTag(recordFile.getPath());
    }

    @Override
    public void onDestroy() {
        // A recording in progress is stopped first; then the callback is cleared and the recorder
        // is set to null, so startRecording returns early afterwards.
        if (recorder != null) {
            if (isRecording) {
                stopRecording();
            }
            recorder.setCallback((RecordCallback) null);
            recorder = null;
        }
        // Removes the progress loop, the countdown and the delayed test-style reset.
        handler.removeCallbacksAndMessages(null);
        AppUiHelper.stopRecordBlink();
        super.onDestroy();
    }
}
