/*
 * Lets the user read aloud a text fetched from the server, record it with the shared
 * AudioRecorder, play back either the new local file or an earlier cloud file, and upload the
 * result so the caller receives its url and file id. Each release on the record image toggles
 * recording; the recorder's callback then tags the confirm button and puts the file path on the
 * play button. Playback state lives in view tags: the play button holds a local path as its plain
 * tag and a cloud file id under a keyed tag, and the player view keeps a keyed flag saying whether
 * a model is already loaded. Confirm requires a finished recording, gets an upload key from
 * AppUiHelper.uploadSign, then uploads and finishes with RESULT_OK on success.
 */
package com.frame.activity.self;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;

import com.tencent.rtmp.TXLiveConstants;
import java.io.File;

import unnamed.AppUiHelper;
import unnamed.AudioRecorder;
import unnamed.CollectionUtils;
import unnamed.DebugLog;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.PermissionListener;
import unnamed.RecordCallback;
import unnamed.StoragePaths;
import unnamed.UploadModel;
import unnamed.Uploader;
import unnamed.ViewUtils;

/**
 * 普通话录音
 */
public class MandarinRecordActivity extends BaseTitleActivity {
    @BindView(R.id.svMandarinRecord)
    ScrollView svMandarinRecord;
    @BindView(R.id.tvMandarinRecordContent)
    TextView tvMandarinRecordContent;
    @BindView(R.id.ivMandarinRecord)
    ImageView ivMandarinRecord;
    @BindView(R.id.ivRecordPlay)
    ImageView ivRecordPlay;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    /**
     * Fixed name, so every recording replaces the same file; the confirm handler rebuilds its path
     * as the storage dir plus this name plus ".mp3".
     */
    private final String recordName = "MandarinTest" + StoragePaths.nameSuffix;//录音文件名称
    /**
     * Shared recorder instance; onDestroy detaches this screen's callback and drops the reference.
     */
    private AudioRecorder recorder = AudioRecorder.getInstance();
    /**
     * True between the starting and stopping touches; it blocks Back and makes onDestroy stop the
     * recorder.
     */
    private boolean recording = false;

    private SuperPlayerView playerView;

    @Override
    public void onBackPressed() {
        // The screen cannot be closed mid-recording; the user has to stop recording first.
        if (recording) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandarin_record);
        initView();
        loadRecordText();
        // Storage permission is requested with no listener; record permission is checked
        // separately on every touch of the record image.
        requestPermission((PermissionListener) null,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void initView() {
        setTitleText("普通话录音");

        playerView = AppUiHelper.ensurePlayerView(activity, titleBar.getLeftImg(), playerView);
        // Paused at once, so playback begins only through setPlayState.
        playerView.getController().pause();

        String filePath = StoragePaths.dirPath + "/";
        AppUiHelper.setupRecorder(recorder, filePath);
        recorder.setFileName(recordName);
        // Each finished recording goes to showRecordedFile, which switches playback to the new
        // local file.
        recorder.setRecordCallback(this::showRecordedFile);

        // A cloud file id from the caller makes an earlier recording playable; a null or empty id
        // hides the play button.
        String recordFileId = getIntent().getStringExtra("recordFileId");
        boolean hasRecord = CollectionUtils.isNotEmpty(recordFileId);
        ViewUtils.setVisible(ivRecordPlay, hasRecord);
        // Keyed tag that setPlayState reads as the cloud file id.
        ivRecordPlay.setTag(285212671, recordFileId);
    }

    /**
     * Clears the cloud id and stores the local path, so the next fresh start plays this file; the
     * confirm button's tag marks that a recording exists, which onViewClicked checks before
     * uploading.
     */
    private void showRecordedFile(File file) {
        tvConfirm.setTag("record_one");
        ivRecordPlay.setTag(file.getPath());
        ivRecordPlay.setTag(285212671, "");
        ivRecordPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the passage to be read and shows the response's data string in the scrolling text.
     */
    private void loadRecordText() {
        loadData("hiapp/user/getLiveRecordingTxt.htm", null, new LoadingObserver(this, true) {
            @Override
            public void onResponse(Object value) {
                onHandleSuccess((DataClass) value);
            }

            public void onHandleSuccess(DataClass dataClass) {
                tvMandarinRecordContent.setText(JsonUtils.getString(dataClass.object, "data"));
            }
        });
    }

    /**
     * Only ACTION_UP acts, so each press-and-release toggles recording once; returning true
     * consumes every event.
     */
    @OnTouch({R.id.ivMandarinRecord})
    public boolean onViewTouch(View v, MotionEvent motionEvent) {
        // Without record permission the touch is swallowed and nothing changes.
        if (!AppUiHelper.checkRecordPermission(activity))
            return true;

        int id = v.getId();
        if (id == R.id.ivMandarinRecord && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (!recording) {
                recording = true;
                ivRecordPlay.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                // State 0 stops any playback and clears the player's loaded flag, so the next
                // start builds a new model and picks up the new recording.
                setPlayState(playerView, 0);
                // The keyed tag reads "pressed" while recording and is empty after stopping.
                ivMandarinRecord.setTag(285212671, recording ? "pressed" : "");
                AppUiHelper.startRecordBlink(ivMandarinRecord);
                recorder.startRecord();
            } else {
                recording = false;
                recorder.stopRecord();
                // The confirm button reappears here, but upload still needs the tag and file that
                // showRecordedFile provides.
                tvConfirm.setVisibility(View.VISIBLE);
                ivMandarinRecord.setTag(285212671, recording ? "pressed" : "");
            }
        }
        return true;
    }

    @OnClick({R.id.ivRecordPlay, R.id.tvConfirm})
    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.ivRecordPlay) {//播放录音
            // A playing player gets state 2 (pause); otherwise state 1 starts or resumes.
            boolean isPlaying = playerView.getController().isPlaying();
            setPlayState(playerView, isPlaying ? 2 : 1);
        } else if (id == R.id.tvConfirm) {
            String filePath = StoragePaths.dirPath + "/" + recordName + ".mp3";
            // The tag is set only in showRecordedFile, so upload needs a recording delivered on
            // this screen as well as the file on disk; otherwise a hint is shown.
            if (CollectionUtils.isEmpty(tvConfirm.getTag()) || !new File(filePath).exists())
                showToast(R.string.mandarin_record_hint);
            else
                AppUiHelper.uploadSign(activity, "718561",
                        url -> onConfirmed(filePath, url));
        }
    }

