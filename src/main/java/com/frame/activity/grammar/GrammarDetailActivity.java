/*
 * Shows one grammar item, loaded by the "id" extra, as a single scrolling column built in code.
 * The column has a top part with pinyin-and-character tags and a translation, a collapsible list
 * of example sentences, and an optional bottom video panel when the item has dramas. Each sentence
 * row can play its voice clip, record the user through the shared Recorder, and replay that
 * recording through the shared SuperPlayerView. The fields isRecording, recordHolder and playState
 * tie these together: controlPlayback always acts on the current row and mode, and the handler
 * polls playback progress every 10 ms while the mode is 2. Playback is paused in onPause and
 * released in onDestroy.
 */
package com.frame.activity.grammar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.frame.view.MyScrollView;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveConstants;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityStarter;
import unnamed.FlowTagAdapter;
import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.ObjectUtil;
import unnamed.PlayerHelper;
import unnamed.RecordListener;
import unnamed.Recorder;
import unnamed.StoragePaths;
import unnamed.ViewUtil;
import unnamed.VoiceHolder;

/**
 * 语法详情
 */
public class GrammarDetailActivity extends BaseTitleActivity {

    @BindView(R.id.svContainer)
    public MyScrollView svContainer;
    /**
     * Wrap the top section and the bottom video section; bottomHolder stays unset when the item
     * has no drama list.
     */
    private VoiceHolder topHolder, bottomHolder;
    /**
     * The sentence row whose voice, recording or replay is current; controlPlayback is called on
     * it before another row takes over.
     */
    private VoiceHolder recordHolder;

