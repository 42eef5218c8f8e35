package unnamed;

/**
 * SmartRefreshLayout's load-more listener under its short name; {@link OnLoadMoreListener} is the same under its
 * readable name. The layout calls it with itself when the user pulls up for more.
 */
public interface axa extends com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    void onLoadMore(awp refreshLayout);

    @Override
    default void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onLoadMore((awp) refreshLayout);
    }
}
