/*
 * Sends a local file with a signature, the app id and a custom key as a multipart form to the
 * upload method on the app's server, through the app's own OkHttp client, and turns the JSON
 * answer into an UploadResult. The call is queued, so upload returns at once; progress comes from
 * ProgressBody while the body is written, and every outcome, including a missing file, an HTTP
 * error or an unreadable answer, goes through deliver. All callbacks are posted to the main thread
 * and go to whichever listener is set when they run, so setAppId and setListener belong before
 * upload.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.frame.httputils.OkHttpUtil;
import com.frame.httputils.RequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads a recorded file to the media store, standing in for the video service's upload client:
 * the file goes as multipart form data, with the signature the app got from
 * hiapp/tencent/uploadSign.htm, to hiapp/vod/upload.htm on the app's server (RequestBuilder's
 * base URL). The answer is {"code":0,"message":...,"data":{"fileId":...,"url":...}}. Progress and
 * result reach the listener on the main thread.
 */
public class Uploader {
    static final String UPLOAD_METHOD = "hiapp/vod/upload.htm";

    /**
     * Progress and results come from OkHttp's threads; posting through this handler puts every
     * listener call on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The app's own client: its session, its headers and the server setting. */
    private final OkHttpClient client = OkHttpUtil.getInstance().mOkHttpClient.client();
    private final String customKey;
    /**
     * Stays 0 unless setAppId is called, and is then sent as "0".
     */
    private int appId;
    /**
     * Read when each posted callback runs, not when it is posted, so replacing or clearing the
     * listener mid-upload affects callbacks already queued.
     */
    private UploadModel.UploadListener listener;

    public Uploader(Context context, String customKey) {
        this.customKey = customKey;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setListener(UploadModel.UploadListener listener) {
        this.listener = listener;
    }

    public void setListener(UploadTask.UploadListener listener) {
        // Wraps the recording screen's listener in the UploadModel form; passing null clears the
        // listener.
        this.listener = listener == null ? null : new UploadModel.UploadListener() {
            @Override
            public void onProgress(long uploadBytes, long totalBytes) {
                listener.onUploadProgress(uploadBytes, totalBytes);
            }

            @Override
            public void onResult(UploadModel.UploadResult result) {
                // The cast holds because deliver always builds an UploadTask.UploadResult.
                listener.onUploadResult((UploadTask.UploadResult) result);
            }
        };
    }

    public void upload(UploadModel.UploadParams params) {
        upload(params.key, params.filePath);
    }

    public void upload(UploadTask.UploadParams params) {
        // The folder field carries the signature and path the file to send.
        upload(params.folder, params.path);
    }

    protected void upload(String sign, String filePath) {
        File file = filePath == null ? null : new File(filePath);
        // A null path or anything that is not a regular file (missing, a directory) gives code -1
        // on the main thread, and no request is made.
        if (file == null || !file.isFile()) {
            deliver(-1, "file not found: " + filePath, null, null);
            return;
        }
        // A null sign or customKey is sent as an empty field, so the form always has all four
        // parts.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sign", sign == null ? "" : sign)
                .addFormDataPart("appId", String.valueOf(appId))
                .addFormDataPart("customKey", customKey == null ? "" : customKey)
                .addFormDataPart("file", file.getName(), new ProgressBody(file))
                .build();
        RequestBuilder.RequestObject object = new RequestBuilder.RequestObject();
        object.method = UPLOAD_METHOD;
        // With no map the URL is built from the method alone.
        object.map = null;
        Request request = new Request.Builder().url(RequestBuilder.build(object)).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure gives code -1 with the exception's message, which may be null.
                deliver(-1, e.getMessage(), null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check; a response without a body
                // reads as "".
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes the code: a 500 answer gives code 500 and message
                    // "HTTP 500".
                    deliver(response.code(), "HTTP " + response.code(), null, null);
                    return;
                }
                try {
                    // Text that is not a JSON object throws a RuntimeException here, caught below
                    // and delivered with the raw text.
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    JsonObject data = json.has("data") && json.get("data").isJsonObject()
                            ? json.getAsJsonObject("data") : new JsonObject();
                    // The server's code passes through, with -1 when it is absent; without a
                    // "data" object, fileId and url come back null.
                    deliver(json.has("code") ? json.get("code").getAsInt() : -1, string(json.get("message")),
                            string(data.get("fileId")), string(data.get("url")));
                } catch (RuntimeException e) {
                    deliver(-1, "bad answer: " + text, null, null);
                }
            }
        });
    }

    private static String string(JsonElement element) {
        // An object or array where a string is expected throws here, and onResponse's catch turns
        // that into a bad answer.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private void deliver(int code, String message, String fileId, String url) {
        UploadTask.UploadResult result = new UploadTask.UploadResult();
        result.code = code;
        result.message = message;
        result.fileId = fileId;
        result.url = url;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    /** The file as a request body that reports the bytes written. */
    private class ProgressBody extends RequestBody {
        private final File file;

        ProgressBody(File file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is the file's length, taken once before writing starts.
            long total = contentLength();
            long written = 0;
            try (Source source = Okio.source(file)) {
                long read;
                // Each pass moves up to 8192 bytes into the sink's buffer and flushes them on, so
                // with full reads a 20000-byte file reports 8192, 16384 and then 20000.
                while ((read = source.read(sink.buffer(), 8192)) != -1) {
                    sink.flush();
                    written += read;
                    // A fixed copy of the running count for the posted lambda, which cannot
                    // capture the changing variable.
                    long uploaded = written;
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onProgress(uploaded, total);
                        }
                    });
                }
            }
        }
    }
}
