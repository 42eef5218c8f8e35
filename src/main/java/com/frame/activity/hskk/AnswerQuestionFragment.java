/*
 * Shows a list of HSKK answer pages, one at a time, taken from the "hskkInfoList" entry of the
 * fragment arguments. Each page is inflated and filled on an IO thread, then swapped into
 * llContainer on the main thread. Only the newest request is shown; older results are dropped. A
 * page holds a question whose audio can play, foldable detail sections and sentence rows. Each row
 * can record the learner's voice against a countdown and play the take back. One shared player and
 * the fields currentHolder, playState, pressed and states decide which row owns audio, so starting
 * anything first stops or pauses the previous owner.
 */
package com.frame.activity.hskk;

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
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import unnamed.AudioRecorder;
import unnamed.BaseFragment;
import unnamed.CollectionUtils;
import io.reactivex.schedulers.Schedulers;
import unnamed.JsonUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PopupDialog;
import unnamed.RecordCallback;
import unnamed.SimpleObserver;
import unnamed.StoragePaths;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

/**
 * HSKK题型
 */
public class AnswerQuestionFragment extends BaseFragment {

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
    @BindView(R.id.llPreNext)
    LinearLayout llPreNext;
    /**
     * Arguments map read in initView; keys used include "hskkInfoList", "pos", "materialId" and
     * "haveTest".
     */
    private Map<String, Object> params;
    /**
     * One entry per page. initItems refills it, and showPage indexes it by the page number.
     */
    private List<LinkedTreeMap<String, Object>> items = new ArrayList<>();
    private AnswerQuestionActivity activity;
    /**
     * Word-detail popup shared by all pages; popupHolder is filled by its bind callback.
     */
    public PopupDialog popupWindow;

    /**
     * Holder of the row or page that owns playback or recording now; most state changes act on it,
     * and it is null until the first page binds.
     */
    private ViewHolder currentHolder;
    public ViewHolder popupHolder;
    /**
     * True while a recording runs; it blocks paging, playback clicks and recording on other rows.
     */
    public Boolean pressed = false;
    /**
     * Seconds allowed per recording for the page being built or shown; it seeds the countdown and
     * the row time labels.
     */
    private int limitTime;
    // Increases with each page build; only the newest build is shown.
    private int pageRequest;
    /**
     * Which audio is active: 0 is the question or sentence voice, 2 is recording playback, and
     * changePlayState sets it to the pos it handled.
     */
    private int playState = 0;
    AudioRecorder recorder = AudioRecorder.getInstance();
    /**
     * Shared with the AppUiHelper voice helpers: "isPressed", "fileId", "isPlayQuestion",
     * "pageHolder" and "isPlay" are written here and read there or in changePlayState.
     */
    public HashMap<String, Object> states = new HashMap<>();

