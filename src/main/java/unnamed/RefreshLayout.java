package unnamed;

/**
 * SmartRefreshLayout's RefreshLayout interface: the layout that the refresh and load-more listeners receive.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
