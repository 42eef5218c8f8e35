package unnamed;

/**
 * Ignores every item and only releases the subscription on error or completion.
 */
public class SimpleObserver<T> extends BaseObserver<T> {
    @Override
    public void onNext(T object) {

    }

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