    // 6666：刷新录音播放进度；6667：录音倒计时
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both cases reschedule themselves, so each runs as a loop until a message is removed
            // or a stop condition is hit.
            switch (msg.what) {
                case 6666:
                    // Returning without resending ends the 10 ms progress loop once recording
                    // playback is no longer active.
                    if (playState != 2 || activity.playerView == null) {
                        return true;
                    }

                    currentHolder.setProgress(R.id.pbRecPlay, activity.playerView.getCurrentPosition());
                    currentHolder.setMax(R.id.pbRecPlay, activity.playerView.getDuration());

                    handler.sendEmptyMessageDelayed(6666, 10);
                    break;
                case 6667:
                    // Counts down once per second. Starting at limitTime 30 it shows 30s, 29s and
                    // so on down to 0s, then stops the recording and switches the label to the
                    // overtime style.
                    if (msg.obj instanceof Integer) {
                        int recSeconds = ((Integer) msg.obj);
                        currentHolder.setText(R.id.tvRecordTime, recSeconds + "s");
                        if (recSeconds > 0) {
                            handler.sendMessageDelayed(Message.obtain(handler, 6667, recSeconds - 1), 1000L);
                        } else {
                            stopRecording();
                            currentHolder.setBackgroundRes(R.id.tvRecordTime, R.drawable.count_down_overtime);
                            currentHolder.setTextColor(R.id.tvRecordTime, ViewUtils.getColor(R.color.common_light_green));
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Stores the page data under "fragment_params"; initView reads it back, so the fragment needs
     * arguments set this way.
     */
    public static AnswerQuestionFragment newInstance(LinkedTreeMap<String, Object> params) {
        AnswerQuestionFragment fragment = new AnswerQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_params", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return View.inflate(baseActivity, R.layout.activity_common_page, null);
    }

    @Override
    public void initView() {
        super.initView();
        setupView();

        activity = (AnswerQuestionActivity) getActivity();
        params = (Map<String, Object>) getArguments().getSerializable("fragment_params");

        states.put("isPressed", pressed);

        // Recordings go to a temp_record folder under the app storage root.
        AppUiHelper.setupRecorder(recorder, StoragePaths.rootDir + "/temp_record/");

        popupWindow = new PopupDialog.Builder(baseActivity, R.layout.pv_word_grammar, this::bindPopup).
                setAnimationStyle(R.style.AnimationBottomInOut).build();

        initItems();
    }

    private void bindPopup(PopupDialog dialog, ViewHolder holder, Object object) {
        popupHolder = holder;
    }

    /**
     * Only the fragment whose "pos" is 0 builds its page right away. The previous/next bar is
     * hidden when there is a single page.
     */
    private void initItems() {
        items.clear();
        items.addAll((Collection) JsonUtils.getList(params, "hskkInfoList"));

        if (JsonUtils.getInt(params, "pos") == 0) {
            showPage(activity.pageState);
        }
        if (items.size() == 1) {
            llPreNext.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.ivPrePage, R.id.ivNextPage, R.id.llCountDown})
    public void onViewClicked(View view) {
        if (pressed) {
            return;
        }
        setPlayState(currentHolder, activity.playerView, 0, playState);
        // Lets the next built page auto-play its question audio; buildPageView reads and clears
        // it on the IO thread, so it is set before the page is built.
        activity.playable = true;

        switch (view.getId()) {
            case R.id.ivPrePage:
                showPage(--activity.pageState);
                break;

            case R.id.ivNextPage:
                showPage(++activity.pageState);
                break;
        }
    }

    /**
     * Leaving view stops playback and ends any recording in progress.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser && activity != null) {
            setPlayState(currentHolder, activity.playerView, 0, playState);
            if (pressed) {
                stopRecording();
            }
        }
    }

    /**
     * Out-of-range or empty input is ignored. The first call tags item 0 with "materialType", so
     * the share icon is added only once; later calls just show it on page 0 and hide it elsewhere.
     */
    public void showPage(int page) {
        if (!CollectionUtils.isNotEmpty(items) || page >= items.size()) {
            return;
        }
        if (CollectionUtils.isEmpty(JsonUtils.getString(items.get(0), "materialType"))) {
            items.get(0).put("materialType", "HSKK");
            items.get(0).put("shareId", JsonUtils.getId(params, "materialId"));
            activity.llCustomShare.addView(AppUiHelper.createShareIcon(baseActivity, items.get(0)));
        }

        int shareCount = activity.llCustomShare.getChildCount();
        if (shareCount > 0) {
            activity
                    .llCustomShare.getChildAt(shareCount - 1)
                    .setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        }

        // The page view is inflated here but filled on an IO thread; the progress text and arrows
        // update at once, before the content arrives.
        View pageView = View.inflate(baseActivity, R.layout.item_hskk_answer_question, null);
        baseActivity.showLoading();
        // Example: tapping next twice makes requests 1 and 2; if request 1 finishes last, its view
        // is discarded because pageRequest is already 2.
        final int request = ++pageRequest;
        baseActivity.addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    buildPageAsync(pageView, page, emitter);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver() {
                    @Override
                    public void onResult(Object o) {
                        // A stale build may have reset limitTime in buildPageView meanwhile.
                        limitTime = JsonUtils.getInt(items.get(activity.pageState), "limitTime");
                        if (request != pageRequest) {
                            return;
                        }
                        addPage((View) o);
                    }

                    private void addPage(View o) {
                        llContainer.removeAllViews();
                        llContainer.addView(o);
                        baseActivity.hideLoading();
                    }
                }));

        // Progress is 1-based, so page 0 of 5 reads "1/5"; the previous and next arrows hide at
        // the first and last page.
        tvProgress.setText((page + 1) + "/" + items.size());
        ivPrePage.setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);
        ivNextPage.setVisibility(page == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);

    }

