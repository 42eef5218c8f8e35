package unnamed;

import io.reactivex.Observable;

/**
 * The project's name for RxJava's Observable: callers reach Observable's factories through it
 * (AsyncSource.create, interval, timer, zip). Nothing is subscribed to an AsyncSource itself.
 */
public abstract class AsyncSource<T> extends Observable<T> {
    /**
     * Observable.create for work written against an AsyncEmitter.
     */
    public static <T> Observable<T> create(AsyncAction<T> action) {
        return Observable.create(action);
    }
}