    private LinkedTreeMap<String, Object> detailData;
    /**
     * While true, back is ignored, replay is refused, and touches on the record buttons of other
     * rows are swallowed.
     */
    private boolean isRecording;
    private long recordStartTime;
    /**
     * The last playTimeState passed to controlPlayback: 0 for the sentence voice, 2 for the
     * recorded file. The progress handler only runs while it is 2.
     */
    private int playState = 1;
    private Recorder recorder = Recorder.getInstance();
    private boolean showTranslate = true;
    private SuperPlayerView player;
    /**
     * Handed to setupVideoList along with the server's drama list; the language dialog is not
     * opened while it is empty.
     */
    private List<HashMap<String, Object>> dramaList = new ArrayList<>();
    /**
     * Map shared with PlayerHelper.playVoice. Here "isPressed" is written, and "fileId",
     * "isPlayQuestion" and "pageHolder" are read.
     */
    private HashMap<String, Object> recordParams = new HashMap<>();
    @BindView(R.id.tvTest)
    public TextView tvTest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen stays on for the whole life of this activity, so it does not sleep during
        // playback or recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_detail);
        initViews();
        // Asks for external storage access, which the recorder's folder under
        // StoragePaths.rootPath relies on.
        checkPermissions(null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void initViews() {
        setTitleResource(R.string.grammar_detail);
        titleBar.getRightText().setVisibility(View.GONE);
        PlayerHelper.updateTranslateIcon(titleBar.getRightImg(), showTranslate);
        titleBar.getRightImg().setOnClickListener(this::onRightImgClicked);

        player = PlayerHelper.initPlayer(context, titleBar.getLeftImg(), player);
        PlayerHelper.initRecorder(recorder, StoragePaths.rootPath + "/temp_record/");
        // Each finished recording's path is stored as the tag of the current row's replay button.
        // That tag is the source and the emptiness check for later replay.
        recorder.setOnRecordListener(this::showRecordFile);

        loadGrammarDetail();
        PlayerHelper.startCountdown(true);
        svContainer.setOnScrollListener(scrollY -> onScrolled(scrollY));

    }

    /**
     * Flips the translation visibility of the already built views rather than rebuilding the
     * column.
     */
    private void onRightImgClicked(View view) {
        showTranslate = !showTranslate;
        PlayerHelper.updateTranslateIcon(titleBar.getRightImg(), showTranslate);
        // Child 0 of the scroll view is the column returned by createContentView.
        LinearLayout vgMain = (LinearLayout) svContainer.getChildAt(0);
        for (int i = 0; i < vgMain.getChildCount(); i++) {
            // tvVdTranslate is the top section's translation; llTscContainer holds one child per
            // sentence, each with its own tvVdCenTranslate.
            View tvVd = vgMain.findViewById(R.id.tvVdTranslate);
            if (tvVd != null) {
                tvVd.setVisibility(showTranslate ? View.VISIBLE : View.GONE);
            }
            LinearLayout llTsc = (LinearLayout) vgMain.findViewById(R.id.llTscContainer);
            if (llTsc != null) {
                for (int j = 0; j < llTsc.getChildCount(); j++) {
                    View vTscTranslate = llTsc.getChildAt(j).findViewById(R.id.tvVdCenTranslate);
                    if (vTscTranslate != null) {
                        vTscTranslate.setVisibility(showTranslate ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }

    }

    private void showRecordFile(File file) {
        recordHolder.getView(R.id.ivRecordPlay).setTag(file.getPath());
    }

    private void onScrolled(int scrollY) {
        PlayerHelper.resetTextStyle(tvTest);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while recording, so a recording can only be ended by a second tap on
        // its button.
        if (isRecording) {
            return;
        }
        View vgContainer = svContainer.findViewById(R.id.llGDCenter);
        // When this container's tag holds a player, that player handles back and the screen stays
        // open.
        if (vgContainer != null && vgContainer.getTag() instanceof SuperPlayerView) {
            ((SuperPlayerView) vgContainer.getTag()).onBackPressImpl();
            return;
        }
        // Hands the loaded detail map to the textbook navigation before the activity finishes.
        PlayerHelper.goBackToTextbook((Activity) context, detailData);
        super.onBackPressed();
    }

    @OnClick({R.id.tvTest})
    public void onViewClicked(View v) {
        if (v.getId() == R.id.tvTest) {
            // With empty text, the label gets the test style and hideTestTip resets it 5 s later.
            // Otherwise the tap opens TestActivity for this grammar id with type "GRAMMAR".
            if (ObjectUtil.isEmpty(tvTest.getText())) {
                PlayerHelper.setTestStyle(tvTest);
                handler.postDelayed(this::hideTestTip, 5000);
            } else {
                ActivityStarter.start(new Intent(context, TestActivity.class)
                        .putExtra("type", "GRAMMAR")
                        .putExtra("id", getIntent().getLongExtra("id", 0)));
            }
        }
    }

    private void hideTestTip() {
        PlayerHelper.resetTextStyle(tvTest);
    }

    private void loadGrammarDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("teachingMaterialId", getIntent().getLongExtra("id", 0));
        request("hiapp/chinese/word/grammarByMaterialId.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object result) {
                DataClass dc = (DataClass) result;
                onDataLoaded(dc);
            }

            public void onDataLoaded(DataClass dc) {
                // Kept in a field because back navigation and the share button both read it.
                detailData = (LinkedTreeMap<String, Object>) MapUtil.getMap(dc.object, "data");
                // The scroll view holds one child, so the old column is removed before the new one
                // is added.
                svContainer.removeAllViews();
                svContainer.addView(createContentView(GrammarDetailActivity.this.context, detailData));
                // These keys are added after the view is built; they go to the share button and to
                // the back navigation, which receive this same map.
                detailData.put("materialType", "GRAMMAR");
                detailData.put("shareId", MapUtil.getLong(detailData, "teachingMaterialId"));
                titleBar.getRightBar().addView(PlayerHelper.createShareButton(GrammarDetailActivity.this.context, detailData));
            }
        });
    }

    public View createContentView(Activity activity, LinkedTreeMap<String, Object> data) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout vgMain = new LinearLayout(activity);
        vgMain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vgMain.setOrientation(LinearLayout.VERTICAL);

        // The test entry shows only when "haveTest" is exactly "YES"; any other value, or none,
        // hides it.
        tvTest.setVisibility("YES".equals(MapUtil.getString(data, "haveTest")) ? View.VISIBLE : View.GONE);

        LinearLayout vgComprehensive = (LinearLayout) View.inflate(activity, R.layout.item_grammar_detail_top, null);
        vgMain.addView(vgComprehensive);
        topHolder = VoiceHolder.create(null, vgComprehensive);
        topHolder.setTag(com.bornsoft.haichinese.R.id.ivPlayVideo, "top");
        int videoAppId = MapUtil.getInt(data, "videoAppId");
        List<LinkedTreeMap<String, Object>> videoList = (List) MapUtil.getList(data, "videoList");

        TagFlowLayout tflWord = (TagFlowLayout) topHolder.getView(R.id.tflVocabularyDetail);
        // Builds per-character entries from the item's "pinYin" and "word", read below through
        // "characterPinYin" and "chineseCharacter".
        List<LinkedTreeMap<String, Object>> word = PlayerHelper.buildCharacterList((Object) data, "pinYin", "word");
        tflWord.setAdapter(new FlowTagAdapter<LinkedTreeMap<String, Object>>(word) {
            @Override
            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> value) {
                View vKind = inflater.inflate(R.layout.flow_item_trumpet_spell, parent, false);
                VoiceHolder h = VoiceHolder.create(null, vKind);
                h.setText(R.id.tvWordsSpell, MapUtil.getString(value, "characterPinYin"));
                h.setText(R.id.tvChineseCharacter, MapUtil.getString(value, "chineseCharacter"));
                h.setVisibility(com.bornsoft.haichinese.R.id.ivPlayTrumpet, View.GONE);
                return vKind;
            }
        });

        // The text is set either way, so a later toggle of translations has content to show.
        if (showTranslate) {
            topHolder.setVisibility(R.id.tvVdTranslate, View.VISIBLE);
        }
        topHolder.setText(R.id.tvVdTranslate, MapUtil.getString(data, "content"));

        LinearLayout vgCenter = (LinearLayout) View.inflate(activity, R.layout.item_vocabulary_detail_center, null);
        vgMain.addView(vgCenter);
        VoiceHolder centerHolder = VoiceHolder.create(null, vgCenter);

        TextView tvCenter = (TextView) centerHolder.getView(R.id.tvTscKind);
        tvCenter.setText(R.string.words_detail_example_read);
        // A down arrow marks the expanded state; toggleSentenceList swaps it.
        ViewUtil.setDrawable(tvCenter, R.drawable.ic_arrow_down, 16, 8, 5);
        centerHolder.setOnClickListener(R.id.tvTscKind, v -> toggleSentenceList(centerHolder, tvCenter, v));


        // One row per example sentence, in server order, all inside llTscContainer.
        List<LinkedTreeMap<String, Object>> chineseList = (List) MapUtil.getList(data, "chineseSentenceInfos");
        LinearLayout vgContainer = (LinearLayout) centerHolder.getView(R.id.llTscContainer);
        for (int i = 0; i < chineseList.size(); i++) {
            vgContainer.addView(createSentenceView(inflater, chineseList.get(i)));
        }

        List<LinkedTreeMap<String, Object>> dramaList = (List) MapUtil.getList(data, "tvDramaList");
        // With no dramas, no bottom section is added, a 30 dp spacer is shown instead, and only
        // the video list is set up.
        if (ObjectUtil.isEmpty(dramaList)) {
            centerHolder.setVisibility(R.id.vHeight30dp, View.VISIBLE);
            PlayerHelper.setupVideoList(this, titleBar, videoAppId, videoList, null, bottomHolder, topHolder, svContainer);
        } else {
            LinearLayout vgBottom = (LinearLayout) View.inflate(activity, R.layout.item_vocabulary_detail_bottom, null);
            vgMain.addView(vgBottom);
            bottomHolder = VoiceHolder.create(null, vgBottom);
            // Sets up the video list first, then the drama list with the two holders passed in
            // swapped order; only the drama call also receives this.dramaList.
            PlayerHelper.setupVideoList((GrammarDetailActivity) context, titleBar, videoAppId, videoList, null, bottomHolder, topHolder, svContainer);
            PlayerHelper.setupVideoList((GrammarDetailActivity) context, titleBar, videoAppId, dramaList, this.dramaList, topHolder, bottomHolder, svContainer);
            SuperPlayerView superPlayerView = (SuperPlayerView) bottomHolder.getView(com.bornsoft.haichinese.R.id.superPlayerView);
            TextView tvBottom = (TextView) bottomHolder.getView(R.id.tvTscKind);
            tvBottom.setText(R.string.interest_video);
            ViewUtil.setDrawable(tvBottom, R.drawable.ic_arrow_down, 16, 8, 5);
            // The header toggles the whole bottom panel; see toggleVideoPanel.
            bottomHolder.setOnClickListener(R.id.tvTscKind, v -> toggleVideoPanel(tvBottom, superPlayerView, v));
            bottomHolder.setOnClickListener(R.id.tvChangeLanguage, this::onChangeLanguageClicked);
        }

        return vgMain;
    }

