package unnamed;

/**
 * A debounced click listener (see {@link DebouncingOnClickListener}); subclasses handle the click
 * in doClick(View).
 */
public abstract class DebouncedClickListener extends DebouncingOnClickListener {
}
