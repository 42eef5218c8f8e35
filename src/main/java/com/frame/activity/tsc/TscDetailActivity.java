/*
 * Shows a teaching material as a sequence of pages and lets the user play the question voice, play
 * each sentence's voice, record themselves reading a sentence and replay that recording.
 * loadTscInfo posts the material id and stores the returned pages in materials. showPage then
 * renders one page through createPageView, which plays the question voice and builds the answer
 * groups off the main thread through loadAnswers, buildAnswerLayout, createAnswerView and
 * createSentenceView. A single player view, currentHolder, playState, pressed and playParams are
 * shared by every page and sentence. The Handler drives the once-per-second recording countdown
 * and the recording playback progress bar.
 */
package com.frame.activity.tsc;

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
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveConstants;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import unnamed.AudioRecorder;
import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;
import io.reactivex.schedulers.Schedulers;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PrefsUtil;
import unnamed.RecordCallback;
import unnamed.SimpleObserver;
import unnamed.StoragePaths;
import unnamed.TagAdapter;
import unnamed.ViewHolder;
import unnamed.ViewUtils;
import unnamed.AppUiHelper;

/**
 * Activity for one material; its layout supplies a single page container, a progress label,
 * previous and next arrows and a countdown overlay.
 */
public class TscDetailActivity extends BaseTitleActivity {

    /**
     * Holds only the current page view; showPage empties it before adding a page.
     */
    @BindView(R.id.llContainer)
    LinearLayout llContainer;

