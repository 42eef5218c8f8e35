/*
 * Sends multipart file uploads and image downloads through one lazily created singleton whose HTTP
 * client is injected in getInstance. OkHttp runs each call and its callback on its own threads, so
 * every result and progress report is posted to MAIN and reaches the caller on the main thread. In
 * upload, the form is wrapped in a CountingRequestBody whose progress ticks become UploadProgress
 * runnables, which call UploadCallback.reportProgress; the final answer goes through
 * UploadCallback, which reads it with Gson into the caller's class. requestBitmap uses a plain
 * anonymous Callback that decodes the body into a Bitmap.
 */
package com.frame.httputils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.frame.application.App;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.HttpClient;
import unnamed.NetworkModule;

/**
 * File uploads and image downloads, with plain callbacks that run on the main thread.
 */
public class OkHttpUtil2 {
    /**
     * Set once by getInstance under its lock.
     */
    private static OkHttpUtil2 instance;
    /**
     * Bound to the main looper; every callback from an OkHttp thread is posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Set by App.getInstance().inject in getInstance; upload, requestBitmap and cleanCookie all
     * use it.
     */
    public HttpClient mOkHttpClient2;

    public static synchronized OkHttpUtil2 getInstance() {
        if (instance == null) {
            OkHttpUtil2 util = new OkHttpUtil2();
            // Injection happens before the assignment, so instance is only published with its
            // client set.
            App.getInstance().inject(util);
            instance = util;
        }
        return instance;
    }

    /**
     * Casts the client's cookie jar to MemoryCookieStore and removes every cookie it holds.
     */
    public void cleanCookie() {
        ((MemoryCookieStore) mOkHttpClient2.cookieJar()).removeAll();
    }

    /**
     * Posts the parameters as a multipart form to requestObject's URL (RequestBuilder, under the
     * base URL): File values go as file parts, the rest as text parts. The answer is read into cls; upload progress goes
     * to the callback's ProgressResponse.
     */
    public void upload(RequestBuilder.RequestObject requestObject, Map<String, Object> params, Class<?> cls,
                       IRequestFileCallback callback) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // A File becomes a file part named after the file, with an octet-stream type; null
                // values are skipped and other values go as text, e.g. 5 is sent as "5".
                if (value instanceof File) {
                    File file = (File) value;
                    form.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (value != null) {
                    form.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
        }
        // The listener is called on the thread writing the body, so each report is wrapped in an
        // UploadProgress and posted to MAIN, where it arrives in posting order.
        RequestBody body = new CountingRequestBody(form.build(), (bytesWritten, contentLength) ->
                MAIN.post(new UploadProgress(callback, bytesWritten, contentLength)));
        Request request = new Request.Builder()
                .url(RequestBuilder.build(requestObject, NetworkModule.baseUrl()))
                .post(body)
                .build();
        // enqueue returns at once; the answer arrives in UploadCallback on an OkHttp thread.
        mOkHttpClient2.newCall(request).enqueue(new UploadCallback(cls, callback));
    }

    /**
     * Fetches an image; the callback gets the Bitmap.
     */
    public void requestBitmap(String url, IRequestCallback callback) {
        // No base URL is added here, so url must be complete.
        mOkHttpClient2.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.ObjResponse(false, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status gives null without decoding; BitmapFactory also gives null for
                // bytes it cannot decode.
                Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                response.close();
                // success follows the bitmap, so an HTTP error or undecodable image reaches the
                // callback as (false, null, null), unlike onFailure, which passes the IOException.
                MAIN.post(() -> callback.ObjResponse(bitmap != null, bitmap, null));
            }
        });
    }

    /**
     * T is chosen at the call site, so the receiver picks the type it reads the response as.
     */
    public interface IRequestCallback {
        <T> void ObjResponse(Boolean success, T response, IOException e);
    }

    public interface IRequestFileCallback extends IRequestCallback {
        /**
         * Called on the main thread with the bytes written so far and the body's total length.
         */
        void ProgressResponse(long current, long total);
    }

    /**
     * Reads an upload's answer into its class; a DataClass answer with "code" 0 counts as a
     * failure in HttpUtil2.handleResponse.
     */
    static final class UploadCallback implements Callback {
        private static final Gson GSON = new Gson();
        private final Class<?> cls;
        private final IRequestFileCallback callback;

        UploadCallback(Class<?> cls, IRequestFileCallback callback) {
            this.cls = cls;
            this.callback = callback;
        }

        /**
         * Entry point for UploadProgress.run, already on the main thread.
         */
        static void reportProgress(IRequestFileCallback callback, long current, long total) {
            callback.ProgressResponse(current, total);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            MAIN.post(() -> callback.ObjResponse(false, null, e));
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                if (!response.isSuccessful()) {
                    // A non-2xx status, e.g. "HTTP 500", takes the same failure path as a read
                    // error.
                    throw new IOException("HTTP " + response.code());
                }
                // Gson throws a RuntimeException for malformed JSON, which the catch below reports
                // as a failure.
                Object result = GSON.fromJson(response.body().string(), cls);
                MAIN.post(() -> callback.ObjResponse(true, result, null));
            } catch (IOException | RuntimeException e) {
                // Runtime errors are wrapped because the callback only accepts an IOException.
                IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
                MAIN.post(() -> callback.ObjResponse(false, null, error));
            } finally {
                // Runs after both outcomes, releasing the connection.
                response.close();
            }
        }
    }
}