    private void buildPageAsync(View pageView, int page, ObservableEmitter emitter) {
        emitter.onNext(buildPageView(pageView, items.get(page)));
    }

    /**
     * Runs off the main thread. It sets limitTime before building rows so their time labels use
     * this page's limit, and it posts bindHolder to the UI thread to make the page the current
     * holder.
     */
    private View buildPageView(View pageView, LinkedTreeMap<String, Object> item) {
        ViewHolder holder = ViewHolder.create(null, pageView);

        limitTime = JsonUtils.getInt(item, "limitTime");
        TextView tvListenTest = (TextView) holder.getView(R.id.tvListenTest);
        // The test entry shows only on the last page, and only when "haveTest" is "YES".
        if (activity.pageState == items.size() - 1 && "YES".equals(JsonUtils.getString(params, "haveTest"))) {
            tvListenTest.setVisibility(View.VISIBLE);
            tvListenTest.setOnClickListener(v ->
                    onTestEntryClick(tvListenTest, v)
            );
        } else {
            tvListenTest.setVisibility(View.GONE);
        }

        MyScrollView msvAnswerQuestion = (MyScrollView) holder.getView(R.id.msvAnswerQuestion);
        msvAnswerQuestion.setOnScrollListener(scrollY ->
                setViewState(tvListenTest, scrollY)
        );

        holder.setText(R.id.tvListenQuestion, String.format("%s%s", ViewUtils.getString(baseActivity, R.string.tsc_question), JsonUtils.getString(item, "question")));

        boolean isPlayQuestion = false;
        // playable is consumed once, so only the page built right after a navigation click
        // auto-plays its question.
        if (activity.playable) {
            isPlayQuestion = true;
            activity.playable = false;
        }
        states.put("fileId", JsonUtils.getString(item, "voiceFileId"));
        states.put("isPlayQuestion", isPlayQuestion);
        states.put("pageHolder", holder);
        activity.runOnUiThread(() ->
                bindHolder(holder)
        );

        LinearLayout llTscContainer = (LinearLayout) holder.getView(R.id.llListenContainer);
        List<LinkedTreeMap<String, Object>> detailInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(item, "detailInfos");
        for (int j = 0; j < detailInfos.size(); j++) {
            llTscContainer.addView(
                    buildKindView(activity.playerView, baseActivity, detailInfos.get(j))
            );
        }

        return pageView;
    }

    /**
     * With text present it opens TestActivity for this material; otherwise it applies the test
     * style and restores the text style 5 seconds later.
     */
    private void onTestEntryClick(TextView tvListenTest, View v) {
        if (!CollectionUtils.isEmpty(tvListenTest.getText())) {
            ActivityNavigator.startActivity(
                    new Intent(baseActivity, TestActivity.class)
                            .putExtra("type", "HSKK")
                            .putExtra("id", JsonUtils.getId(params, "materialId"))
            );
        } else {
            AppUiHelper.setTestStyle(tvListenTest);

            handler.postDelayed(() -> resetView(tvListenTest), 5000L);
        }
    }

    private static void setViewState(TextView textView, int scrollY) {
        AppUiHelper.resetTextStyle(textView);
    }

    private static void resetView(TextView textView) {
        AppUiHelper.resetTextStyle(textView);
    }

    /**
     * Binding with toState 1 and pos 0 sets up the page's question voice using the "fileId" and
     * "isPlayQuestion" values just stored in states.
     */
    private void bindHolder(ViewHolder holder) {
        currentHolder = holder;
        changePlayState(holder, activity.playerView, 1, 0, "key_tsc_speed");
    }

    /**
     * Builds one foldable section. When "pos" is 1 and the section has its own voice, a play icon
     * is added, and starting that voice takes ownership of playback. Each sentence becomes a
     * record row, and only the last row is flagged.
     */
    public View buildKindView(SuperPlayerView playerView, Activity activity, LinkedTreeMap<String, Object> sentence) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View kindView = inflater.inflate(R.layout.item_tsc_answer, null);
        ViewHolder holder = ViewHolder.create(null, kindView);

