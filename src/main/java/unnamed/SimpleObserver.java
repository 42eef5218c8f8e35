package unnamed;

/**
 * Leaves each item to the hook a subclass overrides (BaseObserver) and releases the subscription
 * on error or completion.
 */
public class SimpleObserver<T> extends BaseObserver<T> {
    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            dispose();
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            dispose();
        }
    }
}
