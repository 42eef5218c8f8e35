package unnamed;

/**
 * SmartRefreshLayout's refresh listener: called with the layout when the user pulls to refresh.
 */
public interface OnRefreshListener extends axc {

    void onRefresh(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(awp refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
