package com.frame.httputils;

import com.frame.application.App;
import com.frame.dataclass.DataClass;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import unnamed.HttpClient;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;

/**
 * Sends the app's requests to the server through the RequestService and hands the answers to the
 * screens' observers on the main thread.
 * <p>
 * An answer whose JSON object has a "json" member is read into a DataClass (its object is that
 * member). If that object has "code" 0 the request failed: the observer's onError gets an
 * ApiException with the object's "message". Any other JSON object reaches the observer as the
 * raw String, for the screen to read itself; an answer that is no JSON object is an error.
 */
public class OkHttpUtil {
    private static OkHttpUtil instance;
    private static final Gson GSON = new Gson();

    public RequestService mRequestService;
    public HttpClient mOkHttpClient;

    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            OkHttpUtil util = new OkHttpUtil();
            App.getInstance().inject(util);
            instance = util;
        }
        return instance;
    }

    public void cleanCookie() {
        ((MemoryCookieStore) mOkHttpClient.cookieJar()).removeAll();
    }

    public <T> void get(String url, Map<String, ?> params, Observer<T> observer) {
        send(mRequestService.get(url, toParams(params)), observer);
    }

    public <T> void post(String url, Map<String, ?> params, Observer<T> observer) {
        send(mRequestService.post(url, toParams(params)), observer);
    }

    /** The parameters as one JSON object in the body. */
    public <T> void postJson(String url, Map<String, ?> params, Observer<T> observer) {
        send(mRequestService.postJson(url, toParams(params)), observer);
    }

    @SuppressWarnings("unchecked")
    private <T> void send(Observable<ResponseBody> call, Observer<T> observer) {
        if (observer instanceof LoadingObserver) {
            ((LoadingObserver<T>) observer).startLoading();
        }
        call.map(body -> (T) readAnswer(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A DataClass for an answer with a "json" member, else the answer's text.
     */
    public static Object readAnswer(ResponseBody body) throws IOException {
        String text = body.string();
        JsonElement element = JsonParser.parseString(text);
        if (!element.isJsonObject()) {
            throw new ApiException(ApiException.UNKNOWN_ERROR);
        }
        if (((JsonObject) element).has("json")) {
            DataClass dataClass = GSON.fromJson(element, DataClass.class);
            checkResult(dataClass);
            return dataClass;
        }
        return text;
    }

    /**
     * Throws an ApiException for a DataClass whose "code" is 0.
     */
    public static void checkResult(DataClass dataClass) {
        if (dataClass.object instanceof Map && ((Map<?, ?>) dataClass.object).get("code") != null
                && JsonUtils.getInt(dataClass.object, "code") == 0) {
            String message = JsonUtils.getString(dataClass.object, "message");
            throw message.isEmpty() ? new ApiException(ApiException.UNKNOWN_ERROR) : new ApiException(message);
        }
    }

    /**
     * A copy of the parameters without null values (Retrofit refuses them); null gives an empty
     * map.
     */
    private static Map<String, Object> toParams(Map<String, ?> params) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