    /**
     * The signed key arrives as Object and is cast to String for the upload.
     */
    private void onConfirmed(String filePath, Object url) {
        uploadRecord((String) url, filePath);
    }

    //上传录音
    public void uploadRecord(String url, String filePath) {
        // The loading indicator stays up until MyUploadListener.onResult hides it; the key from
        // the sign step names the upload of the local mp3.
        showLoading();
        Uploader uploader = new Uploader(getApplicationContext(), "independence_android");
        uploader.setAppId(AppUiHelper.getTencentAppId());
        uploader.setListener(new MyUploadListener());
        UploadModel.UploadParams params = new UploadModel.UploadParams();
        params.key = url;
        params.filePath = filePath;
        uploader.upload(params);
    }

    /**
     * Receives upload progress and the final result for uploadRecord.
     */
    class MyUploadListener implements UploadModel.UploadListener {
        @Override
        public void onProgress(long current, long total) {
            // Integer percentage, e.g. 512 of 2048 bytes logs 25.
            DebugLog.debug("TEST", "uploadProgress= " + (int) (current * 100 / total));
        }

        @Override
        public void onResult(UploadModel.UploadResult result) {
            hideLoading();
            // Code 0 hands the uploaded url and cloud file id back to the caller and closes; any
            // other code shows the server message and keeps the screen open for another try.
            if (result.code == 0) {//上传成功
                Intent intent = new Intent();
                intent.putExtra("recordUrl", result.url);
                intent.putExtra("recordFileId", result.fileId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else
                showMessage(result.message);
        }
    }

    /**
     * State 1 starts or resumes, 2 pauses, and any other value (0 is used) stops playback and
     * clears the loaded flag so the next start builds a new model.
     */
    private void setPlayState(SuperPlayerView playerView, int state) {//控制播放状态
        String fileId = "";
        if (state == 1) {//开始播放
            // A cloud file id wins over a local path when both are set; with neither there is
            // nothing to play.
            if (ivRecordPlay.getTag(285212671) instanceof String)
                fileId = (String) ivRecordPlay.getTag(285212671);
            Object url = ivRecordPlay.getTag();
            if (CollectionUtils.isEmpty(url) && CollectionUtils.isEmpty(fileId))
                return;
            // Once the keyed flag is set, later starts only resume the loaded model.
            if (CollectionUtils.isEmpty(playerView.getTag(285222757))) {//首次播放需要初始化
                playerView.setTag(285222757, "init");
                SuperPlayerModel model = new SuperPlayerModel();
                model.appId = AppUiHelper.getTencentAppId();
                if (CollectionUtils.isNotEmpty(fileId)) {//云端数据
                    model.videoId = new SuperPlayerVideoId();
                    model.videoId.fileId = fileId;
                } else//本地数据
                    model.url = url.toString();
                // onPlayResult turns the icon to stop once playback succeeds.
                playerView.playWithModel(model, this::onPlayResult);
            } else {
                ivRecordPlay.setImageResource(R.drawable.stop);
                playerView.getController().resume();
            }
            // Re-registered on each start; event PLAY_EVT_PLAY_END stops playback and resets the player.
            playerView.setIPlayStatusCallback(i -> this.onPlayEvent(playerView, i));
        } else {//暂停或停止
            ivRecordPlay.setImageResource(R.drawable.play);
            // Pausing keeps the loaded model, so a later start resumes where it stopped.
            if (state == 2)
                playerView.getController().pause();
            else {
                playerView.setTag(285222757, "");
                AppUiHelper.stopPlayer(playerView);
            }
        }
    }

    private void onPlayResult(Object result) {
        // The isDestroyed check keeps the icon update away from a finished screen.
        if ("onSuccess".equals(result) && !isDestroyed()) {
            ivRecordPlay.setImageResource(R.drawable.stop);
        }
    }

    private void onPlayEvent(SuperPlayerView playerView, int i) {
        // At the end of playback the player is fully stopped, so the next tap reloads from the
        // start.
        if (i == TXLiveConstants.PLAY_EVT_PLAY_END) {
            setPlayState(playerView, 0);
        }
    }

    @Override
    public void onPause() {
        // Playback pauses whenever the screen leaves the foreground.
        if (playerView != null)
            playerView.getController().pause();
        AppUiHelper.stopVoiceIcon(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops a recording in progress and detaches the callback, so the shared recorder stops
        // calling into this destroyed screen.
        if (recorder != null) {
            if (recording) {
                recording = false;
                recorder.stopRecord();
            }
            recorder.setRecordCallback((RecordCallback) null);
            recorder = null;
        }
        AppUiHelper.releasePlayer(playerView, true);
        super.onDestroy();
    }
}
