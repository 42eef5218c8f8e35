package unnamed;

/**
 * SmartRefreshLayout's load-more listener: called with the layout when the user pulls up for more.
 */
public interface OnLoadMoreListener extends axa {

    void onLoadMore(RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(awp refreshLayout) {
        onLoadMore((RefreshLayout) refreshLayout);
    }
}
