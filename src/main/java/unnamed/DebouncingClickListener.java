package unnamed;

import android.view.View;

/**
 * A debounced click listener. Its users handle the click under one of four names: doClick,
 * onDebouncedClick, onDebouncingClick or onSingleClick; each hands the click on to the next, so
 * whichever one a listener overrides receives it.
 */
public abstract class DebouncingClickListener extends DebouncingOnClickListener {

    @Override
    public void doClick(View v) {
        onDebouncedClick(v);
    }

    public void onDebouncedClick(View v) {
        onDebouncingClick(v);
    }

    public void onDebouncingClick(View v) {
        onSingleClick(v);
    }

    /** The last in the chain: does nothing unless overridden. */
    public void onSingleClick(View v) {
    }
}
