package unnamed;

import android.widget.TextView;

import com.jakewharton.rxbinding2.InitialValueObservable;

/**
 * Hands on to RxBinding's RxTextView.
 */
public final class RxTextView {
    private RxTextView() {
    }

    public static InitialValueObservable<CharSequence> textChanges(TextView view) {
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(view);
    }
}
