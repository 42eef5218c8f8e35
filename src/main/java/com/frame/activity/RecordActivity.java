/*
 * Loads a teaching material's sentences from the server and shows each one as pinyin and character
 * tags, a translation line and a record row, so the user can record, replay and finally upload
 * every take. Sentence views are built on an IO thread and added to svRecord, and tapping a
 * sentence shows only that sentence's record row. A press and release on a record button starts or
 * stops the shared AudioRecorder, whose callback stores the file path under the sentence index in
 * filePaths. currentHolder and playState are shared by recording, sentence audio and recording
 * playback, and setPlayState starts, pauses or stops playback for a row. Finishing uploads the
 * files one at a time in filePaths order and then posts all the results in one request.
 */
package com.frame.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import unnamed.AudioRecorder;
import unnamed.AppUiHelper;
import unnamed.BottomSheetDialog;
import unnamed.CollectionUtils;
import unnamed.DebugLog;
import unnamed.DensityUtil;
import io.reactivex.schedulers.Schedulers;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.RecordCallback;
import unnamed.SimpleObserver;
import unnamed.StoragePaths;
import unnamed.TagAdapter;
import unnamed.UploadTask;
import unnamed.Uploader;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

public class RecordActivity extends BaseTitleActivity {
    /**
     * Flat list of every sentence across all recording groups; a sentence's index here is also its
     * row tag and its filePaths key, so this order must match the views built from it.
     */
    private List<LinkedTreeMap<String, Object>> sentences = new ArrayList<>();
    @BindView(R.id.svRecord)
    MyScrollView svRecord;
    /**
     * Recording groups returned by the server; only the first group's id is sent as dialogueId on
     * submit.
     */
    private List<LinkedTreeMap<String, Object>> recordings;
    /**
     * True between the release that starts a take and the release that stops it; while set, back,
     * finish, playback and switching rows are ignored.
     */
    private boolean recording = false;
    private long recordStartTime;
    private AudioRecorder recorder = AudioRecorder.getInstance();
    /**
     * Recorded file path per sentence index string; insertion order is kept, and re-recording a
     * sentence replaces its path without moving it, so uploads follow the order in which sentences
     * were first recorded.
     */
    private LinkedHashMap<String, String> filePaths = new LinkedHashMap<>();
    private boolean showTranslate = true;
    /**
     * Mode of currentHolder as last set by setPlayState: 0 for sentence audio and 2 for the user's
     * own recording; 1 is the start value and is also set when a sentence speaker starts.
     */
    private int playState = 1;
    /**
     * Shared with AppUiHelper's voice play; this class writes isPressed and reads fileId,
     * isPlayQuestion and pageHolder from it.
     */
    private HashMap<String, Object> playParams = new HashMap<>();
    private SuperPlayerView playerView;
    /**
     * Row whose record and play controls are active; saving a take, the progress loop and every
     * stop or pause act on it.
     */
    private ViewHolder currentHolder;
    // Refreshes the progress bar while a recording is playing
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 6666 reposts itself every 10 ms while a recording plays, copying the player
            // position and duration into the row's progress bar; setPlayState removes it on pause
            // or stop, and any other playState ends the loop.
            if (msg.what == 6666) {
                if (playState != 2 || playerView == null) return true;
                ViewHolder holder = currentHolder;
                holder.setProgress(R.id.pbRecPlay, playerView.getCurrentPosition());
                holder.setMax(R.id.pbRecPlay, playerView.getDuration());
                handler.sendEmptyMessageDelayed(6666, 10L);
            }
            return false;
        }
    });
    /**
     * One upload result per file, indexed by upload order rather than by sentence index.
     */
    private HashMap[] recordResults;
    /**
     * Walks the filePaths keys across the chained uploads; it is created in onViewClicked and
     * advanced once per upload.
     */
    private Iterator<String> keyIterator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initViews();
        // Storage permission is requested after the views are set up; the record permission is
        // checked on each record touch instead.
        requestPermission(null, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void initViews() {
        setTitleResource(R.string.record);

        // Tone toggle icon, inserted first in the title bar's right area; the eye image beside it
        // toggles translations.
        ImageView img = new ImageView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(22.0F), DensityUtil.dp2px(21.0F));
        lp.rightMargin = 30;
        img.setLayoutParams(lp);
        img.setPadding(3, 3, 3, 3);
        img.setImageResource(R.drawable.record_tone);
        img.setOnClickListener(this::toggleSpellViews);
        titleBar.getRightBar().addView(img, 0);
        titleBar.getRightText().setVisibility(View.GONE);
        AppUiHelper.setEyeIcon(titleBar.getRightImg(), showTranslate);
        titleBar.getRightImg().setOnClickListener(this::toggleTranslate);

        // Player and recorder are prepared before the text loads, so the sentence speakers and
        // record rows built later can use them; saved takes arrive through onRecordSaved.
        playerView = AppUiHelper.ensurePlayerView(activity, titleBar.getLeftImg(), playerView);
        AppUiHelper.setupRecorder(recorder, StoragePaths.appDir + "/temp_record/");
        recorder.setRecordCallback(this::onRecordSaved);
        loadRecordingText();
    }

    /**
     * Flips every word between its pinyin text and its tone image, deciding for each word from the
     * image's current visibility; it assumes child 0 of svRecord is the wrapper built by
     * createSentenceViews.
     */
    private void toggleSpellViews(View v) {
        LinearLayout ll = ((LinearLayout) svRecord.getChildAt(0));

        for (int i = 0; i < ll.getChildCount(); i++) {
            TagFlowLayout tfl = ll.getChildAt(i).findViewById(R.id.tflWordsRecord);
            for (int j = 0; j < tfl.getChildCount(); j++) {
                TextView textView = tfl.getChildAt(j).findViewById(R.id.tvWordsSpell);
                ImageView imageView = tfl.getChildAt(j).findViewById(R.id.ivSpell);
                if (imageView.getVisibility() == View.GONE) {
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Flips showTranslate and applies it to the eye icon and to every sentence's translation line.
     */
    private void toggleTranslate(View v) {
        showTranslate = !showTranslate;
        AppUiHelper.setEyeIcon(titleBar.getRightImg(), showTranslate);
        LinearLayout ll = ((LinearLayout) svRecord.getChildAt(0));
        for (int i = 0; i < ll.getChildCount(); i++) {
            TextView tv = ll.getChildAt(i).findViewById(R.id.tvTranslateRecord);
            tv.setVisibility(showTranslate ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Recorder callback: keys the file by the sentence index held as tvRecordTime's tag and puts
     * the path on the play button, which onPlayClicked needs before it will play. It relies on
     * currentHolder still being the row that started the take.
     */
    private void onRecordSaved(File file) {
        final ViewHolder holder = currentHolder;
        String id = holder.getView(R.id.tvRecordTime).getTag().toString();
        filePaths.put(id, file.getPath());
        holder.getView(R.id.ivRecordPlay).setTag(file.getPath());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while recording; the user must release the record button first.
        if (recording) return;
        super.onBackPressed();
    }

    private void loadRecordingText() {
        Map<String, Object> params = new HashMap<>();
        // A missing extra sends 0 as the material id.
        params.put("teachingMateriaId", getIntent().getLongExtra("teachingMaterialId", 0));
        request("hiapp/teachingMaterial/recordingText.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object result) {
                DataClass dc = (DataClass) result;
                // The sentence lists of all groups are joined in group order, so indexes run on
                // across groups; for example, groups of 3 and 2 sentences give indexes 0 to 4.
                recordings = (List<LinkedTreeMap<String, Object>>) JsonUtils.getValue(dc.object, "data");
                sentences.clear();
                for (int i = 0; i < recordings.size(); i++) {
                    List<LinkedTreeMap<String, Object>> sts =
                            (List<LinkedTreeMap<String, Object>>) JsonUtils.getValue(recordings.get(i), "chineseSentenceInfos");
                    sentences.addAll(sts);
                }
                showSentences(sentences);
            }
        });
    }

    private void showSentences(List<LinkedTreeMap<String, Object>> sts) {
        showLoading();
        // The whole sentence tree is built on an IO thread as one emission, then added to svRecord
        // on the main thread, which also hides the loading indicator.
        addDisposable(Observable.create(o -> buildSentences(sts, o)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver() {
                    @Override
                    public void onNext(Object v) {
                        addSentenceView((View) v);
                    }

                    private void addSentenceView(View v) {
                        hideLoading();
                        svRecord.addView(v);
                    }
                }));
    }

    private void buildSentences(List sentences, ObservableEmitter emitter) {
        emitter.onNext(createSentenceViews(activity, sentences));
    }

    /**
     * Builds one row per sentence: word tags with pinyin, character and tone image, the
     * translation line, and a record row appended last. Each row's tag is its index as a string,
     * which is later copied to the record row and used as the filePaths key.
     */
    public View createSentenceViews(Activity context, List<LinkedTreeMap<String, Object>> sts) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout sentenceWrap = new LinearLayout(context);
        sentenceWrap.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        sentenceWrap.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < sts.size(); i++) {
            final LinkedTreeMap<String, Object> child = sts.get(i);
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.item_record, null);
            final ViewHolder itemHolder = ViewHolder.create(null, ll);

            final TagFlowLayout tfl = itemHolder.getView(R.id.tflWordsRecord);
            List<Object> chineseCharacterInfos = (List<Object>) JsonUtils.getValue(child, "chineseCharacterInfos");
            List<LinkedTreeMap<String, Object>> clist = AppUiHelper.parsePinyinCharacters(child, "sentencePinYin", "chineseSentence");

            // Copy the tone of each matching character onto its pinyin entry
            int i0 = 0;
            // Two-pointer match: i0 moves on only when the characters agree, so pinyin entries
            // with no matching info are skipped without shifting the rest; for example, entries 你
            // 好 ！ against infos 你 好 give tones to the first two only.
            for (int i1 = 0; i1 < clist.size(); i1++) {
                if (i0 < chineseCharacterInfos.size()) {
                    if (TextUtils.equals(JsonUtils.getString(clist.get(i1), "chineseCharacter"),
                            JsonUtils.getString(chineseCharacterInfos.get(i0), "chineseCharacter"))) {
                        clist.get(i1).put("tone", JsonUtils.getInt(chineseCharacterInfos.get(i0), "tone"));
                        i0++;
                    }
                }
            }

            final int position = i;
            tfl.setAdapter(new TagAdapter<LinkedTreeMap<String, Object>>(clist) {

                @Override
                public View getView(FlowLayout parent, int pos, LinkedTreeMap<String, Object> lm) {
                    int size = clist.size();
                    View view = inflater.inflate(R.layout.flow_item_trumpet_spell, parent, false);
                    ViewHolder vh = ViewHolder.create(null, view);
                    vh.setText(R.id.tvWordsSpell, JsonUtils.getString(lm, "characterPinYin"));
                    vh.setText(R.id.tvChineseCharacter, JsonUtils.getString(lm, "chineseCharacter"));
                    int tone = JsonUtils.getInt(lm, "tone");
                    ImageView iv = view.findViewById(R.id.ivSpell);
                    iv.setImageResource(toneResource(tone));
                    // Only the last tag of a sentence gets the speaker, wired to that sentence's
                    // voiceFileId.
                    if (pos == size - 1) {
                        ImageView iconTrumpetSpeak = view.findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                        String fileId = JsonUtils.getString(child, "voiceFileId");
                        AppUiHelper.setupVoicePlay(activity, iconTrumpetSpeak, playerView, playParams, "",
                                fileId, false, this::onTrumpetPlay);
                    }
                    return view;
                }

                // When a sentence's audio starts, recording playback on the current row is
                // stopped, and this sentence row becomes current in mode 1.
                private void onTrumpetPlay(Object result) {
                    ViewHolder holder = itemHolder;
                    setPlayState(currentHolder, playerView, 0, 2);
                    currentHolder = holder;
                    playState = 1;
                }
            });

            tfl.setOnTagClickListener((view, position1, parent) ->
                    onTagClicked(sentenceWrap, position, view, position1, parent));

            itemHolder.setText(R.id.tvTranslateRecord, JsonUtils.getString(child, "translateContent"));
            itemHolder.setVisibility(R.id.tvTranslateRecord, View.VISIBLE);
            // Set before addRecordRow, which copies this tag into the record row.
            ll.setTag(String.valueOf(i));

            addRecordRow(JsonUtils.getInt(child, "id"), i, inflater, ll);
            ll.setOnClickListener(v -> onItemClicked(sentenceWrap, position, v));
            sentenceWrap.addView(ll);
        }
        return sentenceWrap;
    }

    private boolean onTagClicked(LinearLayout sentenceWrap, int position, View view, int position1, FlowLayout parent) {
        updateToneHighlight(sentenceWrap, position);
        return false;
    }

    private void onItemClicked(LinearLayout sentenceWrap, int position, View v) {
        updateToneHighlight(sentenceWrap, position);
    }

    /**
     * Shows the last child, the record row from addRecordRow, only for the tapped sentence and
     * hides it in all others; rows with three or fewer children are skipped. It is ignored while
     * recording so the active row stays visible.
     */
    private void updateToneHighlight(LinearLayout sentenceWrap, int position) {
        if (recording) return;
        for (int i = 0; i < sentenceWrap.getChildCount(); i++) {
            LinearLayout sentence = (LinearLayout) sentenceWrap.getChildAt(i);
            int count = sentence.getChildCount();
            if (count > 3) {
                ViewUtils.setVisible(sentence.getChildAt(count - 1), i == position);
                sentence.invalidate();
            }
        }
    }

    /**
     * The parameter named sentenceWrap is the single sentence row, not the wrapper; its index tag
     * is copied to tvRecordTime so onRecordSaved can find the sentence. The touch listener
     * consumes every event but acts only on ACTION_UP.
     */
    private void addRecordRow(int id, int position, LayoutInflater inflater, LinearLayout sentenceWrap) {
        final LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.item_common_record_pb, null);
        final ViewHolder holder = ViewHolder.create(null, ll);
        holder.setTag(R.id.tvRecordTime, sentenceWrap.getTag());
        holder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While recording, only the row being recorded may react, so another row can
                // neither start nor stop the take.
                if (recording && currentHolder != holder) return true;
                if (!AppUiHelper.checkRecordPermission(activity)) return true;
                // Each release toggles recording on or off
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!recording) {
                        recordStartTime = System.currentTimeMillis();

                        // Whatever the current row is playing is stopped before this row becomes
                        // current.
                        setPlayState(currentHolder, playerView, 0, playState);
                        currentHolder = holder;

                        recording = true;
                        playParams.put("isPressed", recording);
                        // The file name uses the sentence id, so re-recording the same sentence
                        // reuses the name.
                        recorder.setFileName("my_record_" + id);

                        ImageView view = (ImageView) holder.getView(R.id.ivRecordOn);
                        view.setTag(285212671, recording ? "pressed" : "");
                        AppUiHelper.startRecordBlink(view);
                        recorder.start();
                    } else {
                        stopRecording(recordStartTime);
                    }
                }
                return true;
            }
        });
        holder.setOnClickListener(R.id.ivRecordPlay, v -> onPlayClicked(holder, v));
        // At first only the first sentence shows its record row.
        ViewUtils.setVisible(ll, position == 0);
        sentenceWrap.addView(ll);
        sentenceWrap.invalidate();
    }

    /**
     * Replays a row's saved take. On the row already in recording mode, a tap pauses if playing
     * and resumes otherwise; any other row first stops the current row in both modes, then becomes
     * current and plays. A row with no saved path does nothing.
     */
    private void onPlayClicked(ViewHolder holder, View v) {
        if (recording) return;
        if (currentHolder == holder && playState == 2) {
            setPlayState(currentHolder, playerView, playerView.getController().isPlaying()
                    ? 2 : 1, 2);
        } else {
            Object path = holder.getView(R.id.ivRecordPlay).getTag();
            if (CollectionUtils.isEmpty(path)) return;
            setPlayState(currentHolder, playerView, 0, 0);
            setPlayState(currentHolder, playerView, 0, 2);

            currentHolder = holder;
            setPlayState(holder, playerView, 1, 2);
        }
    }

    // playPress: 1 plays, 2 pauses, anything else stops; playState: 0 sentence audio, 2 own recording
    private void setPlayState(ViewHolder currentHolder, SuperPlayerView playerView, int playPress, int playState) {
        // The parameters shadow the currentHolder, playerView and playState fields; apart from the
        // early returns, the last line writes the field, so afterwards the field equals the mode
        // passed in.
        if (currentHolder == null || playerView == null) return;
        ViewHolder holder = currentHolder;
        if (playPress == 1) {
            if (playState == 0) {
                ImageView iconTrumpetSpeak = holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                String fileId = JsonUtils.getString(playParams, "fileId");
                boolean isPlayQuestion = JsonUtils.getBoolean(playParams, "isPlayQuestion");
                AppUiHelper.setupVoicePlay(activity, iconTrumpetSpeak, playerView, playParams, "",
                        fileId, isPlayQuestion,
                        result -> onPrePlay(holder, playerView, result));
            } else if (playState == 2) {
                Object path = holder.getView(R.id.ivRecordPlay).getTag();
                if (CollectionUtils.isEmpty(path)) return;
                // An empty player tag means nothing is loaded, so the saved file is loaded and
                // played; otherwise the paused track is resumed. A full stop clears the tag, so
                // the next play reloads the file from the start.
                if (CollectionUtils.isEmpty(playerView.getTag(285222757))) {
                    playerView.setTag(285222757, "init");
                    SuperPlayerModel playerModel = new SuperPlayerModel();
                    playerModel.appId = AppUiHelper.getTencentAppId();
                    playerModel.url = path.toString();
                    playerView.playWithModel(playerModel,
                            result -> onPlaySuccess(holder, playerView, result));
                } else {
                    holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                    handler.sendEmptyMessage(6666);
                    playerView.getController().resume();
                }
                playerView.setIPlayStatusCallback(retCode ->
                        onPlayError(holder, playerView, playState, retCode));
            }
        } else {
            // On pause or stop, modes 0 and 1 reset the speaker icon, and mode 2 resets the play
            // icon and ends the progress loop.
            if (playState == 0 || playState == 1) {
                AppUiHelper.stopVoiceIcon(0);
            } else if (playState == 2) {
                holder.setImageResource(R.id.ivRecordPlay, R.drawable.play);
                handler.removeMessages(6666);
            }
            // A pause keeps the track loaded so a later play resumes it; a full stop clears the
            // loaded marker and the progress and stops the player.
            if (playPress == 2) {
                playerView.getController().pause();
            } else {
                playerView.setTag(285222757, "");
                holder.setProgress(R.id.pbRecPlay, 0);
                AppUiHelper.stopPlayer(playerView);
                this.playState = -1;
            }
        }
        this.playState = playState;
    }

    private void onPrePlay(ViewHolder holder, SuperPlayerView playerView, Object retCode) {
        // On "prePlay", whatever other mode is active is stopped and the row stored under "pageHolder"
        // becomes current.
        if ("prePlay".equals(retCode)) {
            int pstate = playState;
            if (pstate != 0) setPlayState(holder, playerView, 0, pstate);
            holder = (ViewHolder) playParams.get("pageHolder");
            currentHolder = holder;
        }
    }

    private void onPlaySuccess(ViewHolder holder, SuperPlayerView playerView, Object retCode) {
        // The isDestroyed check keeps a late success from touching views or restarting the
        // progress loop after the screen is gone.
        if ("onSuccess".equals(retCode) && !isDestroyed()) {
            holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
            handler.sendEmptyMessage(6666);
            AppUiHelper.resetPlayerSpeed(playerView);
        }
    }

    private void onPlayError(ViewHolder holder, SuperPlayerView playView, int playState, int retCode) {
        // Only status PLAY_EVT_PLAY_END triggers a stop, which resets this row's icon and progress.
        if (retCode == TXLiveConstants.PLAY_EVT_PLAY_END) setPlayState(holder, playView, 0, playState);
    }

    @OnClick(R.id.tvFinish)
    public void onViewClicked() {
        // Nothing is uploaded while recording or when no sentence has a file; otherwise the
        // iterator and result array are reset on each tap, the upload signature is fetched, and
        // the first upload starts.
        if (recording) return;
        if (CollectionUtils.isEmpty(filePaths)) {
            showToast(R.string.record_add_hint);
            return;
        }
        recordResults = new HashMap[filePaths.size()];
        keyIterator = filePaths.keySet().iterator();
        AppUiHelper.uploadSign(activity, "718562", this::uploadNextSentence);
    }

    /**
     * Starts only the first upload; each later one is started from the previous upload's success
     * callback.
     */
    private void uploadNextSentence(Object sign) {
        showLoading();
        if (keyIterator.hasNext()) {
            // Keys are sentence indexes as strings, so the same number picks both the file and the
            // sentence id.
            int index = ViewUtils.parseInt(keyIterator.next());
            uploadSentence(0, (String) sign, filePaths.get("" + index),
                    JsonUtils.getLong(sentences.get(index), "id"));
        }
    }

    /**
     * Uploads one file; index is its position in upload order and selects its recordResults slot.
     */
    public void uploadSentence(int index, String sign, String contentUrl, long id) {
        Uploader uploader = new Uploader(this.getApplicationContext(), "independence_android");
        uploader.setAppId(AppUiHelper.getTencentAppId());
        UploadTask.UploadListener listener = new UploadTask.UploadListener() {
            @Override
            public void onUploadProgress(long current, long total) {
                // Whole percent for the log; for example, 512 of 2048 bytes gives 25.
                int progress = (int) (current * 100 / total);
                DebugLog.log("TEST", "uploadProgress= " + progress);
            }

            @Override
            public void onUploadResult(UploadTask.UploadResult result) {
                if (result.code == 0) {
                    HashMap map = new HashMap();
                    map.put("sentenceId", id);
                    map.put("myRecordingUrl", result.url);
                    map.put("myRecordingFileId", result.fileId);
                    recordResults[index] = map;
                    // Chains the next file while fewer than filePaths.size() have finished, and
                    // after the last one submits all results with the first group's id. A failure
                    // shows the message and ends the chain, so the later files are not sent.
                    int nextIndex = index + 1;
                    if (nextIndex < filePaths.size()) {
                        if (keyIterator.hasNext()) {
                            int nextKey = ViewUtils.parseInt(keyIterator.next());
                            uploadSentence(nextIndex, sign, filePaths.get("" + nextKey),
                                    JsonUtils.getLong(sentences.get(nextKey), "id"));
                        }
                    } else {
                        hideLoading();
                        submitRecordings(JsonUtils.getLong(recordings.get(0), "id"), recordResults);
                    }
                } else {
                    showMessage(result.message);
                    hideLoading();
                }
            }
        };
        uploader.setListener(listener);
        UploadTask.UploadParams params = new UploadTask.UploadParams();
        params.folder = sign;
        params.path = contentUrl;
        uploader.upload(params);
    }

    /**
     * Posts every upload result in one JSON request; on success a bottom sheet confirms, and its
     * OK button closes the screen.
     */
    private void submitRecordings(Long id, HashMap[] recordResults) {
        Map<String, Object> params = new HashMap<>();
        params.put("recSentenceList", recordResults);
        params.put("dialogueId", id);
        params.put("recordingType", "DIALOGUE");
        requestJson("hiapp/recording/addBathV212.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object result) {
                DataClass dc = (DataClass) result;
                new BottomSheetDialog.BottomSheetBuilder(activity, R.layout.pv_common_hand,
                        this::fillSaveDialog)
                        .setAnimationStyle(R.style.AnimationBottomInOut).build().show();
            }

            private void fillSaveDialog(BottomSheetDialog dialog, ViewHolder holder, Object o) {
                ViewUtils.setText(holder.getView(R.id.tvDlgContent), ViewUtils.getString(activity, R.string.save_record_success));
                holder.setOnClickListener(R.id.tvDlgOk, v -> onSaveOkClick(dialog, v));
            }

            private void onSaveOkClick(BottomSheetDialog dialog, View v) {
                dialog.dismiss();
                RecordActivity.this.finish();
            }
        });
    }

    /**
     * Clears the recording flag before stopping so the other controls unlock, then shows the
     * length as whole seconds plus one; for example, 2500 ms gives 2 + 1 = 3s, and an instant tap
     * gives 1s.
     */
    private void stopRecording(long recordStartTime) {
        final HashMap<String, Object> params0 = playParams;
        recording = false;
        params0.put("isPressed", recording);
        recorder.stop();
        currentHolder.getView(R.id.ivRecordOn).setTag(285212671, recording ? "pressed" : "");
        long recordTime = (System.currentTimeMillis() - recordStartTime) / 1000 + 1;
        currentHolder.setText(R.id.tvRecordTime, recordTime + "s");
        currentHolder.setBackgroundResource(R.id.tvRecordTime, R.drawable.shape_oval_light_green_record);
    }

    @Override
    public void onPause() {
        // Pauses whatever the current row plays in its mode, leaving the track loaded.
        setPlayState(currentHolder, playerView, 2, playState);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The callback is cleared first, so onRecordSaved is no longer registered when an
        // unfinished take is stopped here.
        if (recorder != null) {
            recorder.setRecordCallback((RecordCallback) null);
            if (recording) {
                recorder.stop();
                recording = false;
            }
            recorder = null;
        }
        // Removing the messages ends the progress loop before the player is released; the
        // temporary record folder is cleared last.
        handler.removeCallbacksAndMessages(null);
        AppUiHelper.stopRecordBlink();
        AppUiHelper.releasePlayer(playerView, true);
        AppUiHelper.clearTempRecordDir();
        super.onDestroy();
    }

    /**
     * Tones 1 to 4 map to their images; any other value gives 0, so no tone image is shown.
     */
    private int toneResource(int tone) {
        switch (tone) {
            case 1:
                return R.drawable.tone1;
            case 2:
                return R.drawable.tone2;
            case 3:
                return R.drawable.tone3;
            case 4:
                return R.drawable.tone4;
            default:
                return 0;
        }
    }
}
