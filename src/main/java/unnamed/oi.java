package unnamed;

import android.view.View;

/**
 * A debounced click listener whose subclasses handle the click in a(View).
 */
public abstract class oi extends DebouncingOnClickListener {

    public abstract void a(View v);

    @Override
    public final void doClick(View v) {
        a(v);
    }
}