        holder.setText(R.id.tvTscKind, JsonUtils.getString(sentence, "detailName"));
        if (1 == JsonUtils.getInt(params, "pos") && CollectionUtils.isNotEmpty(JsonUtils.getString(sentence, "detailVoiceFileId"))) {
            String detailVoiceFileId = JsonUtils.getString(sentence, "detailVoiceFileId");
            AppUiHelper.setupVoicePlayWithTag(
                    baseActivity, (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                    playerView,
                    states, "", detailVoiceFileId, false,
                    "key_tsc_speed", o ->
                            onPlayStart(holder, o)
            );
        }

        TextView tvKind = (TextView) holder.getView(R.id.tvTscKind);
        // The tag "unfold" marks the section as expanded, with the down arrow; toggleKindFold
        // flips the tag, the arrow and the row visibility together.
        tvKind.setTag("unfold");
        ViewUtils.setTextDrawable(tvKind, R.drawable.ic_arrow_down, 16, 8, 5);
        holder.setOnClickListener(R.id.llKindTitle, v ->
                toggleKindFold(tvKind, holder, v)
        );

        List<LinkedTreeMap<String, Object>> sentenceInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(sentence, "sentenceInfos");
        LinearLayout llTscContainer = (LinearLayout) holder.getView(R.id.llTscContainer);
        for (int i = 0; i < sentenceInfos.size(); i++) {
            llTscContainer.addView(
                    buildRecordItem(playerView, inflater, sentenceInfos.get(i), i == sentenceInfos.size() - 1)
            );
        }
        return kindView;
    }

    /**
     * Pauses whatever recording playback the previous holder had before this section becomes
     * current.
     */
    private void onPlayStart(ViewHolder holder, Object o) {
        setPlayState(currentHolder, activity.playerView, 0, 2);
        currentHolder = holder;
        playState = 1;
    }

    private static void toggleKindFold(TextView tvKind, ViewHolder holder, View view) {
        if ("unfold".equals(tvKind.getTag())) {
            tvKind.setTag("");
            holder.setVisibility(R.id.llTscContainer, View.GONE);
            ViewUtils.setTextDrawable(tvKind, R.drawable.ic_arrow_up, 16, 8, 5);
        } else {
            tvKind.setTag("unfold");
            holder.setVisibility(R.id.llTscContainer, View.VISIBLE);
            ViewUtils.setTextDrawable(tvKind, R.drawable.ic_arrow_down, 16, 8, 5);
        }
    }