    /**
     * Collapsing hides the sentence rows and shows an up arrow; expanding restores them with a
     * down arrow.
     */
    private static void toggleSentenceList(VoiceHolder centerHolder, TextView tvCenter, View v) {
        if (centerHolder.getView(R.id.llTscContainer).getVisibility() == View.VISIBLE) {
            centerHolder.setVisibility(R.id.llTscContainer, View.GONE);
            ViewUtil.setDrawable(tvCenter, R.drawable.ic_arrow_up, 16, 8, 5);

        } else {
            centerHolder.setVisibility(R.id.llTscContainer, View.VISIBLE);
            ViewUtil.setDrawable(tvCenter, R.drawable.ic_arrow_down, 16, 8, 5);
        }
    }

    private void toggleVideoPanel(TextView tvBottom, SuperPlayerView superPlayerView, View v) {
        //收起/展开 底部剧集
        if (bottomHolder.getView(com.bornsoft.haichinese.R.id.clPlayContainer).getVisibility() == View.VISIBLE) {
            bottomHolder.setVisibility(com.bornsoft.haichinese.R.id.clPlayContainer, View.GONE);
            bottomHolder.setVisibility(R.id.tvChangeLanguage, View.GONE);
            ViewUtil.setDrawable(tvBottom, R.drawable.ic_arrow_up, 16, 8, 5);
            // Collapsing the panel also pauses its player, so no video keeps playing out of sight.
            if (superPlayerView != null) {
                superPlayerView.onPause();
            }
        } else {
            bottomHolder.setVisibility(com.bornsoft.haichinese.R.id.clPlayContainer, View.VISIBLE);
            bottomHolder.setVisibility(R.id.tvChangeLanguage, View.VISIBLE);
            // Posted so the scroll runs after the newly visible panel has been laid out; scrolling
            // at once would stop short of it.
            svContainer.post(this::scrollToBottom);
            ViewUtil.setDrawable(tvBottom, R.drawable.ic_arrow_down, 16, 8, 5);
        }
    }

