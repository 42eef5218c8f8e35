/*
 * Lets the user record a spoken introduction, play back either that recording or an existing
 * remote audio, and upload the recording so its URL and file id go back to the caller. Each tap
 * released on the record image toggles the recorder. When a recording finishes, the callback
 * stores the local path on the play button's default tag and blanks its remote-id tag, so playback
 * then uses the new file. Confirm needs a finished recording. It fetches an upload signature, then
 * VodUploader sends the file. On success the activity returns RESULT_OK with the extras and
 * closes. Playback state lives in view tags on the play button and the player view.
 */
package com.frame.activity.self;

import android.Manifest.permission;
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
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;

import com.tencent.rtmp.TXLiveConstants;
import java.io.File;

import unnamed.AppUiHelper;
import unnamed.AudioRecorder;
import unnamed.CollectionUtils;
import unnamed.DataCallback;
import unnamed.DebugLog;
import unnamed.RecordCallback;
import unnamed.StoragePaths;
import unnamed.UploadModel;
import unnamed.VodUploader;
import unnamed.ViewUtils;

public class AudioIntroActivity extends BaseTitleActivity {
	/**
	 * The confirm step looks for this name with ".mp3" appended inside StoragePaths.recordDir.
	 */
	private final String fileName = "AudioIntro"+ StoragePaths.fileSuffix;
	/**
	 * Flipped on each tap release of the record image. It also blocks Back, and onDestroy uses it
	 * to stop an unfinished recording.
	 */
	private boolean recording = false;
	/**
	 * A shared instance from getInstance; onDestroy detaches its callback and drops this
	 * reference.
	 */
	private AudioRecorder recorder = AudioRecorder.getInstance();
	@BindView(R.id.svMandarinRecord) ScrollView svMandarinRecord;
	@BindView(R.id.ivMandarinRecord) ImageView ivMandarinRecord;
	@BindView(R.id.ivRecordPlay) ImageView ivRecordPlay;
	@BindView(R.id.tvConfirm) TextView tvConfirm;
	private SuperPlayerView player;

