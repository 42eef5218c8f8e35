package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Work handed to AsyncSource.create; it gets an AsyncEmitter for the subscriber.
 */
public interface AsyncAction<T> extends ObservableOnSubscribe<T> {
    void run(AsyncEmitter<T> emitter) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        run(new AsyncEmitter<>(emitter));
    }
}