    private void scrollToBottom() {
        svContainer.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void onChangeLanguageClicked(View view) {
        // Nothing to choose from until dramaList has entries.
        if (ObjectUtil.isEmpty(dramaList)) {
            return;
        }
        PlayerHelper.showLanguageDialog(context, dramaList, bottomHolder, topHolder);
    }

    private View createSentenceView(LayoutInflater inflater, LinkedTreeMap<String, Object> sentence) {
        LinearLayout vKind = (LinearLayout) inflater.inflate(R.layout.item_tag_flow_layout_vd, null);
        final VoiceHolder h = VoiceHolder.create(null, vKind);
        TagFlowLayout tflSpell = (TagFlowLayout) h.getView(R.id.tflTsc);
        List<LinkedTreeMap<String, Object>> sentenceList = PlayerHelper.buildCharacterList((Object) sentence, "sentencePinYin", "chineseSentence");
        // The number of character entries in the sentence. Only the last entry gets the trumpet
        // layout and the voice hook; for 6 characters, positions 0 to 4 use flow_item and position
        // 5 uses flow_item_trumpet.
        final int kind = sentenceList.size();
        tflSpell.setAdapter(new FlowTagAdapter<LinkedTreeMap<String, Object>>(sentenceList) {

            @Override
            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> value) {
                LinearLayout vWord = (LinearLayout) LayoutInflater.from(GrammarDetailActivity.this.context).inflate(
                        position == kind - 1 ? R.layout.flow_item_trumpet : R.layout.flow_item, parent, false);
                VoiceHolder wordHolder = VoiceHolder.create(null, vWord);
                wordHolder.setText(R.id.tvWordsSpell, MapUtil.getString(value, "characterPinYin"));
                wordHolder.setText(R.id.tvChineseCharacter, MapUtil.getString(value, "chineseCharacter"));
                if (position == kind - 1) {
                    ImageView ivPlay = (ImageView) wordHolder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                    String fileId = MapUtil.getString(sentence, "voiceFileId");
                    // Its callback makes this row the current one through onTrumpetPlayed.
                    PlayerHelper.playVoice(GrammarDetailActivity.this.context, ivPlay, player, recordParams, "", fileId, false, success -> onTrumpetPlayed(h, success));
                }
                return vWord;
            }

        });

        if (showTranslate) {
            h.setVisibility(R.id.tvVdCenTranslate, View.VISIBLE);
        }
        h.setText(R.id.tvVdCenTranslate, MapUtil.getString(sentence, "translateContent"));
        h.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While one row records, touches on the other rows are consumed and ignored.
                if (isRecording && recordHolder != h) {
                    return true;
                }
                // Without record permission the touch is consumed and nothing starts.
                if (!PlayerHelper.checkRecordPermission(context)) {
                    return true;
                }

                // a tap on the record button starts recording, the next tap finishes it
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isRecording) {
                        recordStartTime = System.currentTimeMillis();
                        // Stops the previous row's playback in its current mode before this row
                        // becomes recordHolder.
                        controlPlayback(recordHolder, player, 0, playState);
                        recordHolder = h;
                        isRecording = true;
                        recordParams.put("isPressed", true);
                        // The file name comes from the sentence id, so sentence 42 always records
                        // to "my_record_42" and a new take replaces the old one.
                        recorder.setFileName("my_record_" + MapUtil.getInt(sentence, "id"));
                        ImageView iv = (ImageView) h.getView(R.id.ivRecordOn);
                        // isRecording is true here, so the tag is "pressed"; finishRecording
                        // clears it to "".
                        iv.setTag(285212671, isRecording ? "pressed" : "");
                        PlayerHelper.startRecordAnimation(iv);
                        recorder.start();
                    } else {
                        // Only reached on the recording row itself, because the first check blocks
                        // every other row.
                        finishRecording(recordStartTime);
                    }

                }
                // Every event is consumed, so the button gets no other click handling.
                return true;
            }
        });
        h.setOnClickListener(R.id.ivRecordPlay, v -> onRecordPlayClicked(h, v));
        return vKind;
    }

    private void onRecordPlayClicked(VoiceHolder h, View v) {
        // No replay while a recording is in progress.
        if (isRecording) {
            return;
        }
        // A second tap on the row already replaying its recording toggles playback: action 2
        // pauses a playing player, action 1 resumes it.
        if (recordHolder == h && playState == 2) {
            controlPlayback(recordHolder, player, player.getController().isPlaying() ? 2 : 1, 2);
        } else {
            // Rows without a recorded file ignore the tap.
            if (ObjectUtil.isEmpty(h.getView(R.id.ivRecordPlay).getTag())) {
                return;
            }
            // Stops the old row in both modes, voice (0) and recording (2), then moves
            // recordHolder to this row and replays its file. The stop clears the player tag, so
            // the next play loads the new file.
            controlPlayback(recordHolder, player, 0, 0);

            controlPlayback(recordHolder, player, 0, 2);
            recordHolder = h;
            controlPlayback(h, player, 1, 2);
        }
    }

    private void onTrumpetPlayed(VoiceHolder h, Object object) {
        // A voice clip on this row stops any replay on the previous row and makes this row
        // current.
        controlPlayback(recordHolder, player, 0, 2);
        recordHolder = h;
        playState = 1;
    }

    /**
     * action: 1 plays, 2 pauses, anything else stops.
     * playTimeState: 0 is the sentence voice, 2 is the recorded file.
     */
    private void controlPlayback(VoiceHolder h, SuperPlayerView player, int action, int playTimeState) {
        // With no current row or no player, nothing happens and playState keeps its value.
        if (h == null || player == null) {
            return;
        }
        if (action == 1) {
            if (playTimeState == 0) {
                // The sentence voice is played from the "fileId" in recordParams, which playVoice
                // shares.
                ImageView ivPlay = (ImageView) h.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                String fileId = MapUtil.getString(recordParams, "fileId");
                boolean isPlayQuestion = MapUtil.getBoolean(recordParams, "isPlayQuestion");
                PlayerHelper.playVoice(context, ivPlay, player, recordParams, "", fileId, isPlayQuestion, success -> onPrePlay(h, player, success));
            } else if (playTimeState == 2) {

                Object filePath = h.getView(R.id.ivRecordPlay).getTag();
                if (ObjectUtil.isEmpty(filePath)) {
                    return;
                }
                // An empty player tag means no model is loaded: the recorded file is loaded and
                // played, marking the tag "init". Otherwise the paused playback resumes, and the
                // icon and progress polling restart at once.
                if (ObjectUtil.isEmpty(player.getTag(285222757))) {
                    player.setTag(285222757, "init");
                    SuperPlayerModel model = new SuperPlayerModel();
                    model.appId = PlayerHelper.getAppId();
                    model.url = filePath.toString();
                    player.playWithModel(model, success -> onPlaySuccess(h, player, success));
                } else {

                    h.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                    handler.sendEmptyMessage(6666);
                    player.getController().resume();
                }
                // Registered on every replay so that the end-of-playback event stops this row.
                player.setIPlayStatusCallback(reason -> onPlayError(h, player, playTimeState, reason));
            }
        } else {
            // Modes 0 and 1 stop the voice clip; mode 2 resets the replay icon and stops progress
            // polling.
            if (playTimeState == 0 || playTimeState == 1) {
                PlayerHelper.stopVoice(0);
            } else if (playTimeState == 2) {
                h.setImageResource(R.id.ivRecordPlay, R.drawable.play);
                handler.removeMessages(6666);
            }
            // Pause (2) keeps the loaded model for resume; any other action clears the tag, zeroes
            // the progress bar and resets the player, so the next replay reloads the file.
            if (action == 2) {
                player.getController().pause();
            } else {
                player.setTag(285222757, "");
                h.setProgress(R.id.pbRecPlay, 0);
                PlayerHelper.resetPlayer(player);
                playState = -1;
            }
        }
        // Every call that gets past the early returns leaves playState equal to playTimeState,
        // including pause and stop.
        playState = playTimeState;
    }

    private void onPrePlay(VoiceHolder h, SuperPlayerView player, Object object) {
        if ("prePlay".equals(object)) {
            // The "prePlay" callback stops whatever was playing unless it was the sentence voice.
            // The current row is then taken from "pageHolder" in recordParams.
            if (playState != 0) {
                controlPlayback(h, player, 0, playState);
            }
            recordHolder = (VoiceHolder) recordParams.get("pageHolder");
        }
    }

    private void onPlaySuccess(VoiceHolder h, SuperPlayerView player, Object object) {
        // The isDestroyed check keeps a late success from touching the views of a closed screen;
        // success starts progress polling.
        if ("onSuccess".equals(object) && !isDestroyed()) {
            h.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
            handler.sendEmptyMessage(6666);
            PlayerHelper.resetPlayerSpeed(player);
        }
    }

    private void onPlayError(VoiceHolder h, SuperPlayerView player, int playTimeState, int reason) {
        // Only reason PLAY_EVT_PLAY_END stops and resets playback; other reasons are ignored.
        if (reason == TXLiveConstants.PLAY_EVT_PLAY_END) {
            controlPlayback(h, player, 0, playTimeState);
        }
    }

    @Override
    public void onPause() {
        // Pauses the current row in its current mode, and pauses both video sections, whenever the
        // screen leaves the foreground.
        controlPlayback(recordHolder, player, 2, playState);
        PlayerHelper.pauseVideo(topHolder);
        PlayerHelper.pauseVideo(bottomHolder);
        super.onPause();
    }

    private void finishRecording(long recordStartTime) {
        // Clears isRecording and stores false under "isPressed" in one step, so the tag below
        // becomes "".
        recordParams.put("isPressed", isRecording = false);
        recorder.stop();
        recordHolder.getView(R.id.ivRecordOn).setTag(285212671, isRecording ? "pressed" : "");

        // Whole seconds plus one, by integer division: 2500 ms gives 2 + 1 = "3s", and anything
        // under 1000 ms gives "1s".
        recordHolder.setText(R.id.tvRecordTime, ((System.currentTimeMillis() - recordStartTime) / 1000 + 1) + "s");
        recordHolder.setBackgroundResource(R.id.tvRecordTime, R.drawable.shape_oval_light_green_record);
    }

    // refreshes the progress bar of the recording being played back
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 6666: {
                    // Polling ends as soon as the mode leaves 2 or there is no player; each pass
                    // otherwise reschedules itself.
                    if (playState != 2 || player == null) {
                        return true;
                    }
                    recordHolder.setProgress(R.id.pbRecPlay, player.getCurrentPosition());
                    recordHolder.setMax(R.id.pbRecPlay, player.getDuration());
                    // A 10 ms delay gives about 100 progress updates per second during replay.
                    handler.sendEmptyMessageDelayed(6666, 10);
                    break;
                }
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        if (recorder != null) {
            // Stops an open recording and detaches the listener, so no file callback reaches this
            // screen after it closes.
            if (isRecording) recorder.stop();
            recorder.setOnRecordListener((RecordListener) null);
            recorder = null;
        }
        // Drops pending progress polls and the delayed hideTestTip.
        handler.removeCallbacksAndMessages(null);
        if (topHolder != null) {
            SuperPlayerView plTop = (SuperPlayerView) topHolder.getView(com.bornsoft.haichinese.R.id.superPlayerView);
            PlayerHelper.resetPlayer(plTop);
        }
        if (bottomHolder != null) {
            SuperPlayerView plBottom = (SuperPlayerView) bottomHolder.getView(com.bornsoft.haichinese.R.id.superPlayerView);
            PlayerHelper.resetPlayer(plBottom);
        }
        PlayerHelper.stopRecordBlink();
        PlayerHelper.startCountdown(false);
        // The shared sentence player is released after both section players have been reset.
        PlayerHelper.releasePlayer(player, true);
        PlayerHelper.release();
        super.onDestroy();
    }
}