    /**
     * Shows the 1-based page number over the page count.
     */
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivPrePage)
    ImageView ivPrePage;
    @BindView(R.id.ivNextPage)
    ImageView ivNextPage;

    /**
     * Frame animation shown in llCountDown before a recording starts.
     */
    @BindView(R.id.ivCountDown)
    ImageView ivCountDown;
    @BindView(R.id.llCountDown)
    LinearLayout llCountDown;

    /**
     * Pages from the response, one map per page; element 0 also gets share data and is handed back
     * on back press.
     */
    private List<LinkedTreeMap<String, Object>> materials = new ArrayList<>();

    /**
     * Shared state for voice playback: "fileId", "isPlayQuestion" and "pageHolder" (the page holder) are
     * written per page before playback reads them; "isPressed" mirrors `pressed`.
     */
    private HashMap<String, Object> playParams = new HashMap<>();
    /**
     * One player shared by question voice, sentence voice and recording playback, so starting one
     * kind must stop the others.
     */
    private SuperPlayerView playerView;

    /**
     * Holder whose views the playback, record and countdown code updates; it is switched to a new
     * holder before each new playback or recording.
     */
    private ViewHolder currentHolder;
    /**
     * True from the start of a recording until stopRecord; while true, back, page change and
     * recording playback are ignored.
     */
    private boolean pressed = false;
    /**
     * STATE_* value last passed to controlPlayback; it tells stop and pause calls what is
     * currently playing.
     */
    private int playState = 0;

    /**
     * Recording limit in seconds, taken from the current page's "limitTime"; every sentence on the
     * page uses it.
     */
    private int limitTime;
    /**
     * Shared recorder instance; onDestroy sets it to null.
     */
    private AudioRecorder recorder = AudioRecorder.getInstance();

    /**
     * Index into materials of the page on screen; it is only changed by the arrows.
     */
    private int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_page);

        initView();

        // Storage access is needed because recordings are written under the temp_record folder of
        // StoragePaths.rootPath.
        checkPermissions(null, android.Manifest.permission.READ_EXTERNAL_STORAGE
                , android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void initView() {
        // region 标题
        setTitleText(getIntent().getStringExtra("typeFullName"));
        // The speed bar starts from the saved "key_tsc_speed" value, or 1.0 when none is saved.
        AppUiHelper.updateSpeedBar(titleBar
                , PrefsUtil.get("key_tsc_speed", Float.valueOf(1.0F)).floatValue());
        titleBar.getRightImg().setOnClickListener(this::onSpeedClick);
        // endregion

        playerView = AppUiHelper.ensurePlayerView(context, titleBar.getLeftImg(), playerView);

        // Recordings go to a temp folder that onDestroy clears.
        AppUiHelper.setupRecorder(recorder, StoragePaths.rootPath + "/temp_record/");
        // When a recording finishes, its path is stored on the current holder's play button tag,
        // which later acts as the playback URL.
        recorder.setRecordCallback(this::showRecordFile);

        loadTscInfo();
    }

    /**
     * Opens a speed picker for the shared player; the chosen value updates the title bar.
     */
    private void onSpeedClick(View view) {
        AppUiHelper.showSpeedPicker(context, playerView, this::applySpeed);
    }

    /**
     * The picker passes the speed as a boxed Float, so this cast fails on any other type.
     */
    private void applySpeed(Object speed) {
        AppUiHelper.updateSpeedBar(titleBar, (float) speed);
    }

    /**
     * Stores the path on currentHolder, so the holder must not change between recording and this
     * callback.
     */
    private void showRecordFile(File file) {
        currentHolder.getView(R.id.ivRecordPlay).setTag(file.getPath());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while recording, so recording must be stopped first.
        if (pressed)
            return;

        // Hands the first page's map, which carries the share fields, to the textbook screen.
        if (CollectionUtils.isNotEmpty(materials))
            AppUiHelper.goBackToTextbook((Activity) context, materials.get(0));

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadTscInfo() {
        Map<String, Object> params = new HashMap<>();
        // The id defaults to 0 when the intent has none.
        params.put("teachingMaterialId", getIntent().getLongExtra("id", 0l));

        postRequest("hiapp/tsc/tscInfo.htm"
                , params
                , new LoadingObserver(context, true) {
                    @Override
                    public void onResult(Object o) {
                        DataClass dc = (DataClass) o;
                        // Clears the old pages before adding new ones, so a repeated load replaces
                        // the list instead of appending to it.
                        materials.clear();
                        materials.addAll((Collection) JsonUtils.getList(dc.object, "data"));

                        // Re-renders at the kept pageIndex, which is 0 on the first load.
                        showPage(pageIndex);
                        AppUiHelper.startCountdown(true);
                        // With a single page the previous and next bar is hidden entirely.
                        if (materials.size() == 1)
                            findViewById(R.id.llPreNext).setVisibility(View.GONE);
                    }
                }
        );
    }

    @OnClick({R.id.ivPrePage, R.id.ivNextPage, R.id.llCountDown})
    public void onViewClicked(View view) {
        if (pressed)
            return;

        // Stops whatever is playing before any of the three views acts; the countdown view does
        // nothing more.
        updatePlay(currentHolder, playerView, ACTION_STOP, playState);
        int id = view.getId();
        if (id == R.id.ivPrePage) {
            // Moving back stops at page 0.
            if (pageIndex > 0) showPage(--pageIndex);
        } else if (id == R.id.ivNextPage) {
            // showPage returns without rendering for an index past the end.
            showPage(++pageIndex);
        }
    }

    private void showPage(int index) {
        // Skips rendering when there are no pages or the index is out of range.
        if (!CollectionUtils.isNotEmpty(materials) || index >= materials.size())
            return;

        // Runs only while the first page has no materialType: it marks the page as "TSC", copies
        // its material id to shareId and adds a share icon once.
        if (CollectionUtils.isEmpty(JsonUtils.getString(materials.get(0), "materialType"))) {
            materials.get(0).put("materialType", "TSC");
            materials.get(0).put("shareId", JsonUtils.getLong(materials.get(0), "teachingMaterialId"));
            titleBar.getRightBar().addView(AppUiHelper.createShareIcon(context, materials.get(0)));
        }

        // The last right-bar view, the share icon when one was added, is visible only on page 0.
        int count = titleBar.getRightBar().getChildCount();
        if (count > 0)
            titleBar.getRightBar().getChildAt(count - 1).setVisibility(index == 0 ? View.VISIBLE : View.GONE);

        llContainer.removeAllViews();
        llContainer.addView(createPageView(context, materials.get(index)));

        // For example, index 2 of 5 pages shows "3/5".
        tvProgress.setText((index + 1) + "/" + materials.size());

        // The previous arrow is hidden on the first page and the next arrow on the last page.
        ivPrePage.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        ivNextPage.setVisibility(index == materials.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private View createPageView(Activity activity, LinkedTreeMap<String, Object> material) {
        // Builds one page: sizes the banner frame, sets the question text, the test button and the
        // images, starts the question voice and then loads the answers.
        View view = View.inflate(activity, R.layout.item_tsc_detail, null);
        ViewHolder holder = ViewHolder.create(null, view);

        // Sets the frame height from the remaining screen width using a fixed ratio.
        AppUiHelper.setViewHeight((View) holder.getView(R.id.flTsc)
                , AppUiHelper.calcRemainingWidth(20, 0.56231886f));

        limitTime = JsonUtils.getInt(material, "limitTime");

        TextView tvTest = (TextView) holder.getView(R.id.tvTest);
        tvTest.setOnClickListener(v -> onTestClick(tvTest, v));

        holder.setText(R.id.tvTscQuestion, ViewUtils.getString(context, R.string.tsc_question)
                + JsonUtils.getString(material, "question"));

        // The test button appears only on the last page and only when "haveTest" is "YES";
        // pageIndex equals the rendered index because showPage is always called with it.
        if (pageIndex == materials.size() - 1)
            tvTest.setVisibility("YES".equals(JsonUtils.getString(material, "haveTest"))
                    ? View.VISIBLE
                    : View.GONE);
        else
            tvTest.setVisibility(View.GONE);

        // "imgUrl" is a comma list, so "a.jpg,b.jpg" becomes two maps, each with an imgUrl entry
        // for the banner.
        if (CollectionUtils.isNotEmpty(JsonUtils.getString(material, "imgUrl"))) {
            String[] imgUrls = JsonUtils.getString(material, "imgUrl").split(",");
            ArrayList<LinkedTreeMap<String, Object>> imgs = new ArrayList<>();
            for (int i = 0; i < imgUrls.length; i++) {
                LinkedTreeMap<String, Object> img = new LinkedTreeMap<>();
                img.put("imgUrl", imgUrls[i]);
                imgs.add(img);
            }
            AppUiHelper.setupBanner(context, (Banner) holder.getView(R.id.bannerTsc)
                    , true, true, imgs, 8);
        }

        // These entries must be written before controlPlayback, which reads fileId and
        // isPlayQuestion from playParams.
        playParams.put("fileId", JsonUtils.getString(material, "voiceFileId"));
        playParams.put("isPlayQuestion", true);
        playParams.put("pageHolder", holder);
        currentHolder = holder;
        // Starts the question voice at once, using the saved speed key.
        controlPlayback(holder, playerView, ACTION_PLAY, STATE_QUESTION, "key_tsc_speed");

        loadAnswers(holder, playerView, (List) JsonUtils.getList(material, "tscDetailInfos"));

        return view;
    }

    /**
     * With no label yet, the button is styled and then reset after 5 seconds; once it has text, a
     * tap opens TestActivity with type "TSC" and the same material id.
     */
    private void onTestClick(TextView tvTest, View view) {
        if (CollectionUtils.isEmpty(tvTest.getText())) {
            AppUiHelper.setTestStyle(tvTest);
            handler.postDelayed(() -> refreshTestView(tvTest), 5000);
        } else
            ActivityNavigator.startActivity(
                    new Intent(context, TestActivity.class)
                            .putExtra("type", "TSC")
                            .putExtra("id", getIntent().getLongExtra("id", 0)));
    }

    private static void refreshTestView(TextView tvTest) {
        AppUiHelper.resetTextStyle(tvTest);
    }

    /**
     * Builds the answer panel on an io thread and adds it to the page's llTscAnswer on the main
     * thread; the loading indicator stays until then.
     */
    private void loadAnswers(final ViewHolder pager, final SuperPlayerView playerView
            , List<LinkedTreeMap<String, Object>> answers) {
        showLoading();

        // Registered with addDisposable so the base class can dispose it.
        addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> buildAnswerLayout(answers, playerView, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver() {
                    @Override
                    public void onResult(Object o) {
                        View layout = (View) o;
                        ((LinearLayout) pager.getView(R.id.llTscAnswer)).addView(layout);

                        hideLoading();
                    }
                }));
    }

    /**
     * Emits a single vertical panel holding one answer view per entry; an empty list gives an
     * empty panel.
     */
    private void buildAnswerLayout(List<LinkedTreeMap<String, Object>> answers
            , SuperPlayerView playerView
            , ObservableEmitter emitter) {
        LinearLayout panel = new LinearLayout(context);
        panel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT));
        panel.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < answers.size(); i++)
            panel.addView(
                    createAnswerView(playerView, context, answers.get(i)));

        emitter.onNext(panel);
    }

    /**
     * Builds one answer group: a level label that toggles visibility of the group's sentence rows.
     */
    public View createAnswerView(SuperPlayerView playerView, Activity activity
            , LinkedTreeMap<String, Object> answer) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_tsc_answer, null);
        ViewHolder holder = ViewHolder.create(null, view);

        // Only JUNIOR, MIDDLE and SENIOR set a label; any other code leaves the layout's text.
        String type = JsonUtils.getString(answer, "levelCode");
        if ("JUNIOR".equals(type))
            holder.setText(R.id.tvTscKind, ViewUtils.getString(context, R.string.tsc_junior));
        else if ("MIDDLE".equals(type))
            holder.setText(R.id.tvTscKind, ViewUtils.getString(context, R.string.tsc_middle));
        else if ("SENIOR".equals(type))
            holder.setText(R.id.tvTscKind, ViewUtils.getString(context, R.string.tsc_senior));

        // Only the group whose levelCode matches the intent's "typeTsc" starts expanded.
        boolean expand = type.equals(getIntent().getStringExtra("typeTsc"));

        holder.setVisibility(R.id.llTscContainer
                , expand ? View.VISIBLE : View.GONE);

        TextView tvTscKind = (TextView) holder.getView(R.id.tvTscKind);
        // The "unfold" tag records the expanded state; a down arrow means expanded and an up arrow
        // means collapsed.
        tvTscKind.setTag(expand ? "unfold" : "");
        ViewUtils.setDrawable(tvTscKind, expand ? R.drawable.ic_arrow_down
                : R.drawable.ic_arrow_up, 16, 8, 5);
        holder.setOnClickListener(R.id.tvTscKind, v -> toggleAnswerFold(holder, tvTscKind, v));

        // Each entry's "chineseSentenceInfo" map becomes one sentence row.
        List<Object> sentences =
                (List) JsonUtils.getList(answer, "tscdetailSentenceInfos");
        LinearLayout container = (LinearLayout) holder.getView(R.id.llTscContainer);
        for (int i = 0; i < sentences.size(); i++) {
            LinkedTreeMap<String, Object> sentence =
                    (LinkedTreeMap<String, Object>) JsonUtils.getMap(sentences.get(i), "chineseSentenceInfo");
            container.addView(createSentenceView(playerView, inflater, sentence));
        }

        return view;
    }

    /**
     * Flips the tag, the container visibility and the arrow together, so all three stay in step.
     */
    private static void toggleAnswerFold(ViewHolder holder, TextView tvTscKind, View v) {
        if ("unfold".equals(v.getTag())) {
            v.setTag("");
            holder.setVisibility(R.id.llTscContainer, View.GONE);
            ViewUtils.setDrawable(tvTscKind, R.drawable.ic_arrow_up, 16, 8, 5);
        } else {
            v.setTag("unfold");
            holder.setVisibility(R.id.llTscContainer, View.VISIBLE);
            ViewUtils.setDrawable(tvTscKind, R.drawable.ic_arrow_down, 16, 8, 5);
        }
    }

    /**
     * Builds one sentence row: pinyin and character tags, a voice button on the last tag, a record
     * button and a button to play the recording.
     */
    private View createSentenceView(SuperPlayerView playerView, LayoutInflater inflater
            , LinkedTreeMap<String, Object> sentence) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_tag_flow_record_pb, null);
        ViewHolder holder = ViewHolder.create(null, view);

        // The time label starts at the page's limit before any recording.
        AppUiHelper.setRecordTime(holder, limitTime);

        TagFlowLayout tflRoot = (TagFlowLayout) holder.getView(R.id.tflTsc);

        List<LinkedTreeMap<String, Object>> words =
                AppUiHelper.parsePinyinCharacters((Object) sentence
                        , "sentencePinYin", "chineseSentence");
        final int count = words.size();
        tflRoot.setAdapter(new TagAdapter<LinkedTreeMap<String, Object>>(words) {
            @Override
            public View getView(FlowLayout parent, int position
                    , LinkedTreeMap<String, Object> word) {
                // The last word uses the layout with the trumpet button used for sentence voice.
                int layoutId = (position == count - 1) ? R.layout.flow_item_trumpet
                        : R.layout.flow_item;
                LinearLayout wordView = (LinearLayout) LayoutInflater.from(context)
                        .inflate(layoutId, parent, false);

                ViewHolder wordHolder = ViewHolder.create(null, wordView);
                wordHolder.setText(R.id.tvWordsSpell, JsonUtils.getString(word, "characterPinYin"));
                wordHolder.setText(R.id.tvChineseCharacter, JsonUtils.getString(word, "chineseCharacter"));

                // A "\n" pinyin entry becomes a placeholder view that breaks the line; the filled
                // word view is dropped.
                if ("\n".equals(JsonUtils.getString(word, "characterPinYin")))
                    return LayoutInflater.from(context)
                            .inflate(R.layout.flow_layout_placeholder, parent, false);

                // Only the last tag sets up sentence voice playback.
                if (position == count - 1)
                    runOnUiThread(() -> playSentenceVoice(wordHolder, sentence, playerView, holder));

                return wordView;
            }

            // Plays the sentence's voiceFileId as a non-question voice at the saved speed.
            private void playSentenceVoice(ViewHolder wordHolder, LinkedTreeMap<String, Object> sentence
                    , SuperPlayerView playerView, ViewHolder sentenceHolder) {
                ImageView ivPlayTrumpet = (ImageView) wordHolder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                String fileId = JsonUtils.getString(sentence, "voiceFileId");

                AppUiHelper.setupVoicePlayWithTag(context, ivPlayTrumpet, playerView, playParams
                        , "", fileId, false, "key_tsc_speed"
                        , o -> onSentencePlayed(sentenceHolder, o));
            }

            // Before sentence voice starts, stops any recording playback and makes this sentence
            // row the current holder.
            private void onSentencePlayed(ViewHolder sentenceHolder, Object o) {
                updatePlay(currentHolder, TscDetailActivity.this.playerView, ACTION_STOP, STATE_RECORD);
                currentHolder = sentenceHolder;
                playState = STATE_SENTENCE;
            }
        });

        // Consumes every touch and acts only on ACTION_UP: the first release starts a recording
        // and the next release stops it.
        holder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While recording, the record buttons of other sentences are ignored; only the
                // recording row can stop.
                if (pressed && !(currentHolder == holder))
                    return true;

                if (!AppUiHelper.checkRecordPermission(context))
                    return true;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Stops current playback, takes this row and plays the countdown animation,
                    // which then starts recording.
                    if (!pressed) {
                        updatePlay(currentHolder, TscDetailActivity.this.playerView, ACTION_STOP, playState);
                        currentHolder = holder;

                        AppUiHelper.playFrameAnimation(llCountDown, ivCountDown
                                , AppUiHelper.countTimeIcons, 0
                                , o -> startRecording(holder, sentence, o));
                    } else
                        stopRecord();
                }

                return true;
            }

            // Marks recording as active, names the file after the sentence id, starts the blinking
            // icon and the recorder, then starts the countdown.
            private void startRecording(ViewHolder holder, LinkedTreeMap<String, Object> sentence
                    , Object o) {
                if (recorder == null)
                    return;

                AppUiHelper.setRecordTime(holder, limitTime);

                // Sets pressed and mirrors it into playParams in one step.
                playParams.put("isPressed", pressed = true);
                // For example, sentence id 12 records to "my_record_12".
                recorder.setFileName("my_record_" + JsonUtils.getInt(sentence, "id"));

                ImageView imageView = (ImageView) holder.getView(R.id.ivRecordOn);
                imageView.setTag(TAG_PRESSED, pressed ? "pressed" : "");
                AppUiHelper.startRecordBlink(imageView);

                recorder.start();
                // Starts the countdown at limitTime; the handler counts down by one each second.
                handler.sendMessage(Message.obtain(handler, REFRESH_MSG_TIME_COUNT, limitTime));
            }
        });

        holder.setOnClickListener(R.id.ivRecordPlay, v -> togglePlayback(holder, v));

        return view;
    }

    /**
     * Plays, pauses or resumes this row's own recording; it does nothing while recording.
     */
    private void togglePlayback(ViewHolder holder, View v) {
        if (pressed)
            return;

        // On the same row during recording playback, the button toggles between pause and resume.
        if (currentHolder == holder && STATE_RECORD == playState) {
            updatePlay(currentHolder, playerView
                    , playerView.getController().isPlaying() ? ACTION_PAUSE : ACTION_PLAY
                    , STATE_RECORD);
        } else if (CollectionUtils.isEmpty(holder.getView(R.id.ivRecordPlay).getTag()))
            return;
        else {
            // Switches to another row with a recording: stops the question voice icon and the old
            // recording playback, then plays the new one.
            updatePlay(currentHolder, playerView, ACTION_STOP, STATE_QUESTION);

            updatePlay(currentHolder, playerView, ACTION_STOP, STATE_RECORD);
            currentHolder = holder;
            updatePlay(currentHolder, playerView, ACTION_PLAY, STATE_RECORD);
        }
    }

    /**
     * Playback control without a speed key.
     */
    private void updatePlay(ViewHolder holder, SuperPlayerView playerView
            , int type, final int state) {
        controlPlayback(holder, playerView, type, state, "");
    }

    /**
     * Runs a play, pause or stop action for the given state; question play uses playParams,
     * recording play uses the holder's stored path.
     */
    private void controlPlayback(ViewHolder holder, SuperPlayerView playerView
            , int type, final int state, String playKey) {
        // Does nothing before a holder exists, for example when pausing before the first page
        // renders.
        if (null == holder || null == playerView)
            return;

        if (type == ACTION_PLAY) {
            if (state == STATE_QUESTION) {
                ImageView ivPlayTrumpet = (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                String fileId = JsonUtils.getString(playParams, "fileId");
                boolean isPlayQuestion = JsonUtils.getBoolean(playParams, "isPlayQuestion");
                AppUiHelper.setupVoicePlayWithTag(
                        context, ivPlayTrumpet, playerView, playParams, ""
                        , fileId, isPlayQuestion, playKey
                        , o -> onPrePlayCallback(holder, playerView, o));
            } else if (state == STATE_RECORD) {
                Object url = holder.getView(R.id.ivRecordPlay).getTag();
                if (CollectionUtils.isEmpty(url))
                    return;

                // An empty init tag means the player has no source yet, so the recording URL is
                // loaded; otherwise the paused playback is resumed.
                if (CollectionUtils.isEmpty(playerView.getTag(TAG_PLAYER_INIT))) {
                    playerView.setTag(TAG_PLAYER_INIT, "init");
                    SuperPlayerModel model = new SuperPlayerModel();
                    model.appId = AppUiHelper.getTencentAppId();
                    model.url = url.toString();
                    playerView.playWithModel(model
                            , o -> onPlayStatusCallback(holder, playerView, o));
                } else {
                    holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                    handler.sendEmptyMessage(REFRESH_MSG_TIME_COUNT_REC);
                    playerView.getController().resume();
                }

                // Reinstalled on each recording play; status PLAY_EVT_PLAY_END stops this holder's playback.
                playerView.setIPlayStatusCallback(code ->
                        onPlayError(holder, playerView, state, code));
            }
        } else {
            // Stop and pause both reset the icons for the state being left.
            if (state == STATE_QUESTION || state == STATE_SENTENCE)
                AppUiHelper.stopVoiceIcon(0);
            else if (state == STATE_RECORD) {
                holder.setImageResource(R.id.ivRecordPlay, R.drawable.play);
                handler.removeMessages(REFRESH_MSG_TIME_COUNT_REC);
            }

            // Pause keeps the init tag, so the next play resumes instead of reloading.
            if (type == ACTION_PAUSE)
                playerView.getController().pause();
            else {
                // Stop clears the init tag and progress, so the next play reloads the URL.
                playerView.setTag(TAG_PLAYER_INIT, "");
                holder.setProgress(R.id.pbRecPlay, 0);
                AppUiHelper.stopPlayer(playerView);
                playState = STATE_NONE;
            }
        }

        // playState ends as the state passed in, whatever the action.
        playState = state;
    }

    /**
     * On "prePlay" for the question voice, stops any other playback and makes the page holder
     * current again.
     */
    private void onPrePlayCallback(ViewHolder holder, SuperPlayerView playerView, Object o) {
        if ("prePlay".equals(o)) {
            if (STATE_QUESTION != playState)
                updatePlay(currentHolder, playerView, ACTION_STOP, playState);

            currentHolder = (ViewHolder) playParams.get("pageHolder");
        }
    }

    /**
     * On "onSuccess", if the activity is still alive, shows the stop icon, starts progress polling
     * and resets the player speed.
     */
    private void onPlayStatusCallback(ViewHolder holder, SuperPlayerView playerView, Object o) {
        if ("onSuccess".equals(o) && !isDestroyed()) {
            holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
            handler.sendEmptyMessage(REFRESH_MSG_TIME_COUNT_REC);

            AppUiHelper.resetPlayerSpeed(playerView);
        }
    }

    /**
     * Stops this holder's playback in its state when playback reaches its end.
     */
    private void onPlayError(ViewHolder holder, SuperPlayerView playerView, int state, int code) {
        if (TXLiveConstants.PLAY_EVT_PLAY_END == code)
            updatePlay(holder, playerView, ACTION_STOP, state);
    }


    @Override
    public void onPause() {
        // Pauses whatever is playing so it can resume later.
        updatePlay(currentHolder, playerView, ACTION_PAUSE, playState);

        super.onPause();
    }

    /**
     * Ends a recording: clears pressed in the field and in playParams, stops the recorder and
     * cancels the countdown.
     */
    private void stopRecord() {
        playParams.put("isPressed", pressed = false);
        recorder.stop();

        handler.removeMessages(REFRESH_MSG_TIME_COUNT);
        currentHolder.getView(R.id.ivRecordOn)
                .setTag(TAG_PRESSED, pressed ? "pressed" : "");
    }

    @Override
    public void onDestroy() {
        // Detaches the recorder callback and stops an active recording before dropping the
        // recorder.
        if (recorder != null) {
            recorder.setRecordCallback((RecordCallback) null);
            if (pressed) recorder.stop();
            recorder = null;
        }

        // Removes all pending countdown and progress messages so none update views after destroy.
        handler.removeCallbacksAndMessages(null);

        AppUiHelper.stopRecordBlink();
        AppUiHelper.startCountdown(false);

        AppUiHelper.releasePlayer(playerView, true);
        AppUiHelper.clearTempRecordDir();

        super.onDestroy();
    }

    // playback actions
    private static final int ACTION_STOP = 0;
    private static final int ACTION_PLAY = 1;
    private static final int ACTION_PAUSE = 2;

    // what is being played: question voice, sentence voice or own recording
    private static final int STATE_NONE = -1;
    private static final int STATE_QUESTION = 0;
    private static final int STATE_SENTENCE = 1;
    private static final int STATE_RECORD = 2;

    /**
     * Keys used with View.setTag(int, Object).
     */
    private static final int TAG_PRESSED = 285212671;
    private static final int TAG_PLAYER_INIT = 285222757;

    /**
     * Message codes for the recording countdown and the recording playback progress.
     */
    private static final int REFRESH_MSG_TIME_COUNT = 0x1a0b;
    private static final int REFRESH_MSG_TIME_COUNT_REC = 0x1a0a;

    /**
     * Main-thread handler: one message counts the recording down, the other polls playback
     * progress.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MSG_TIME_COUNT:
                    // With limitTime 3, the label shows 3s, 2s, 1s and 0s one second apart; at 0
                    // it stops recording and switches to the overtime style.
                    if (msg.obj instanceof Integer) {
                        int value = (int) msg.obj;
                        currentHolder.setText(R.id.tvRecordTime, value + "s");

                        if (value > 0)
                            handler.sendMessageDelayed(
                                    Message.obtain(handler, REFRESH_MSG_TIME_COUNT, --value)
                                    , 1000);
                        else {
                            stopRecord();

                            currentHolder.setBackgroundResource(R.id.tvRecordTime, R.drawable.count_down_overtime);
                            currentHolder.setTextColor(R.id.tvRecordTime, ViewUtils.getColor(R.color.common_light_green));
                        }
                    }
                    break;
                case REFRESH_MSG_TIME_COUNT_REC:
                    // Polling stops as soon as recording playback is no longer the current state.
                    if (playState != STATE_RECORD || null == playerView)
                        return true;

                    // Refreshes the progress bar from the player about every 10 ms.
                    currentHolder.setProgress(R.id.pbRecPlay, playerView.getCurrentPosition());
                    currentHolder.setMax(R.id.pbRecPlay, playerView.getDuration());

                    handler.sendEmptyMessageDelayed(REFRESH_MSG_TIME_COUNT_REC, 10);
                    break;
            }

            return false;
        }
    });
}
