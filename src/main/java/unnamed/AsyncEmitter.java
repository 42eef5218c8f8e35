package unnamed;

import io.reactivex.ObservableEmitter;

/**
 * Hands values from an AsyncAction to the Observable's emitter.
 */
public class AsyncEmitter<T> {
    private final ObservableEmitter<T> emitter;

    public AsyncEmitter(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }

    /**
     * Same as onNext.
     */
    public void emit(T value) {
        onNext(value);
    }
}
