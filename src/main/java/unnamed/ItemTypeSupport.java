package unnamed;

/**
 * Lets one {@link RecyclerAdapter} show rows of several layouts: the type of each row, and the
 * layout of each type.
 */
public interface ItemTypeSupport<T> {
    int getItemViewType(int position, T item);

    int getViewTypeCount();

    int getLayoutId(int viewType);
}
