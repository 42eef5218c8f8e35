/*
 * Shows the words of one teaching material as pages, one word per page, all fetched in a single
 * request and drawn into the scroll view by createPageView. Each page has a word card with an
 * image, pinyin tags and a translation, then a list of example sentences, then a video section
 * when the page has a video. Word cards and sentences each have a record button and a playback
 * button. One shared bottomPlayerView plays word audio, sentence audio and recording playback, so
 * currentHolder and playState track which holder owns it and in what mode, and updatePlayState is
 * where it is started, paused or stopped. While isRecording is set, paging, back and playback
 * clicks are ignored, and progressHandler drives the playback progress bar.
 */
package com.frame.activity.vocabulary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

import unnamed.ScreenUtil;
import unnamed.VoiceHolder;
import unnamed.StoragePaths;
import unnamed.DataCallback;
import unnamed.LoadingObserver;
import unnamed.ViewUtil;
import unnamed.MapUtil;
import unnamed.PlayerHelper;
import unnamed.TagAdapter;
import unnamed.Recorder;
import unnamed.RecordCallback;
import unnamed.ActivityNavigator;
import unnamed.TitleBarUtils;
import unnamed.ObjectUtil;

/**
 * Relies on BaseTitleActivity for titleBar, context, sendRequest, checkPermissions and the
 * show/hide loading calls used throughout.
 */
