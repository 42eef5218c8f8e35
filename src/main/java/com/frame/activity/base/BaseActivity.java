/*
 * Gives every screen shared plumbing through inheritance. onCreate sets the alias fields, runs the
 * status-bar hook and, if asked, registers on the event bus. Both setContentView overloads rebind
 * ButterKnife views. Static request helpers forward to OkHttpUtil and instance upload helpers
 * forward to OkHttpUtil2. Each screen keeps its own lazily made loading handler, a
 * CompositeDisposable and a pending permission callback. onDestroy tears all of this down in one
 * place, so subclasses that override it must still call super.onDestroy.
 */
package com.frame.activity.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.frame.dataclass.bean.Event;
import com.frame.httputils.OkHttpUtil;
import com.frame.httputils.OkHttpUtil2;
import com.frame.httputils.RequestBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.DataCallback;
import unnamed.LoadingDialogHandler;
import unnamed.LoadingObserver;

/**
 * Base of every screen. It binds the layout's views (ButterKnife) after setContentView, sends
 * requests to the server, shows toasts and a loading dialog, asks for runtime permissions,
 * registers on the event bus when useEventBus says so, and disposes its subscriptions when it is
 * destroyed.
 * <p>
 * Requests (static, so fragments and helpers send them too): the url is a path under the base
 * URL (see NetworkModule) or a full URL, the parameters may be null, and the observer's host
 * shows the loading dialog. The answer reaches the observer on the main thread as described in
 * OkHttpUtil. get, requestGet, getRequest, getData and queryRequest send a GET with the
 * parameters in the query; every other name sends a form POST.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code handed to ActivityCompat.requestPermissions; onRequestPermissionsResult acts
     * only on results that carry this code, so requests made elsewhere with other codes pass
     * through untouched.
     */
    private static final int PERMISSION_REQUEST = 0x7f01;

    /**
     * Six aliases of this, for subclasses written against different names; all point at the same
     * object once onCreate has started, and are null before it.
     */
    public BaseActivity context;
    public BaseActivity activity;
    public BaseActivity mActivity;
    public BaseActivity mBActivity;
    public BaseActivity baseActivity;
    public BaseActivity mContext;

    /**
     * Holds the subscriptions handed to addDisposable; onDestroy clears it, which disposes each of
     * them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created by the first showLoading and dropped by hideLoading, so a show after a hide builds a
     * fresh handler.
     */
    private LoadingDialogHandler loadingHandler;
    /**
     * Callback of the permission request now waiting for an answer; a second request before that
     * answer replaces it.
     */
    private DataCallback permissionCallback;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so anything that runs inside it, such as restored
        // fragments, already finds the aliases set.
        context = activity = mActivity = mBActivity = baseActivity = mContext = this;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before a subclass's own setContentView, since subclasses
        // call super.onCreate first.
        applyStatusBar();
        if (useEventBus()) {
            // EventBus rejects a class with no @Subscribe method; onCommonEventBus gives every
            // subclass one, so registration works even when a subclass declares none.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after the layout is set fills the subclasses' @BindView fields as soon as
        // setContentView returns; they are null before it.
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    private void bindViews() {
        // Releases the bindings of an earlier setContentView so a second layout does not leave
        // views of the first one bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown comes before super.onDestroy. The loading dialog is hidden first, then every
        // subscription passed to addDisposable is disposed.
        hideLoading();
        disposables.clear();
        // Checked first because a screen whose useEventBus returned false never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            // Unbinding resets the @BindView fields, so callbacks that arrive later must not touch
            // them.
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    // ---- hooks ----

    /** Sets the status bar look; called in onCreate. */
    public void applyStatusBar() {
    }

    /** True registers this screen on the event bus (onCommonEventBus). */
    public boolean useEventBus() {
        return false;
    }

    /** Events posted on the event bus, on the main thread. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonEventBus(Event event) {
    }

    // ---- requests ----

    public static <T> void requestGet(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        // Every GET alias below ends here and every POST alias ends at requestPost, so changing
        // how all of them are sent means changing only these two.
        OkHttpUtil.getInstance().get(url, params, observer);
    }

    public static <T> void requestPost(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        OkHttpUtil.getInstance().post(url, params, observer);
    }

    /**
     * The aliases from here to loadData only forward. get, getRequest, getData and queryRequest go
     * to requestGet; the others go to requestPost, except requestJson.
     */
    public static <T> void get(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestGet(url, params, observer);
    }

    public static <T> void getRequest(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestGet(url, params, observer);
    }

    public static <T> void getData(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestGet(url, params, observer);
    }

    public static <T> void queryRequest(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestGet(url, params, observer);
    }

    public static <T> void request(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void requestData(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void requestJson(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        // The only request helper that goes to OkHttpUtil.postJson instead of post.
        OkHttpUtil.getInstance().postJson(url, params, observer);
    }

    public static <T> void requestFullUrl(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void sendRequest(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void post(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void postRequest(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void postRequestSilently(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void postAction(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void postData(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void submit(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void submitPost(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void submitData(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void submitRequest(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    public static <T> void loadData(String url, Map<String, ?> params, LoadingObserver<T> observer) {
        requestPost(url, params, observer);
    }

    // ---- uploads and images ----

    /**
     * Posts the parameters as a multipart form to requestObject.method (File values as files);
     * the answer, read into cls, and the progress reach the callback on the main thread.
     */
    public void upload(RequestBuilder.RequestObject requestObject, Map<String, Object> params, Class<?> cls,
                       OkHttpUtil2.IRequestFileCallback callback) {
        // Unlike the request helpers this is an instance method, though it uses nothing from the
        // activity; uploadFile, postFile and the four-argument postRequest all forward here.
        OkHttpUtil2.getInstance().upload(requestObject, params, cls, callback);
    }

    public void uploadFile(RequestBuilder.RequestObject requestObject, Map<String, Object> params, Class<?> cls,
                           OkHttpUtil2.IRequestFileCallback callback) {
        upload(requestObject, params, cls, callback);
    }

    public void postFile(RequestBuilder.RequestObject requestObject, Map<String, Object> params, Class<?> cls,
                         OkHttpUtil2.IRequestFileCallback callback) {
        upload(requestObject, params, cls, callback);
    }

    public void postRequest(RequestBuilder.RequestObject requestObject, Map<String, Object> params, Class<?> cls,
                            OkHttpUtil2.IRequestFileCallback callback) {
        // Java picks between the postRequest overloads by argument types: a RequestObject lands in
        // upload, while a String url goes to the static form POST.
        upload(requestObject, params, cls, callback);
    }

    public void requestBitmap(String url, OkHttpUtil2.IRequestCallback callback) {
        // The call is not added to disposables, so onDestroy does not stop it.
        OkHttpUtil2.getInstance().requestBitmap(url, callback);
    }

    // ---- subscriptions, disposed in onDestroy ----

    public void addDisposable(Disposable disposable) {
        // A null is ignored rather than added, so callers can pass a subscribe result straight
        // through.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }

    // ---- messages ----

    public void showToast(String message) {
        // Short toast tied to this activity; every show, tip, hint, warning and success alias
        // below lands on this method or its resource-id overload.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static, so code without an activity can show the same short toast with any context.
     */
    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showMessage(int resId) {
        showToast(resId);
    }

    public void showTip(String message) {
        showToast(message);
    }

    public void showTip(int resId) {
        showToast(resId);
    }

    public void showHint(int resId) {
        showToast(resId);
    }

    public void showWarning(int resId) {
        showToast(resId);
    }

    public void showSuccessToast(int resId) {
        showToast(resId);
    }

    public void showToastRes(int resId) {
        showToast(resId);
    }

    public void showToastText(String message) {
        showToast(message);
    }

    // ---- loading dialog ----

    public void showLoading() {
        // Lazy creation. Repeated calls without a hide reuse the same handler, and each call sends
        // another message 1.
        if (loadingHandler == null) {
            loadingHandler = new LoadingDialogHandler(this, null, false);
        }
        loadingHandler.obtainMessage(1).sendToTarget();
    }

    public void hideLoading() {
        // Does nothing when showLoading never ran, so onDestroy can call it unconditionally.
        if (loadingHandler != null) {
            loadingHandler.obtainMessage(2).sendToTarget();
            // Dropping the handler makes the next showLoading create a new one instead of reusing
            // this one.
            loadingHandler = null;
        }
    }

    public void startLoading() {
        showLoading();
    }

    public void stopLoading() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    // ---- runtime permissions ----

    /**
     * Asks for the permissions that are not granted yet; the callback (may be null) gets
     * Boolean.TRUE when all are granted, else Boolean.FALSE.
     */
    public void requestPermission(DataCallback callback, String... permissions) {
        // Collects only the permissions not yet granted; asking for camera and storage while
        // camera is already granted requests storage alone.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing needs asking, which includes an empty list, no dialog appears and the
        // callback gets TRUE at once on the calling thread.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.dataCallback(Boolean.TRUE);
            }
            return;
        }
        // Kept until onRequestPermissionsResult, overwriting any callback still waiting from an
        // earlier request.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    public void requestPermissions(DataCallback callback, String[] permissions) {
        // Array overload, kept apart from Activity.requestPermissions(String[], int) by its
        // parameter types.
        requestPermission(callback, permissions);
    }

    public void checkPermissions(DataCallback callback, String... permissions) {
        requestPermission(callback, permissions);
    }

    public void checkPermission(DataCallback callback, String... permissions) {
        requestPermission(callback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, such as those of fragments, are left to super.
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        // Starting from length > 0 makes an empty result, which arrives when the request is
        // interrupted, count as refused; after that, one denied entry turns the whole answer
        // false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        DataCallback callback = permissionCallback;
        // Cleared before the call, so a callback that starts a new request keeps the callback that
        // request stores.
        permissionCallback = null;
        if (callback != null) {
            callback.dataCallback(granted);
        }
    }
}
