package unnamed;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * The app's one microphone recorder, shared through getInstance. It records through
 * {@link MediaRecorder} into outputPath + fileName + extension and hands the finished file to the
 * callback when recording stops, or to a callback set right after stop() (before the next init or
 * start), as some screens set theirs only then. The screens name its start and stop methods in
 * several ways; all of them do the same.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    private Context context;
    private AudioFormatType.Format format = AudioFormatType.Format.MP3;
    private Config config = new Config();
    private String outputPath = "";
    private String fileName = "record";
    private RecordCallback callback;
    private MediaRecorder mediaRecorder;
    private File recordingFile;
    /** The last file stopped, for a callback set right after stop(). */
    private File stoppedFile;
    /** Whether the callback took a file set right after stop(); such a one waits for the next. */
    private boolean callbackAfterStop;

    protected AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return Recorder.getInstance();
    }

    public void init(Context context, boolean showLog) {
        this.context = context == null ? null : context.getApplicationContext();
        stoppedFile = null;
    }

    public void setFormat(AudioFormatType.Format format) {
        this.format = format;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /** Directory the recordings go to; it is created when recording starts. */
    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /** Base name of the next recording, without extension. */
    public void setFileName(String name) {
        this.fileName = name;
    }

    public void setRecordName(String name) {
        setFileName(name);
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
        File file = stoppedFile;
        stoppedFile = null;
        callbackAfterStop = callback != null && file != null;
        if (callbackAfterStop) {
            callback.onResult(file);
        }
    }

    public void setCallback(RecordCallback callback) {
        setRecordCallback(callback);
    }

    public void setOnRecordListener(RecordListener listener) {
        setRecordCallback(listener);
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    /** Starts recording; a recording already running is finished first. */
    public void start() {
        if (mediaRecorder != null) {
            stop();
        }
        stoppedFile = null;
        File dir = new File(outputPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        recordingFile = new File(dir, fileName + format.getExtension());
        MediaRecorder recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context != null
                ? new MediaRecorder(context) : new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(config.sampleRate);
            recorder.setAudioChannels(config.channel);
            recorder.setOutputFile(recordingFile.getPath());
            recorder.prepare();
            recorder.start();
            mediaRecorder = recorder;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "recording failed to start", e);
            recorder.release();
            recordingFile = null;
        }
    }

    /** Stops recording and hands the file to the callback. */
    public void stop() {
        MediaRecorder recorder = mediaRecorder;
        if (recorder == null) {
            return;
        }
        mediaRecorder = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured; the file is still reported
            Log.w(TAG, "recording stopped without data", e);
        }
        recorder.release();
        if (callback != null && recordingFile != null && !callbackAfterStop) {
            callback.onResult(recordingFile);
        }
        stoppedFile = recordingFile;
    }

    public void startRecord() {
        start();
    }

    public void stopRecord() {
        stop();
    }

    public void startRecording() {
        start();
    }

    public void stopRecording() {
        stop();
    }

    /** Sample rate and channel count of the recordings. */
    public static class Config {
        private int sampleRate = 16000;
        private int channel = 1;

        public Config setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Config setChannel(int channel) {
            this.channel = channel;
            return this;
        }
    }
}
