package unnamed

import io.reactivex.disposables.Disposable

/** A running subscription that can be released, such as the SMS countdown. */
typealias Releasable = Disposable
