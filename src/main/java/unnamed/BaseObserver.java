package unnamed;

import io.reactivex.observers.DisposableObserver;

/**
 * The project's observer: a DisposableObserver (so also a Disposable). The screens receive the
 * item under different names, all one hook: onNext hands on to onSuccess, onSuccess to onResult,
 * onResult to dataCallback, dataCallback to onLoaded, onLoaded to onDataLoaded and onDataLoaded to
 * onResponse, so the name a subclass overrides is the one that gets the item.
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {
    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
        onResult(t);
    }

    public void onResult(T t) {
        dataCallback(t);
    }

    public void dataCallback(T t) {
        onLoaded(t);
    }

    public void onLoaded(T t) {
        onDataLoaded(t);
    }

    public void onDataLoaded(T t) {
        onResponse(t);
    }

    public void onResponse(T t) {
    }
}
