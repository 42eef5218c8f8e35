/*
 * Shows a pronunciation exercise one example per page. Each page has an image,
 * pinyin-over-character tags, an optional translation, a question audio button, a record button
 * and a playback button for the user's recording. loadExercise fetches a page and createItemView
 * builds its view. The current item's holder (viewHolder), playState, the recording flag and
 * stateMap are shared by the touch, click, player and handler callbacks. setPlayState is the
 * single place that starts, pauses or stops audio and updates icons and progress. Recording is
 * started and stopped on successive ACTION_UP events; the recorder's callback stores the file path
 * on the item so that playback can use it.
 */
package com.frame.activity;

import android.Manifest;
import android.app.Activity;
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
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveConstants;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUiHelper;
import unnamed.AudioRecorder;
import unnamed.CollectionUtils;
import unnamed.DataCallback;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecordCallback;
import unnamed.StoragePaths;
import unnamed.TagAdapter;
import unnamed.ViewHolder;

public class ExerciseActivity extends BaseTitleActivity {
    @BindView(com.bornsoft.haichinese.R.id.llContainer)
     LinearLayout llContainer;
    @BindView(R.id.ivPrePage)
     ImageView ivPrePage;
    @BindView(R.id.ivNextPage)
     ImageView ivNextPage;
    @BindView(R.id.tvProgress)
     TextView tvProgress;
    /**
     * 录音中为 true,此时阻止其他操作
     */
    private boolean recording = false;

    /**
     * Time the current recording started, in milliseconds. onRecordReleased uses it to show the
     * length.
     */
    private long pressStartTime;
    //记录语言播放状态
    private int playState = 1;//0题目语音 2录音回放
    /**
     * One player shared by question audio and recording playback. setPlayState tells the two apart
     * through playState.
     */
    private SuperPlayerView playerView;
    private AudioRecorder recorder = AudioRecorder.getInstance();
    /**
     * Holder of the item that owns the current audio or recording. It is reassigned when another
     * item's audio takes over or a new page is built.
     */
    private ViewHolder viewHolder;
    /**
     * The page currently shown. loadExercise changes it only after a page is loaded successfully.
     */
    private int pageNumber = 1;
    /**
     * Shared by the eye toggle and createItemView, so a newly built page keeps the current choice.
     */
    private boolean showTranslate = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        initView();
        checkPermissions((DataCallback) null, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

    }

    protected void initView() {
        String typeFullName = getIntent().getStringExtra("typeFullName");
        setTitleText(CollectionUtils.isEmpty(typeFullName) ? getString(R.string.exercise_title) : typeFullName);

        // The right text button is hidden; the right image serves as the translation toggle
        // instead.
        final TextView rightBtn = titleBar.getRightText();
        rightBtn.setVisibility(View.GONE);

        AppUiHelper.setEyeIcon(titleBar.getRightImg(), showTranslate);
        titleBar.getRightImg().setOnClickListener(v -> {
            showTranslate = !showTranslate;
            AppUiHelper.setEyeIcon(titleBar.getRightImg(), showTranslate);
            if (viewHolder != null) {
                // Only the current item's translation view is updated here. New pages read
                // showTranslate when they are built.
                viewHolder.setVisibility(R.id.tvVdTranslate, showTranslate ? View.VISIBLE : View.GONE);
            }
        });

        playerView = AppUiHelper.ensurePlayerView(context, titleBar.getLeftImg(), playerView);
        AppUiHelper.setupRecorder(recorder, StoragePaths.BASE_DIR + "/temp_record/");
        // When a recording is saved, its path is attached to the current item's playback button.
        recorder.setCallback(file -> bindRecordFile(file));

        loadExercise(pageNumber);
    }