    /**
     * When "pos" is 1, only the last row keeps its record controls and the sentence is shown
     * without play. When "pos" is 0, each sentence gets a play-enabled flow that claims ownership
     * on start.
     */
    private View buildRecordItem(SuperPlayerView playerView, LayoutInflater inflater, LinkedTreeMap<String, Object> record, boolean isLastChild) {
        LinearLayout flowTagRecordPb = (LinearLayout) inflater.inflate(R.layout.item_tag_flow_record_pb, null);
        ViewHolder holder = ViewHolder.create(null, flowTagRecordPb);

        int pos = JsonUtils.getInt(params, "pos");

        AppUiHelper.setRecordTime(holder, limitTime);

        ImageView ivPlay = (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
        TagFlowLayout tflTsc = (TagFlowLayout) holder.getView(R.id.tflTsc);

        if (1 == pos && !isLastChild) {
            holder.setVisibility(com.bornsoft.haichinese.R.id.rlRecordContainer, View.GONE);
            holder.setVisibility(R.id.pbRecPlay, View.GONE);
        }

        if (pos == 1) {
            ivPlay.setVisibility(View.GONE);
            AppUiHelper.setupSentenceFlow(baseActivity, tflTsc, record);
        } else if (pos == 0) {
            states.put("isPlay", false);

            AppUiHelper.setupSentenceFlowWithPlay(baseActivity, tflTsc, playerView, states, record, "key_tsc_speed", o ->
                    onRecordStart(holder, o)
            );
        }
        tflTsc.setOnTagClickListener(this::onFlowTagClick);

        // Consumes every touch and acts only on ACTION_UP: the first tap runs the countdown
        // animation then starts recording, and the next tap stops it. Touches are blocked while
        // another row records or when recording permission is missing.
        holder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pressed && currentHolder != holder) {
                    return true;
                }
                if (!AppUiHelper.checkRecordPermission(baseActivity)) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!pressed) {
                        setPlayState(currentHolder, activity.playerView, 0, playState);
                        currentHolder = holder;

                        AppUiHelper.playFrameAnimation(llCountDown, ivCountDown, AppUiHelper.countTimeIcons, 0,
                                o -> startRecording(holder, record, o));
                    } else {
                        stopRecording();
                    }
                }
                return true;
            }

            // The file name joins the record id and pos, so record 12 at pos 0 gives
            // "my_record_120". The countdown loop starts from limitTime.
            private void startRecording(ViewHolder holder, LinkedTreeMap<String, Object> record, Object o) {
                if (recorder == null) {
                    return;
                }

                AppUiHelper.setRecordTime(holder, limitTime);
                states.put("isPressed", pressed = true);
                recorder.setFileName("my_record_" + JsonUtils.getInt(record, "id") + JsonUtils.getInt(params, "pos"));
                ImageView ivRecord = (ImageView) holder.getView(R.id.ivRecordOn);
                ivRecord.setTag(285212671, pressed ? "pressed" : "");

                AppUiHelper.startRecordBlink(ivRecord);

                recorder.start();
                handler.sendMessage(Message.obtain(handler, 6667, limitTime));
            }
        });
        holder.setOnClickListener(R.id.ivRecordPlay, v ->
                onRecordPlayClick(holder, v)
        );

        return flowTagRecordPb;
    }

    private void onRecordStart(ViewHolder holder, Object o) {
        setPlayState(currentHolder, activity.playerView, 0, 2);
        currentHolder = holder;
        playState = 1;
    }

    /**
     * The long tag holds the word id times ten plus a flag digit: 4571 gives word 457 with the
     * flag true. Returning false leaves the click to other handling.
     */
    private boolean onFlowTagClick(View view, int position, FlowLayout parent) {
        View tag = view.findViewById(R.id.llFlowLayout);
        if (tag != null && CollectionUtils.isNotEmpty(tag.getTag())) {
            long wordId = (long) tag.getTag();

            AppUiHelper.showWordDetail(baseActivity, popupHolder, wordId / 10, wordId % 10 == 1, true, popupWindow, activity.playerView);
        }

        return false;
    }

    /**
     * On the current row with playback active it toggles pause and resume. On another row it needs
     * a recorded file path in the play button's tag, stops both audio kinds on the old holder,
     * then plays the new row.
     */
    private void onRecordPlayClick(ViewHolder holder, View v) {
        if (pressed) {
            return;
        }
        if (currentHolder == holder && playState == 2) {
            setPlayState(currentHolder, activity.playerView, activity.playerView.getController().isPlaying() ? 2 : 1, 2);
        } else {
            if (CollectionUtils.isEmpty(holder.getView(R.id.ivRecordPlay).getTag())) {
                return;
            }

            setPlayState(currentHolder, activity.playerView, 0, 0);
            setPlayState(currentHolder, activity.playerView, 0, 2);
            currentHolder = holder;
            setPlayState(currentHolder, activity.playerView, 1, 2);
        }
    }

    private void setPlayState(ViewHolder holder, SuperPlayerView playerView, int toState, int pos) {
        changePlayState(holder, playerView, toState, pos, "");
    }

    /**
     * @param pos 0 -- tsc实例， 2：录音
     */
    private void changePlayState(ViewHolder holder, SuperPlayerView playerView, int toState, int pos, String speedKey) {
        if (holder == null || playerView == null) {
            return;
        }
        if (toState == 1) {
            if (pos == 0) {
                ImageView imageView = (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                String voiceFileId = JsonUtils.getString(states, "fileId");
                boolean isPlayQuestion = JsonUtils.getBoolean(states, "isPlayQuestion");
                AppUiHelper.setupVoicePlayWithTag(baseActivity, imageView, playerView, states, "", voiceFileId, isPlayQuestion, speedKey, o ->
                        onPrePlay(o));
            } else if (pos == 2) {
                Object playTag = holder.getView(R.id.ivRecordPlay).getTag();
                if (CollectionUtils.isEmpty(playTag)) {
                    return;
                }
                // An empty player tag means no clip is loaded yet, so the recording at the path
                // tag is loaded. Otherwise the paused clip resumes with the progress loop
                // restarted.
                if (CollectionUtils.isEmpty(playerView.getTag(285222757))) {
                    playerView.setTag(285222757, "init");

                    final SuperPlayerModel model = new SuperPlayerModel();
                    model.appId = AppUiHelper.getTencentAppId();
                    model.url = playTag.toString();
                    playerView.playWithModel(model, o ->
                            onPlayPrepared(holder, playerView, o));
                } else {
                    holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                    handler.sendEmptyMessage(6666);
                    playerView.getController().resume();
                }
                // Replaced on every play so that the end event stops the holder and pos of this
                // call.
                playerView.setIPlayStatusCallback(code ->
                        onPlayerError(holder, playerView, pos, code));
            }
        } else {
            switch (pos) {
                case 0:
                case 1:
                    AppUiHelper.stopVoiceIcon(0);
                    break;

                case 2:
                    holder.setImageResource(R.id.ivRecordPlay, R.drawable.play);
                    handler.removeMessages(6666);
                    break;
            }

            if (toState == 2) {
                playerView.getController().pause();
            } else {
                // Clearing the player tag makes the next play load its file again instead of
                // resuming.
                playerView.setTag(285222757, "");
                holder.setProgress(R.id.pbRecPlay, 0);
                AppUiHelper.stopPlayer(playerView);
                playState = -1;
            }
        }
        playState = pos;
    }

    /**
     * Before the question audio plays, any other active audio is stopped and the page holder
     * becomes current.
     */
    private void onPrePlay(Object o) {
        if ("prePlay".equals(o)) {
            if (playState != 0) {
                setPlayState(currentHolder, activity.playerView, 0, playState);
            }

            currentHolder = (ViewHolder) states.get("pageHolder");
        }
    }

    /**
     * Ignored if the activity is already destroyed; on success it shows the stop icon and starts
     * the progress loop.
     */
    private void onPlayPrepared(ViewHolder holder, SuperPlayerView playerView, Object o) {
        if ("onSuccess".equals(o) && !activity.isDestroyed()) {
            holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
            handler.sendEmptyMessage(6666);
            AppUiHelper.resetPlayerSpeed(playerView);
        }

    }

    private void onPlayerError(ViewHolder holder, SuperPlayerView playerView, int pos, int code) {
        if (code == TXLiveConstants.PLAY_EVT_PLAY_END) {
            setPlayState(holder, playerView, 0, pos);
        }
    }

    @Override
    public void onPause() {
        // Pauses rather than stops, so the player tag stays set and a later play resumes.
        setPlayState(currentHolder, activity.playerView, 2, playState);

        super.onPause();
    }

    /**
     * The recorded file's path is set as the play button's tag through the callback, which makes
     * the row playable in onRecordPlayClick.
     */
    private void stopRecording() {
        states.put("isPressed", pressed = false);

        recorder.stop();

        handler.removeMessages(6667);

        currentHolder.getView(R.id.ivRecordOn).setTag(285212671, pressed ? "pressed" : "");

        recorder.setRecordCallback(file ->
                showRecordFile(file)
        );
    }

    private void showRecordFile(File file) {
        currentHolder.getView(R.id.ivRecordPlay).setTag(file.getPath());
    }

    @Override
    public void onDestroy() {
        // A running recording is stopped and the callback cleared, so no file is reported to views
        // that are gone. Removing all handler messages ends the countdown and progress loops.
        if (recorder != null) {
            if (pressed) {
                states.put("isPressed", pressed = false);
                recorder.stop();
            }
            recorder.setRecordCallback((RecordCallback) null);
            recorder = null;
        }
        handler.removeCallbacksAndMessages(null);

        AppUiHelper.release();

        super.onDestroy();
    }
}
