package unnamed;

/**
 * ButterKnife's click listener that drops a second click posted in the same frame; subclasses
 * handle the click in doClick(View).
 */
public abstract class DebouncingOnClickListener extends butterknife.internal.DebouncingOnClickListener {
}