    private void bindRecordFile(File file) {
        // The path stored as this view's tag is what togglePlay and setPlayState read to decide
        // whether there is anything to play.
        viewHolder.getView(R.id.ivRecordPlay).setTag(file.getPath());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a recording is in progress, so the recorder is never left running
        // by this key.
        if (recording) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The pageNumber inside the observer is this parameter, not the field. The field is set to it
     * once the page is shown.
     */
    private void loadExercise(int pageNumber) {
        Map<String, Object> params = new HashMap<>();
        // If the "id" extra is missing, 0 is sent as the material type.
        params.put("teachingMaterialTypeId", getIntent().getLongExtra("id", 0));
        params.put("pageNumber", pageNumber);
        request("hiapp/pronounce/examples.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object obj) {
                handleExerciseResult((DataClass) obj);
            }

            void handleExerciseResult(DataClass dataClass) {
                LinkedTreeMap rootMap = (LinkedTreeMap) JsonUtils.getValue(dataClass.object, "data");
                List<LinkedTreeMap<String, Object>> dataList = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(rootMap, "dataList");
                int totalCount = JsonUtils.getInt(rootMap, "totalCount");

                if (CollectionUtils.hasItems(dataList)) {
                    // totalCount is compared with the page number, so it is treated as a page
                    // count, and only the first entry of dataList is shown. With totalCount 10 and
                    // page 10, the progress reads "10/10" and the next arrow is hidden.
                    if (pageNumber <= totalCount) {
                        ExerciseActivity.this.pageNumber = pageNumber;
                        llContainer.removeAllViews();
                        llContainer.addView(createItemView(ExerciseActivity.this.context, dataList.get(0)));
                        tvProgress.setText(pageNumber + "/" + totalCount);
                        // INVISIBLE keeps the arrows' space in the layout while making the first
                        // and last pages impossible to step past.
                        ivPrePage.setVisibility(pageNumber == 1 ? View.INVISIBLE : View.VISIBLE);
                        ivNextPage.setVisibility(pageNumber == totalCount ? View.INVISIBLE : View.VISIBLE);
                    }
                } else {
                    // An empty list for any page closes the screen.
                    showToast(R.string.no_exercise);
                    finish();
                }

            }

        });

    }

    @OnClick({R.id.ivPrePage, R.id.ivNextPage})
    public void onViewClicked(View view) {
        // Paging is blocked while recording, because the page's views are about to be replaced.
        if (recording) {
            return;
        }
        // Fully stops whatever is playing (actionType 0) before the request, so no callback keeps
        // updating a view that is being removed.
        setPlayState(viewHolder, playerView, 0, playState);
        switch (view.getId()) {
            case R.id.ivNextPage:
                loadExercise(pageNumber + 1);
                break;
            case R.id.ivPrePage:
                loadExercise(pageNumber - 1);
                break;
        }
    }


    /**
     * 创建一个item holder
     */
    private View createItemView(Activity activity, LinkedTreeMap<String, Object> earItem) {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        View itemView = View.inflate(activity, R.layout.item_exercise, null);
        final ViewHolder holder = ViewHolder.createViewHolder(null, itemView);
        // The new item becomes the current holder right away. The eye toggle and the recorder
        // callback act on it from then on.
        viewHolder = holder;

        //计算好的16:9的顶部视频
        AppUiHelper.setViewHeight(holder.getView(R.id.ivVdTop), AppUiHelper.calcRemainingWidth(20, (float) 9 / 16));


        ImageLoaderUtil.loadRoundCorner(context, JsonUtils.getString(earItem, "imgUrl"), (ImageView) holder.getView(R.id.ivVdTop), 8);
        // The item's pinyin and title are split into per-character entries. Each entry becomes one
        // tag with its pinyin above the character.
        List<LinkedTreeMap<String, Object>> questions = AppUiHelper.parsePinyinCharacters(earItem, "pinYin", "title");
        //创建adapter
        TagAdapter<LinkedTreeMap<String, Object>> mAdapter = new TagAdapter<LinkedTreeMap<String, Object>>(questions) {

            @Override
            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> t) {
                View tagView = inflater.inflate(R.layout.flow_item_no_trumpet_spell, parent, false);
                ViewHolder tv = ViewHolder.createViewHolder(null, tagView);
                tv.setText(R.id.tvWordsSpell, JsonUtils.getString(t, "characterPinYin"));
                tv.setText(R.id.tvChineseCharacter, JsonUtils.getString(t, "chineseCharacter"));
                return tagView;
            }
        };
        TagFlowLayout flowLayout = holder.getView(R.id.tflExercise);
        flowLayout.setAdapter(mAdapter);

        // Only these four language names pick a translation field. For any other language, the
        // translation view keeps the text from the layout.
        if ("ENGLISH".equals(AppUiHelper.getLanguageEnumName())) {
            holder.setText(R.id.tvVdTranslate, JsonUtils.getString(earItem, "englishTranslate"));
        } else if ("JAPANESE".equals(AppUiHelper.getLanguageEnumName())) {
            holder.setText(R.id.tvVdTranslate, JsonUtils.getString(earItem, "japaneseTranslate"));
        } else if ("KOREAN".equals(AppUiHelper.getLanguageEnumName())) {
            holder.setText(R.id.tvVdTranslate, JsonUtils.getString(earItem, "koreanTranslate"));
        } else if ("THAI".equals(AppUiHelper.getLanguageEnumName())) {
            holder.setText(R.id.tvVdTranslate, JsonUtils.getString(earItem, "thaiTranslate"));
        }
        holder.setVisibility(R.id.tvVdTranslate, showTranslate ? View.VISIBLE : View.GONE);
        //播放按钮
        if (CollectionUtils.isNotEmpty(JsonUtils.getString(earItem, "voiceFileId"))) {
            final String url = JsonUtils.getString(earItem, "voiceFileId");
            final ImageView playView = holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
            AppUiHelper.setupVoicePlay(context, playView, playerView, null, "", url, false,
                    obj -> resetPlayer(holder, obj));
        }

        // The listener consumes every touch event, but it acts only on ACTION_UP. The first tap
        // starts recording and the next tap stops it.
        holder.setOnTouchListener(R.id.ivRecordOn, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ImageView imgRecordOn = holder.getView(R.id.ivRecordOn);
                //当录音时,如果viewHolder != holder表示处于点击其他Item的控件,应该阻止事件继续向下传播
                if (recording && viewHolder != holder) {
                    return true;
                }

                // The permission is checked on every touch. Without it the event is consumed and
                // nothing happens.
                if (!AppUiHelper.checkRecordPermission(context)) {
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    //第一次按下录音键,将状态还原为不播放,不播放Question音频;让其开始录音
                    if (!recording) {
                        pressStartTime = System.currentTimeMillis();
                        // Any current playback is fully stopped before recording starts.
                        setPlayState(viewHolder, playerView, 0, playState);
                        viewHolder = holder;
                        stateMap.put("isPressed", recording = true);
                        // The file name includes the item's id, so each exercise item gets its own
                        // recording name.
                        recorder.setFileName("my_record_" + JsonUtils.getInt(earItem, "id"));
                        //285212671 为录音按钮按下状态的tag key
                        imgRecordOn.setTag(285212671, recording ? "pressed" : "");
                        AppUiHelper.startRecordBlink(imgRecordOn);
                        recorder.startRecord();
                    } else {
                        // A second ACTION_UP while recording stops the recording and shows its
                        // length.
                        onRecordReleased(pressStartTime);
                    }
                }

                return true;
            }
        });

        //播放记录
        holder.setOnClickListener(R.id.ivRecordPlay, v -> togglePlay(holder, v));

        return itemView;

    }


    /**
     * Callback given to setupVoicePlay. It stops recording playback on the previous holder, makes
     * this item current and resets playState to 1.
     */
    private void resetPlayer(ViewHolder holder, Object obj) {
        setPlayState(viewHolder, playerView, 0, 2);
        viewHolder = holder;
        playState = 1;
    }

    /**
     * Plays, pauses or resumes this item's recording. It is blocked while recording.
     */
    private void togglePlay(ViewHolder holder, View v) {
        if (recording) {
            return;
        }
        //正在播放的是当前图标,则执行暂停和播放操作
        if (viewHolder == holder && playState == 2) {
            // For the current item in playback state: a playing player is paused (actionType 2)
            // and a paused one is resumed (actionType 1).
            setPlayState(viewHolder, playerView, playerView.getController().isPlaying() ? 2 : 1, 2);
        } else {//重置之前的 切换至当前的录音
            Object filePath = holder.getView(R.id.ivRecordPlay).getTag();
            if (CollectionUtils.isEmptyObject(filePath)) {
                return;
            }
            // Otherwise the old item's question audio and recording playback are both stopped.
            // Then this item becomes current and its recording is played. For example, a first tap
            // after recording plays from the start, the next tap pauses, and a third tap resumes.
            setPlayState(viewHolder, playerView, 0, 0);
            setPlayState(viewHolder, playerView, 0, 2);
            viewHolder = holder;
            setPlayState(viewHolder, playerView, 1, 2);
        }
    }

    /**
     * actionType 1 plays; actionType 2 pauses; any other value, such as 0, stops and resets.
     * playerState 0 selects question audio and 2 selects recording playback. playState always ends
     * equal to playerState. The method does nothing when holder or player is null.
     */
    private void setPlayState(ViewHolder holder, SuperPlayerView superPlayerView, int actionType, int playerState) {
        if (holder == null || superPlayerView == null) {
            return;
        }
        if (actionType == 1) {
            if (playerState == 0) {//播放问题语音
                ImageView playView = holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                // The question audio's URL and flag come from stateMap, which the voice-play setup
                // shares.
                String url = JsonUtils.getString(stateMap, "fileId");
                boolean isPlayQuestion = JsonUtils.getBoolean(stateMap, "isPlayQuestion");
                AppUiHelper.setupVoicePlay(context, playView, superPlayerView, stateMap, "", url, isPlayQuestion,
                        obj -> onPrePlayCallback(holder, superPlayerView, obj));
            } else if (playerState == 2) {
                Object filePath = holder.getView(R.id.ivRecordPlay).getTag();
                // No recorded file means nothing to play.
                if (CollectionUtils.isEmptyObject(filePath)) {
                    return;
                }
                //285222757 为播放器是否已初始化的tag key
                if (CollectionUtils.isEmptyObject(superPlayerView.getTag(285222757))) {
                    superPlayerView.setTag(285222757, "init");
                    SuperPlayerModel model = new SuperPlayerModel();
                    model.appId = AppUiHelper.getTencentAppId();
                    model.url = filePath.toString();
                    superPlayerView.playWithModel(model, obj -> onPlaySuccess(holder, superPlayerView, obj));
                } else {
                    holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
                    progressHandler.sendEmptyMessage(6666);
                    superPlayerView.getController().resume();
                }
                // The status callback is replaced on every play so that the end event stops the
                // right holder and state.
                superPlayerView.setIPlayStatusCallback(retCode -> onPlayerEvent(holder, superPlayerView, playerState, retCode));
            }
        } else {
            // Icons are reset first: question audio through stopVoiceIcon, recording playback by
            // showing the play icon and ending the progress loop.
            if (playerState == 0 || playerState == 1) {
                AppUiHelper.stopVoiceIcon(0);
            } else if (playerState == 2) {
                holder.setImageResource(R.id.ivRecordPlay, R.drawable.play);
                progressHandler.removeMessages(6666);
            }

            if (actionType == 2) {
                superPlayerView.getController().pause();
            } else {
                // A full stop clears the loaded marker, so the next play loads the file again from
                // the start instead of resuming.
                superPlayerView.setTag(285222757, "");
                holder.setProgress(R.id.pbRecPlay, 0);
                AppUiHelper.stopPlayer(superPlayerView);
                playState = -1;
            }
        }
        playState = playerState;

    }

    /**
     * 播放前缓冲的回调函数
     */
    private void onPrePlayCallback(ViewHolder holder, SuperPlayerView superPlayerView, Object obj) {
        // The holder and player arguments are only used to stop the other kind of audio.
        if ("prePlay".equals(obj)) {
            if (playState != 0) {
                setPlayState(holder, superPlayerView, 0, playState);
            }
            // Takes the holder stored under "pageHolder" in stateMap as the current item.
            viewHolder = (ViewHolder) stateMap.get("pageHolder");
        }
    }

    private void onPlaySuccess(ViewHolder holder, SuperPlayerView instance, Object obj) {
        // The activity is checked so a late success callback does not touch views or start the
        // progress loop after destroy.
        if ("onSuccess".equals(obj) && !isDestroyed()) {
            holder.setImageResource(R.id.ivRecordPlay, R.drawable.stop);
            progressHandler.sendEmptyMessage(6666);
            AppUiHelper.resetPlayerSpeed(instance);
        }

    }

    /**
     * 播放onPlayEvent事件监听回调
     */
    private void onPlayerEvent(ViewHolder holder, SuperPlayerView instance, int playerState, int retCode) {
        //播放结束事件处理
        if (retCode == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // On play end a full stop (actionType 0) follows, which resets the icon and progress
            // bar and clears the loaded marker.
            setPlayState(holder, instance, 0, playerState);
        }
    }


    /**
     * 录音结束的回调函数
     */
    private void onRecordReleased(long recordRawTime) {

        // The flag is cleared before the recorder stops, so the other handlers stop blocking from
        // this point.
        stateMap.put("isPressed", recording = false);
        recorder.stopRecord();
        viewHolder.getView(R.id.ivRecordOn).setTag(285212671, recording ? "pressed" : "");
        // Integer seconds plus one: 2500 ms shows "3s", and 900 ms shows "1s".
        viewHolder.setText(R.id.tvRecordTime, (System.currentTimeMillis() - recordRawTime) / 1000 + 1 + "s");
        viewHolder.setBackgroundRes(R.id.tvRecordTime, R.drawable.shape_oval_light_green_record);

    }

    /**
     * Message 6666 drives a progress loop every 10 ms. It reschedules itself only while playState
     * is 2 and the player exists, so any other state ends the loop.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
          @Override
          public boolean handleMessage(Message msg) {
              if (msg.what == 6666) {
                  if (playState == 2 && playerView != null) {
                      viewHolder.setProgress(R.id.pbRecPlay, playerView.getCurrentPosition());
                      // The maximum is refreshed on each tick along with the position.
                      viewHolder.setMax(R.id.pbRecPlay, playerView.getDuration());
                      progressHandler.sendEmptyMessageDelayed(6666, 10);
                  }
                  return true;
              }
              return false;
          }
      }

    );

    /**
     * Shared with AppUiHelper's voice-play setup. The keys used here are "isPressed", "fileId",
     * "isPlayQuestion" and "pageHolder".
     */
    public HashMap<String, Object> stateMap = new HashMap<>();


    @Override
    public void onPause() {
        // Playback is paused (actionType 2) rather than stopped, so the state and loaded file are
        // kept.
        setPlayState(viewHolder, playerView, 2, playState);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            // The callback is detached before stopping, so bindRecordFile is no longer reachable
            // through the recorder once this screen goes away.
            recorder.setCallback((RecordCallback) null);
            if (recording) {
                recorder.stopRecord();
                recording = false;
            }
            recorder = null;
        }
        // Pending progress ticks are dropped so they cannot reach views after destroy.
        progressHandler.removeCallbacksAndMessages(null);
        AppUiHelper.stopRecordBlink();

        AppUiHelper.releasePlayer(playerView, true);

        AppUiHelper.clearTempRecordDir();
        super.onDestroy();

    }
}
