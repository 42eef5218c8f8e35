package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * The project's name for RxJava's Disposable.
 */
public interface Subscription extends Disposable {
}
