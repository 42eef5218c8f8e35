package unnamed;

/**
 * SmartRefreshLayout's refresh listener under its short name; {@link OnRefreshListener} is the same under its
 * readable name. The layout calls it with itself when the user pulls to refresh.
 */
public interface axc extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    void onRefresh(awp refreshLayout);

    @Override
    default void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh((awp) refreshLayout);
    }
}
