package unnamed;

import io.reactivex.observers.DisposableObserver;

/**
 * The project's observer: a DisposableObserver (so also a Subscription) whose item arrives under
 * whichever name a subclass overrides: onNext hands on to onSuccess, onSuccess to onResult and
 * onResult to dataCallback.
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> implements Subscription {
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
    }
}