	@Override
	public void onBackPressed() {
		// Back is swallowed while recording, so the user has to tap again to stop before leaving.
		if (recording) return;
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_intro);
		initViews();
		// The null callback means nothing extra runs once the user answers the permission prompt.
		requestPermissions((DataCallback) null, new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE});
	}

	private void initViews() {
		setTitleText("音频介绍");
		player = AppUiHelper.ensurePlayerView(context, titleBar.getLeftImg(), player);
		// Paused right away so nothing plays until the play button asks for it.
		player.getController().pause();
		// The directory is set before the file name and callback, so the recorder knows where to
		// write before recording can start.
		AppUiHelper.setupRecorder(recorder, StoragePaths.recordDir+"/");
		recorder.setFileName(fileName);
		recorder.setCallback(file -> onRecordFinished(file));
		String fileId = getIntent().getStringExtra("introAudioFileId");
		// The play button starts visible only when the caller passed an existing remote file id.
		ViewUtils.setVisible(ivRecordPlay, CollectionUtils.isNotEmpty(fileId));
		// tag key 285212671 holds the remote file id of the intro audio
		ivRecordPlay.setTag(285212671, fileId);
	}

	/**
	 * The confirm button's tag marks that a recording finished, which confirm requires. Blanking
	 * the remote id makes setPlayState choose the local path.
	 */
	private void onRecordFinished(File file) {
		tvConfirm.setTag("record_one");
		ivRecordPlay.setTag(file.getPath());
		ivRecordPlay.setTag(285212671, "");
		ivRecordPlay.setVisibility(View.VISIBLE);
	}

	@OnTouch({R.id.ivMandarinRecord})
	public boolean onViewTouch(View view, MotionEvent event) {
		// Without record permission the touch is consumed and nothing else happens.
		if (!AppUiHelper.checkRecordPermission(context)) return true;
		switch (view.getId()) {
			case R.id.ivMandarinRecord:
				// Only ACTION_UP acts, so one full tap starts recording and the next one stops it.
				// Down and move events are consumed and ignored.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!recording) {
						recording = true;
						ivRecordPlay.setVisibility(View.GONE);
						tvConfirm.setVisibility(View.GONE);
						// Type 0 stops any playback and clears the player's start marker, so the
						// next play builds a fresh model for the new recording.
						setPlayState(player, 0);
						ivMandarinRecord.setTag(285212671, recording ? "pressed" : "");
						AppUiHelper.startRecordBlink(ivMandarinRecord);
						recorder.startRecording();
					} else {
						recording = false;
						recorder.stopRecording();
						// Confirm comes back at once, but the play button reappears only when the
						// recorder callback reports the finished file.
						tvConfirm.setVisibility(View.VISIBLE);
						ivMandarinRecord.setTag(285212671, recording ? "pressed" : "");
					}
				}
				break;
		}
		return true;
	}

	@OnClick({R.id.ivRecordPlay, R.id.tvConfirm})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.ivRecordPlay:
				// Toggles: if the player is playing, type 2 pauses it; otherwise type 1 starts or
				// resumes it.
				setPlayState(player, player.getController().isPlaying() ? 2 : 1);
				break;
			case R.id.tvConfirm:
				String filePath = StoragePaths.recordDir +"/"+ fileName +".mp3";
				// Both a finished recording in this session and the file on disk are needed. For
				// example, opening with only an existing remote id and tapping confirm shows the
				// toast.
				if (CollectionUtils.isEmpty(tvConfirm.getTag()) || !new File(filePath).exists()) {
					showToast("请先录制音频介绍");
					break;
				}
				// The signature arrives through the callback, which hands it on together with the
				// file path.
				AppUiHelper.uploadSign(context, "718563", o -> onUploadConfirmed(filePath, o));
				break;
		}
	}

	private void onUploadConfirmed(String filePath, Object object) {
		uploadIntro((String) object, filePath);
	}

	/**
	 * The loading indicator shown here is hidden in onResult, on both success and failure.
	 */
	public void uploadIntro(String sign, String filePath) {
		showLoading();
		VodUploader uploadManager = new VodUploader(getApplicationContext(), "independence_android");
		uploadManager.setAppId(AppUiHelper.getTencentAppId());
		uploadManager.setListener(new UploadModel.UploadListener() {
			@Override
			public void onProgress(long uploadSize, long totalSize) {
				// Whole percent, computed in long before the cast; for example 512 of 2048 bytes
				// gives 51200 / 2048 = 25.
				int progress = (int) (uploadSize * 100L / totalSize);
				DebugLog.log("TEST", "uploadProgress= "+ progress);
			}

			@Override
			public void onResult(UploadModel.UploadResult result) {
				hideLoading();
				// Code 0 is success. The file id goes back under the same extra key that initViews
				// reads.
				if (result.code == 0) {
					Intent intent = new Intent();
					intent.putExtra("introAudioUrl", result.url);
					intent.putExtra("introAudioFileId", result.fileId);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showMessage(result.message);
				}
			}
		});
		UploadModel.UploadRequest uploadRequest = new UploadModel.UploadRequest();
		uploadRequest.sign = sign;
		uploadRequest.filePath = filePath;
		uploadManager.upload(uploadRequest);
	}

	/**
	 * Type 1 plays or resumes, 2 pauses, and any other value stops playback and clears the start
	 * marker.
	 */
	private void setPlayState(SuperPlayerView view, int type) {
		if (type == 1) {
			// A missing or non-String tag counts as no remote id.
			String fileId = ivRecordPlay.getTag(285212671) instanceof String ? (String) ivRecordPlay.getTag(285212671) : "";
			Object filePath = ivRecordPlay.getTag();
			// When there is neither a local path nor a remote id, it returns without touching the
			// button or the player.
			if (CollectionUtils.isEmpty(filePath) && CollectionUtils.isEmpty(fileId)) return;
			// tag key 285222757 marks whether the player was already started with a model
			if (CollectionUtils.isEmpty(view.getTag(285222757))) {
				view.setTag(285222757, "init");
				SuperPlayerModel playerModel = new SuperPlayerModel();
				playerModel.appId = AppUiHelper.getTencentAppId();
				// A remote id wins over a local path. After a recording finishes the id tag is "",
				// so the local path is used.
				if (CollectionUtils.isNotEmpty(fileId)) {
					playerModel.videoId = new SuperPlayerVideoId();
					playerModel.videoId.fileId = fileId;
				} else {
					playerModel.url = filePath.toString();
				}
				// On a fresh start the button switches to the stop icon only when the callback
				// reports "onSuccess".
				view.playWithModel(playerModel, o -> onPlayStarted(o));
			} else {
				// On resume the model is already loaded, so the stop icon is set at once.
				ivRecordPlay.setImageResource(R.drawable.stop);
				view.getController().resume();
			}
			// Re-registered on every play request; event PLAY_EVT_PLAY_END returns the button to the stopped
			// state.
			view.setIPlayStatusCallback(i -> onPlayerEvent(view, i));
		} else {
			ivRecordPlay.setImageResource(R.drawable.play);
			if (type == 2) {
				view.getController().pause();
			} else {
				view.setTag(285222757, "");
				AppUiHelper.stopPlayer(view);
			}
		}
	}

	private void onPlayStarted(Object object) {
		// The destroyed check keeps a late start callback from touching views of a finished
		// activity.
		if ("onSuccess".equals(object) && !isDestroyed()) {
			ivRecordPlay.setImageResource(R.drawable.stop);
		}
	}

	private void onPlayerEvent(SuperPlayerView view, int i) {
		if (i == TXLiveConstants.PLAY_EVT_PLAY_END) {
			setPlayState(view, 0);
		}
	}

	@Override
	public void onPause() {
		if (player != null) player.getController().pause();
		AppUiHelper.stopVoiceIcon(0);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Stops an unfinished recording before detaching the callback, then drops the recorder
		// reference and releases the player.
		if (recorder != null) {
			if (recording) {
				recording = false;
				recorder.stopRecording();
			}
			recorder.setCallback((RecordCallback) null);
			recorder = null;
		}
		AppUiHelper.releasePlayer(player, true);
		super.onDestroy();
	}
}
