package unnamed;

/**
 * SmartRefreshLayout's RefreshLayout interface under its short name; {@link RefreshLayout} is the same under its
 * readable name.
 */
public interface awp extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