public class VocabularyDetailActivity extends BaseTitleActivity {
    @BindView(R.id.svVocabularyDetail)
    MyScrollView svVocabularyDetail;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivPrePage)
    ImageView ivPrePage;
    @BindView(R.id.ivNextPage)
    ImageView ivNextPage;
    @BindView(R.id.tvTest)
    TextView tvTest;
    @BindView(R.id.llBottomNavigation)
    LinearLayout llBottomNavigation;
    @BindView(R.id.flVdParent)
    FrameLayout flVdParent;


    /**
     * Filled by loadWords from the response's dataList. showPage marks the first entry once with
     * materialType and shareId, and onBackPressed passes that entry on.
     */
    private List<LinkedTreeMap<String, Object>> pageList = new ArrayList<>(); // 页面数组

    /**
     * Set by the first ACTION_UP on a record button and cleared by the next one. While it is true,
     * touches on other holders' record buttons, playback clicks, paging and back presses are
     * ignored.
     */
    private boolean isRecording = false;

    /**
     * A shared instance. onDestroy clears its callback and then drops this reference.
     */
    private Recorder recordManager = Recorder.getInstance();

    /**
     * Passed back into updatePlayState so that whatever the current holder is doing is stopped or
     * paused before another holder takes over.
     */
    private int playState = 0; // -1停止，0单词原音，1句子原音，2录音回放

    /**
     * Moved by the arrow buttons before showPage runs. showPage hides the arrows at both ends,
     * which keeps the index inside pageList.
     */
    private int pageIndex = 0; // 当前页面索引

    /**
     * Applied each time a page is built and flipped by the title-bar eye icon, so the choice
     * carries across pages.
     */
    private boolean showTranslate = true; // 显示翻译

    /**
     * Rebuilt for every page with video by parseVideoUrl. The language dialog lists its entries.
     */
    private List<HashMap<String, Object>> videoParams = new ArrayList<>();
    /**
     * Video-section holder of the current page. It is assigned at the end of createPageView only
     * when that page has a video. The fullscreen callbacks and the language dialog read it through
     * this field.
     */
    private VoiceHolder bottomHolder;
    /**
     * Player for short audio clips and recordings. It is created once in initViews, reused across
     * pages and released in onDestroy.
     */
    private SuperPlayerView bottomPlayerView;
    /**
     * Video player of the most recently built page that had a video section.
     */
    private SuperPlayerView playerView;
    /**
     * Holder (word card or sentence row) whose audio, recording or playback is active.
     * stopRecording, setRecordTag and the progress ticks write into it.
     */
    private VoiceHolder currentHolder;
    private long recordStartTime;

    /**
     * Shared with PlayerHelper.setupVoicePlay. It carries the current page's fileId and
     * pageHolder, plus the isPressed recording flag.
     */
    public HashMap<String, Object> extraData = new HashMap<>();

    /**
     * Message 6666 is a progress tick. While playState is 2, it copies the clip player's position
     * and duration into the current holder's pbRecPlay bar, then reposts itself after 10 ms.
     * updatePlayState removes pending ticks when playback stops, and the Test-button reset is also
     * posted here.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 6666) {
                if (playState == 2 && bottomPlayerView != null) {
                    currentHolder.setProgress(R.id.pbRecPlay,
                            bottomPlayerView.getCurrentPosition());
                    currentHolder.setMax(R.id.pbRecPlay,
                            bottomPlayerView.getDuration());

                    progressHandler.sendEmptyMessageDelayed(6666, 10);
                }
                return true;
            }
            return false;
        }
    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this window is showing.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary_detail);

        initViews();

        // Asks for storage permissions with no callback. The recording permission is checked
        // separately on every record touch.
        checkPermissions((DataCallback) null, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    protected void initViews() {
        setTitleText(getIntent().getStringExtra("title"));

        titleBar.getRightText().setVisibility(View.GONE);
        PlayerHelper.setEyeIcon(titleBar.getRightImg(), showTranslate);
        // Toggles translations on the current page. For WORD materials shown in simplified
        // Chinese, the tap does nothing and the eye icon keeps its state.
        titleBar.getRightImg().setOnClickListener(v -> {
            if ("SIMPLIFIED_CHINESE".equals(PlayerHelper.getLanguageEnumName()) && "WORD".equals(getIntent().getStringExtra("type")))
                return;

            showTranslate = !showTranslate;
            PlayerHelper.setEyeIcon(titleBar.getRightImg(), showTranslate);

            // Only the current page lives in the scroll view, as its first child. Its word
            // translation and each sentence translation inside llTscContainer are shown or hidden
            // here.
            LinearLayout parent = (LinearLayout) svVocabularyDetail.getChildAt(0);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View translate = parent.findViewById(R.id.tvVdTranslate);
                if (translate != null)
                    translate.setVisibility(showTranslate ? View.VISIBLE : View.GONE);

                LinearLayout tagFlowLayout = parent.findViewById(R.id.llTscContainer);
                if (tagFlowLayout != null) {
                    for (int j = 0; j < tagFlowLayout.getChildCount(); j++) {
                        translate = tagFlowLayout.getChildAt(j).findViewById(R.id.tvVdCenTranslate);
                        if (translate != null)
                            translate.setVisibility(showTranslate ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });

        // 初始化播放器
        bottomPlayerView = PlayerHelper.ensurePlayerView(context, titleBar.getLeftImg(), bottomPlayerView);

        // Recordings go under temp_record in the storage root. Each finished file's path is stored
        // on the current holder's playback button, and that path later becomes the playback URL.
        PlayerHelper.setupRecorder(recordManager, StoragePaths.rootPath + "/temp_record/");
        recordManager.setRecordCallback(file -> {
            setRecordTag(file);
        });

        // Asynchronous: the first page is drawn only when the response arrives.
        loadWords();

        // Paired with startCountdown(false) in onDestroy.
        PlayerHelper.startCountdown(true);

        // Any scroll collapses the Test button back to its empty, icon-only form.
        svVocabularyDetail.setOnScrollListener(i -> {
            onScrollChanged(i);
        });
    }

    /**
     * An empty tag makes both playback click handlers return without playing, so a holder can only
     * be played after this has run for it.
     */
    private void setRecordTag(File file) {
        currentHolder.getView(R.id.ivRecordPlay).setTag(file.getPath());
    }

    private void onScrollChanged(int i) {
        clearTextView(tvTest);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while recording. Otherwise the first word's data, which carries
        // materialType and shareId, goes to goBackToTextbook before the activity finishes.
        if (isRecording) return;
        if (ObjectUtil.isNotEmpty(pageList))
            PlayerHelper.goBackToTextbook((Activity) context, pageList.get(0));
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the video player and returns it from play mode 3 to mode 1.
        if (playerView != null) {
            playerView.onResume();
            // 悬浮窗模式切回窗口模式
            if (playerView.getPlayMode() == 3)
                playerView.requestPlayMode(1);
        }
    }

    /**
     * A tap on an empty Test label expands it through setTestStyle and schedules a collapse after
     * 5 s. A tap while it shows text opens TestActivity for this material; the id falls back to 0
     * if the extra is missing.
     */
    @OnClick({R.id.ivNextPage, R.id.ivPrePage, R.id.tvTest})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivNextPage:
                if (isRecording) return;
                // Example: with 3 pages at index 2, the next arrow is invisible and cannot be
                // tapped, so the index never reaches 3.
                showPage(++pageIndex);
                break;
            case R.id.ivPrePage:
                if (isRecording) return;
                showPage(--pageIndex);
                break;
            case R.id.tvTest:
                if (ObjectUtil.isEmpty(tvTest.getText())) {
                    PlayerHelper.setTestStyle(tvTest);
                    progressHandler.postDelayed(this::resetTestButton, 5000);
                } else {
                    ActivityNavigator.startActivity(new Intent(context, TestActivity.class)
                            .putExtra("type", "WORD")
                            .putExtra("id", getIntent().getLongExtra("id", 0)));
                }
        }
    }

    private void resetTestButton() {
        clearTextView(tvTest);
    }

    /**
     * Requests the first 100 words of the material in one call (pageNumber 1, pageSize 100); words
     * beyond 100 are never requested.
     */
    private void loadWords() {
        Map<String, Object> params = new HashMap<>();
        params.put("teachingMaterialId", getIntent().getLongExtra("id", 0));
        params.put("pageNumber", 1);
        params.put("pageSize", 100);

        sendRequest("hiapp/chinese/word/wordsByMaterialId.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object object) {
                onData((DataClass) object);
            }

            // Replaces the whole list and draws pageIndex, which is 0 on the first load.
            public void onData(DataClass dc) {
                LinkedTreeMap<String, Object> data =
                        (LinkedTreeMap<String, Object>) MapUtil.getMap(dc.object, "data");
                pageList.clear();
                pageList.addAll((Collection) MapUtil.getList(data, "dataList"));
                showPage(pageIndex);
            }
        });
    }

    /**
     * Does nothing while pageList is empty, for example before the response arrives.
     */
    private void showPage(int index) {
        if (ObjectUtil.isNotEmpty(pageList)) {
            // Runs on the first draw only. materialType is still empty, so the first entry becomes
            // WORD with a shareId taken from teachingMaterialId, and a share icon is appended to
            // the right bar. Later calls find materialType set and skip this.
            if (ObjectUtil.isEmpty(MapUtil.getString(pageList.get(0), "materialType"))) {
                pageList.get(0).put("materialType", "WORD");
                pageList.get(0).put("shareId", MapUtil.getLong(pageList.get(0), "teachingMaterialId"));

                titleBar.getRightBar().addView(PlayerHelper.createShareIcon(context, pageList.get(0)));
            }

            // The last view in the right bar, the share icon once added, is visible only on the
            // first page.
            int count = titleBar.getRightBar().getChildCount();
            if (count > 0)
                titleBar.getRightBar().getChildAt(count - 1).setVisibility(index == 0 ? View.VISIBLE : View.GONE);

            // Stops the old page's video before its views are removed. createPageView then makes
            // the new word card current.
            PlayerHelper.stopPlayer(playerView);
            svVocabularyDetail.removeAllViews();
            svVocabularyDetail.addView(createPageView(context, pageList.get(index)));
            // optType 0 means stop: this halts any clip or recording playback for the holder that
            // is now current.
            updatePlayState(currentHolder, bottomPlayerView, 0, playState);

            hideLoading();

            // One-based display, e.g. index 0 of 12 pages shows 1/12.
            tvProgress.setText((index + 1) + "/" + pageList.size());

            ivPrePage.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
            ivNextPage.setVisibility(index == pageList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Builds the word card, the sentence list and, only when parseVideoUrl yields an id, a video
     * section. It also changes activity state: tvTest visibility, extraData, currentHolder,
     * playState, videoParams, and playerView and bottomHolder when a video exists.
     */
    public View createPageView(Activity activity, LinkedTreeMap<String, Object> data) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout llContainer = new LinearLayout(activity);
        llContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        llContainer.setOrientation(LinearLayout.VERTICAL);

        // The Test button shows only on the last page, and only when haveTest is YES. It checks
        // pageIndex, not the data argument, so pageIndex must already point at this page.
        if (pageIndex == pageList.size() - 1)
            tvTest.setVisibility("YES".equals(MapUtil.getString(data, "haveTest"))
                    ? View.VISIBLE : View.GONE);
        else tvTest.setVisibility(View.GONE);

        // 单词图片翻译 --------------------
        LinearLayout topParent = (LinearLayout) View.inflate(activity, R.layout.item_vocabulary_detail_top, null);
        llContainer.addView(topParent);

        // 存放所有View的容器
        VoiceHolder topHolder = VoiceHolder.create(null, topParent);

        // 按 16:9 比例设置图片高度
        PlayerHelper.setViewHeight((View) topHolder.getView(R.id.ivVdTop),
                PlayerHelper.calcRemainingWidth(20, .5625f));
        ImageLoaderUtil.loadEveryRoundCorner(context, MapUtil.getString(data, "wordImg"),
                (ImageView) topHolder.getView(R.id.ivVdTop),
                new float[]{20, 20, 20, 20, 0, 0, 0, 0}, R.drawable.ic_default_192x108);

        TagFlowLayout tfl = (TagFlowLayout) topHolder.getView(R.id.tflVocabularyDetail);

        // Splits pinYin and word into one entry per character, each read back through
        // characterPinYin and chineseCharacter to make one tag.
        List<LinkedTreeMap<String, Object>> list = PlayerHelper.parsePinyinCharacters((Object) data, "pinYin", "word");
        TagAdapter adapter = new TagAdapter<LinkedTreeMap<String, Object>>(list) {
            @Override
            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> p) {
                View nope = inflater.inflate(R.layout.flow_item_no_trumpet_spell, parent, false);

                VoiceHolder nopeHolder = VoiceHolder.create(null, nope);
                nopeHolder.setText(R.id.tvWordsSpell, MapUtil.getString(p, "characterPinYin"));
                nopeHolder.setText(R.id.tvChineseCharacter, MapUtil.getString(p, "chineseCharacter"));
                return nope;
            }
        };
        tfl.setAdapter(adapter);

        // 中文翻译
        if (showTranslate) topHolder.setVisibility(R.id.tvVdTranslate, View.VISIBLE);
        // The text is set even while hidden, so the eye toggle can reveal it without rebuilding
        // the page.
        topHolder.setText(R.id.tvVdTranslate, MapUtil.getString(data, "content"));

        // This word's voice file is what updatePlayState wires to the trumpet for state 0.
        extraData.put("fileId", MapUtil.getString(data, "voiceFileId"));
        // pageHolder always points at the current page's top holder; onPrePlayResult makes it current
        // again when word audio starts.
        extraData.put("pageHolder", topHolder);

        // The new card becomes current, and its trumpet is set up for word audio (optType 1, state
        // 0), which also sets playState to 0.
        currentHolder = topHolder;
        updatePlayState(topHolder, bottomPlayerView, 1, 0);

        // Recording is toggled by taps: the first ACTION_UP starts it and the next ACTION_UP stops
        // it. Every touch is consumed, and touches are ignored while a different holder is
        // recording.
        topHolder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isRecording && currentHolder != topHolder) return true;
                if (!PlayerHelper.checkRecordPermission(context)) return true;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isRecording) {
                        recordStartTime = System.currentTimeMillis();

                        // Stops whatever the previous holder was playing before this card takes
                        // over.
                        updatePlayState(currentHolder, bottomPlayerView, 0, playState);
                        currentHolder = topHolder;
                        extraData.put("isPressed", isRecording = true);
                        // The name comes from the word id, e.g. id 42 gives my_record_42.
                        recordManager.setFileName("my_record_" + MapUtil.getInt(data, "id"));

                        ImageView ivRecordOn = (ImageView) topHolder.getView(R.id.ivRecordOn);
                        // isRecording was just set to true, so the tag here is always "pressed".
                        ivRecordOn.setTag(285212671, isRecording ? "pressed" : "");
                        PlayerHelper.startRecordBlink(ivRecordOn);

                        recordManager.startRecord();
                    } else stopRecording(recordStartTime);
                }
                return true;
            }
        });
        // Plays back or pauses this card's own recording.
        topHolder.setOnClickListener(R.id.ivRecordPlay, v -> onRecordPlayClick(topHolder, v));

        // 例句 --------------------
        LinearLayout ll = (LinearLayout) View.inflate(activity, R.layout.item_vocabulary_detail_center, null);
        llContainer.addView(ll);
        VoiceHolder centerHolder = VoiceHolder.create(null, ll); // 存放句子View的容器

        TextView tv = (TextView) centerHolder.getView(R.id.tvTscKind);
        ViewUtil.setTextDrawable(tv, R.drawable.ic_arrow_down, 16, 8, 5);
        // Collapses or expands the sentence list.
        centerHolder.setOnClickListener(R.id.tvTscKind, v -> toggleCenterPanel(centerHolder, tv, v));

        List<LinkedTreeMap<String, Object>> infos = (List<LinkedTreeMap<String, Object>>) MapUtil.getList(data, "chineseSentenceInfos");
        LinearLayout llTscContainer = (LinearLayout) centerHolder.getView(R.id.llTscContainer);
        for (int j = 0; j < infos.size(); j++) {
            LinkedTreeMap<String, Object> map = infos.get(j);
            llTscContainer.addView(createSentenceView(inflater, map));
        }

        int videoAppId = MapUtil.getInt(data, "videoAppId");
        List<LinkedTreeMap<String, Object>> videos = (List<LinkedTreeMap<String, Object>>) MapUtil.getList(data, "videoList");
        // Cleared for each page so the language dialog lists only this page's videos.
        videoParams.clear();
        String videoId = PlayerHelper.parseVideoUrl(context, videos, videoParams);
        // With no video, the vHeight30dp spacer is shown and the page ends with the sentence list.
        if (ObjectUtil.isEmpty(videoId)) {
            centerHolder.setVisibility(R.id.vHeight30dp, View.VISIBLE);
            return llContainer;
        }

        LinearLayout llBottom = (LinearLayout) View.inflate(activity, R.layout.item_vocabulary_detail_bottom, null);
        llContainer.addView(llBottom);
        // This local holder shadows the field until the last step. The callbacks below reach the
        // field through VocabularyDetailActivity.this.
        VoiceHolder bottomHolder = VoiceHolder.create(null, llBottom); // 存放视频View的容器

        playerView = (SuperPlayerView) bottomHolder.getView(com.bornsoft.haichinese.R.id.superPlayerView);
        playerView.setSmallWindowBackVisible(false);

        // onPlayVideoClick plays only when playerView's tag is a SuperPlayerModel.
        PlayerHelper.setupPlayerModel(videoAppId, "", videoId, playerView);
        playerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                // Fullscreen hides the status bar, title bar, word card, sentence section, video
                // title, spacer and bottom navigation, then sizes the player container to the
                // screen height.
                TitleBarUtils.showStatusBar(context, false);
                ViewUtil.setStatusBar(context, Color.TRANSPARENT, false, true);

                titleBar.getTitleBar().setVisibility(View.GONE);
                svVocabularyDetail.findViewById(R.id.llVDTop).setVisibility(View.GONE);
                svVocabularyDetail.findViewById(R.id.llGDCenter).setVisibility(View.GONE);
                VocabularyDetailActivity.this.bottomHolder.getView(R.id.rlGDBottomTitle).setVisibility(View.GONE);
                VocabularyDetailActivity.this.bottomHolder.getView(R.id.vDoNothing).setVisibility(View.GONE);
                llBottomNavigation.setVisibility(View.GONE);

                PlayerHelper.adaptPlayerForFullscreenAndFloat(VocabularyDetailActivity.this.bottomHolder.getView(com.bornsoft.haichinese.R.id.clPlayContainer),
                        ScreenUtil.getScreenHeight());
            }

            @Override
            public void onStopFullScreenPlay() {
                // Reverses onStartFullScreenPlay and restores the container height. Once the views
                // are laid out, it scrolls to the end so the player stays in view.
                TitleBarUtils.showStatusBar(context, true);
                ViewUtil.setStatusBar(context, Color.TRANSPARENT, true, true);

                titleBar.getTitleBar().setVisibility(View.VISIBLE);
                svVocabularyDetail.findViewById(R.id.llVDTop).setVisibility(View.VISIBLE);
                svVocabularyDetail.findViewById(R.id.llGDCenter).setVisibility(View.VISIBLE);
                VocabularyDetailActivity.this.bottomHolder.getView(R.id.rlGDBottomTitle).setVisibility(View.VISIBLE);
                VocabularyDetailActivity.this.bottomHolder.getView(R.id.vDoNothing).setVisibility(View.VISIBLE);
                llBottomNavigation.setVisibility(View.VISIBLE);

                View clPlayContainer = VocabularyDetailActivity.this.bottomHolder.getView(com.bornsoft.haichinese.R.id.clPlayContainer);
                adaptContainer(clPlayContainer);

                progressHandler.post(this::scrollPageToEnd);
            }

            // Uses the container's Integer tag as its height if one is set, otherwise
            // WRAP_CONTENT.
            private void adaptContainer(View clPlayContainer) {
                PlayerHelper.adaptPlayerForFullscreenAndFloat(clPlayContainer,
                        clPlayContainer.getTag() instanceof Integer ? (int) clPlayContainer.getTag() : ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            @Override
            public void onClickSmallReturnBtn() {

            }

            @Override
            public void onStartFloatWindowPlay() {

            }

            private void scrollPageToEnd() {
                // ScrollView clamps scrollTo to its maximum, so a large y lands at the bottom.
                svVocabularyDetail.scrollTo(0, 10000);
            }
        });

        TextView tv2 = (TextView) bottomHolder.getView(R.id.tvTscKind);
        ViewUtil.setTextDrawable(tv2, R.drawable.ic_arrow_down, 16, 8, 5);
        // Collapses or expands the video panel.
        bottomHolder.setOnClickListener(R.id.tvTscKind, v -> toggleBottomPanel(bottomHolder, tv2, v));

        bottomHolder.setOnClickListener(R.id.tvChangeLanguage, v -> onPlayVideoListClick(v));

        // 加载视频封面作为背景
        ImageLoaderUtil.loadVideoCoverImageCallBack(context, MapUtil.getString(data, "videoImg"),
                o -> setCoverBackground(bottomHolder, o));
        // Starts the video when the cover's play icon is tapped.
        bottomHolder.setOnClickListener(com.bornsoft.haichinese.R.id.ivPlayVideo, v -> onPlayVideoClick(bottomHolder, v));

        // Published only now, after every listener for this section is in place.
        this.bottomHolder = bottomHolder;

        return llContainer;
    }

    /**
     * If this holder is already in playback mode, it pauses (optType 2) while playing or resumes
     * (optType 1) while paused. Otherwise it stops audio and recording playback on the old holder,
     * then starts this holder's recording.
     */
    private void onRecordPlayClick(VoiceHolder holder, View v) {
        if (isRecording) return;

        if (currentHolder == holder && playState == 2) {
            updatePlayState(currentHolder, bottomPlayerView,
                    bottomPlayerView.getController().isPlaying() ? 2 : 1, 2);
        } else {
            Object tag = holder.getView(R.id.ivRecordPlay).getTag();
            // No recording yet means an empty tag, so nothing happens.
            if (ObjectUtil.isEmpty(tag)) return;

            updatePlayState(currentHolder, bottomPlayerView, 0, 0);
            updatePlayState(currentHolder, bottomPlayerView, 0, 2);

            currentHolder = holder;
            updatePlayState(holder, bottomPlayerView, 1, 2);
        }
    }

    /**
     * The up arrow marks a collapsed list and the down arrow an expanded one.
     */
    private static void toggleCenterPanel(VoiceHolder holder, TextView tv, View v) {
        if (holder.getView(R.id.llTscContainer).getVisibility() == View.VISIBLE) {
            holder.setVisibility(R.id.llTscContainer, View.GONE);
            ViewUtil.setTextDrawable(tv, R.drawable.ic_arrow_up, 16, 8, 5);
        } else {
            holder.setVisibility(R.id.llTscContainer, View.VISIBLE);
            ViewUtil.setTextDrawable(tv, R.drawable.ic_arrow_down, 16, 8, 5);
        }
    }

    /**
     * Hiding the video section also pauses the video. Showing it scrolls to the bottom so the
     * player comes into view.
     */
    private void toggleBottomPanel(VoiceHolder holder, TextView tv, View v) {
        if (holder.getView(com.bornsoft.haichinese.R.id.clPlayContainer).getVisibility() == View.VISIBLE) {
            holder.setVisibility(com.bornsoft.haichinese.R.id.clPlayContainer, View.GONE);
            holder.setVisibility(R.id.tvChangeLanguage, View.GONE);

            ViewUtil.setTextDrawable(tv, R.drawable.ic_arrow_up, 16, 8, 5);

            if (playerView != null) playerView.onPause();
        } else {
            holder.setVisibility(com.bornsoft.haichinese.R.id.clPlayContainer, View.VISIBLE);
            holder.setVisibility(R.id.tvChangeLanguage, View.VISIBLE);

            // Posted so that fullScroll runs after the newly visible views are laid out.
            svVocabularyDetail.post(this::scrollToBottom);

            ViewUtil.setTextDrawable(tv, R.drawable.ic_arrow_down, 16, 8, 5);
        }
    }

    private void scrollToBottom() {
        svVocabularyDetail.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void onPlayVideoListClick(View v) {
        // No videos for this page means no dialog.
        if (ObjectUtil.isEmpty(videoParams)) return;
        PlayerHelper.showFloatListDialog(context, videoParams, bottomHolder, null);
    }

    private static void setCoverBackground(VoiceHolder holder, Object o) {
        // o is the cover Drawable delivered by the image loader callback.
        holder.getView(com.bornsoft.haichinese.R.id.llPlayCover).setBackground((Drawable) o);
    }

    /**
     * Shows loading until the player reports back. The cover is removed only when the result is
     * onSuccess.
     */
    private void onPlayVideoClick(VoiceHolder holder, View v) {
        if (playerView.getTag() instanceof SuperPlayerModel) {
            showLoading();

            SuperPlayerModel model = (SuperPlayerModel) playerView.getTag();
            playerView.playWithModel(model, o -> onVideoPlayResult(holder, o));
        }
    }

    private void onVideoPlayResult(VoiceHolder holder, Object o) {
        hideLoading();
        if ("onSuccess".equals(o)) {
            holder.setVisibility(com.bornsoft.haichinese.R.id.llPlayCover, View.GONE);
        }
    }

    /**
     * Builds one sentence row: pinyin tags with a trumpet on the last character that plays the
     * sentence's voiceFileId, the translation, and record and playback buttons that work like the
     * word card's.
     */
    private View createSentenceView(LayoutInflater inflater, LinkedTreeMap<String, Object> data) {
        LinearLayout llContainer = (LinearLayout)
                inflater.inflate(R.layout.item_tag_flow_layout_vd, null);
        VoiceHolder sentenceHolder = VoiceHolder.create(null, llContainer);

        TagFlowLayout tfl = (TagFlowLayout) sentenceHolder.getView(R.id.tflTsc);

        List<LinkedTreeMap<String, Object>> list = PlayerHelper.parsePinyinCharacters((Object) data, "sentencePinYin", "chineseSentence");
        // Captured for the last-position check, e.g. 4 characters give the trumpet layout to
        // position 3.
        int count = list.size();
        TagAdapter adapter = new TagAdapter<LinkedTreeMap<String, Object>>(list) {
            @Override
            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> p) {
                LinearLayout ll;
                // 最后一个字后面带喇叭
                if (position == count - 1)
                    ll = (LinearLayout) LayoutInflater.from(VocabularyDetailActivity.this.context)
                            .inflate(R.layout.flow_item_trumpet, parent, false);
                else ll = (LinearLayout) LayoutInflater.from(VocabularyDetailActivity.this.context)
                        .inflate(R.layout.flow_item, parent, false);
                VoiceHolder holder = VoiceHolder.create(null, ll);
                holder.setText(R.id.tvWordsSpell, MapUtil.getString(p, "characterPinYin"));
                holder.setText(R.id.tvChineseCharacter, MapUtil.getString(p, "chineseCharacter"));

                if (position == count - 1) {
                    String fileId = MapUtil.getString(data, "voiceFileId");
                    PlayerHelper.setupVoicePlay(VocabularyDetailActivity.this.context,
                            (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                            bottomPlayerView, extraData, "", fileId, false,
                            o -> onTrumpetPlayed(sentenceHolder, o));
                }
                return ll;
            }

            // Callback from the sentence trumpet. It stops recording playback on the previous
            // holder, then makes this sentence current with state 1 (sentence audio); o is not
            // used.
            private void onTrumpetPlayed(VoiceHolder sentenceHolder, Object o) {
                updatePlayState(currentHolder, bottomPlayerView, 0, 2);

                currentHolder = sentenceHolder;
                playState = 1;
            }
        };
        tfl.setAdapter(adapter);

        // As on the word card, the translation text is set even when hidden.
        if (showTranslate)
            sentenceHolder.setVisibility(R.id.tvVdCenTranslate, View.VISIBLE);
        sentenceHolder.setText(R.id.tvVdCenTranslate, MapUtil.getString(data, "translateContent"));
        // Same tap-to-start, tap-to-stop recording as the word card, with a file name built from
        // the sentence id.
        sentenceHolder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isRecording && currentHolder != sentenceHolder) return true;
                if (!PlayerHelper.checkRecordPermission(context)) return true;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isRecording) {
                        recordStartTime = System.currentTimeMillis();

                        updatePlayState(currentHolder, bottomPlayerView, 0, playState);
                        currentHolder = sentenceHolder;
                        extraData.put("isPressed", isRecording = true);
                        recordManager.setFileName("my_record_" + MapUtil.getInt(data, "id"));

                        ImageView ivRecordOn = (ImageView) sentenceHolder.getView(R.id.ivRecordOn);
                        ivRecordOn.setTag(285212671, isRecording ? "pressed" : "");
                        PlayerHelper.startRecordBlink(ivRecordOn);

                        recordManager.startRecord();
                    } else stopRecording(recordStartTime);
                }
                return true;
            }
        });
        // Plays back or pauses this sentence's own recording.
        sentenceHolder.setOnClickListener(R.id.ivRecordPlay, v ->
                onSentenceRecordClick(sentenceHolder, v));
        return llContainer;
    }

    /**
     * Works like onRecordPlayClick, applied to a sentence row.
     */
    private void onSentenceRecordClick(VoiceHolder sentenceHolder, View v) {
        if (isRecording) return;

        if (currentHolder == sentenceHolder && playState == 2) {
            updatePlayState(currentHolder, bottomPlayerView,
                    bottomPlayerView.getController().isPlaying() ? 2 : 1, 2);
        } else {
            Object tag = sentenceHolder.getView(R.id.ivRecordPlay).getTag();
            if (ObjectUtil.isEmpty(tag)) return;

            updatePlayState(currentHolder, bottomPlayerView, 0, 0);
            updatePlayState(currentHolder, bottomPlayerView, 0, 2);

            currentHolder = sentenceHolder;
            updatePlayState(sentenceHolder, bottomPlayerView, 1, 2);
        }
    }

    // 更新组合控件当前的播放状态state
    private void updatePlayState(VoiceHolder holder, SuperPlayerView playerView,
                                 int optType, int state) {
        // optType 1 starts a state on the holder, 0 stops it and 2 pauses it. State 0 wires word
        // audio on the trumpet, and state 2 plays the recording whose path is in the tag. A null
        // holder or player returns without touching playState, e.g. before the first page exists.
        if (holder == null) return;
        if (playerView == null) return;

        if (optType == 1) {
            if (state == 0) {
                // The trumpet itself starts playback through setupVoicePlay, and its prePlay
                // result makes the page's word card current again.
                PlayerHelper.setupVoicePlay(context, (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                        playerView, extraData, "", MapUtil.getString(extraData, "fileId"), MapUtil.getBoolean(extraData, "isPlayQuestion"),
                        o -> onPrePlayResult(holder, playerView, o));
            } else if (state == 2) {
                Object tag = holder.getView(R.id.ivRecordPlay).getTag();
                if (ObjectUtil.isEmpty(tag)) return;

                // An empty marker tag on the player means this is the first start, so a model is
                // loaded with the file path as its url. Later starts just resume. A full stop
                // clears the marker, so the next start loads the file again.
                if (ObjectUtil.isEmpty(playerView.getTag(285222757))) {
                    playerView.setTag(285222757, "init");

                    SuperPlayerModel model = new SuperPlayerModel();
                    model.appId = PlayerHelper.getTencentAppId();
                    model.url = tag.toString();
                    playerView.playWithModel(model, o -> onPlayResult(holder, playerView, o));
                } else {
                    holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                    progressHandler.sendEmptyMessage(6666);
                    playerView.getController().resume();
                }
                // Playback that reaches its end is stopped as if the user had stopped it.
                playerView.setIPlayStatusCallback(i ->
                        onPlayError(holder, playerView, state, i));
            }
        } else {
            // Stopping word or sentence audio resets voice play. Stopping a recording restores the
            // play icon and halts the progress ticks.
            if (state == 0 || state == 1) {
                PlayerHelper.resetVoicePlay(0);
            } else if (state == 2) {
                holder.setImageResource(R.id.ivRecordPlay, R.drawable.play);
                progressHandler.removeMessages(6666);
            }

            // optType 2 pauses and keeps both the position and the marker, so a later start
            // resumes. Any other optType stops the player and clears the marker and the progress
            // bar.
            if (optType == 2)
                playerView.getController().pause();
            else {
                playerView.setTag(285222757, "");

                holder.setProgress(R.id.pbRecPlay, 0);

                PlayerHelper.stopPlayer(playerView);
                playState = -1;
            }
        }

        playState = state;
    }

    /**
     * prePlay comes from setupVoicePlay before word audio starts. Anything else still playing is
     * stopped first, unless it is already state 0, and then the page's word card becomes current.
     */
    private void onPrePlayResult(VoiceHolder holder, SuperPlayerView playerView, Object o) {
        if ("prePlay".equals(o)) {
            if (playState != 0) updatePlayState(currentHolder, playerView, 0, playState);

            currentHolder = (VoiceHolder) extraData.get("pageHolder");
        }
    }

    /**
     * Ignored once the activity is destroyed. On success, the icon switches to stop, the progress
     * ticks start and the player speed is reset.
     */
    private void onPlayResult(VoiceHolder holder, SuperPlayerView playerView, Object o) {
        if ("onSuccess".equals(o) && !isDestroyed()) {
            holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
            progressHandler.sendEmptyMessage(6666);

            PlayerHelper.resetPlayerSpeed(playerView);
        }
    }

    /**
     * Only the play-end event is acted on. It stops with optType 0, which clears the marker, so
     * the next tap reloads the recording from the start.
     */
    private void onPlayError(VoiceHolder holder, SuperPlayerView playerView, int state, int i) {
        // PLAY_EVT_PLAY_END：播放结束
        if (i == TXLiveConstants.PLAY_EVT_PLAY_END) {
            updatePlayState(holder, playerView, 0, state);
        }
    }

    /**
     * The empty text set here is what onViewClicked checks to choose between expanding the button
     * and opening the test.
     */
    private static void clearTextView(TextView targetView) {
        targetView.setBackgroundResource(R.drawable.align_right);
        PlayerHelper.setDrawableSize(targetView, R.drawable.align_right);
        targetView.setText("");
    }

    /**
     * Must run with currentHolder still on the holder that started recording, since the tag reset
     * and duration label are written there.
     */
    private void stopRecording(long startTime) {
        extraData.put("isPressed", isRecording = false);
        recordManager.stopRecord();
        // 恢复录音按钮状态
        View ivRecordOn = currentHolder.getView(R.id.ivRecordOn);
        // isRecording is false now, so the tag is always cleared.
        ivRecordOn.setTag(285212671, isRecording ? "pressed" : "");

        // Whole seconds plus one: 2400 ms gives 2 + 1 = 3 s, and 3000 ms gives 4 s.
        long ms = (System.currentTimeMillis() - startTime) / 1000 + 1;
        currentHolder.setText(R.id.tvRecordTime, ms + "s");
        // 显示录音时长
        currentHolder.setBackgroundRes(R.id.tvRecordTime, R.drawable.shape_oval_light_green_record);
    }

    /**
     * The video pauses unless it is in mode 3. The clip player is only paused (optType 2), so its
     * position is kept.
     */
    @Override
    public void onPause() {
        if (playerView != null) {
            // 悬浮窗模式下不暂停
            if (playerView.getPlayMode() != 3)
                playerView.onPause();
        }
        updatePlayState(currentHolder, bottomPlayerView, 2, playState);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops a recording left running and detaches the callback, so no file is written into a
        // dead view.
        if (recordManager != null) {
            if (isRecording) recordManager.stopRecord();
            recordManager.setRecordCallback((RecordCallback) null);
            recordManager = null;
        }
        // Drops pending progress ticks and the delayed Test reset.
        progressHandler.removeCallbacksAndMessages(null);
        PlayerHelper.startCountdown(false);

        // Stops the video and releases the shared clip player. Playback helpers and the record
        // blink are then released before the base class cleans up.
        PlayerHelper.stopPlayer(playerView);
        PlayerHelper.releasePlayer(bottomPlayerView, true);

        PlayerHelper.releaseResources();
        PlayerHelper.stopRecordBlink();
        super.onDestroy();
    }

}
