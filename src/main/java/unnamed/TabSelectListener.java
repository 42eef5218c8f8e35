package unnamed;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * FlycoTabLayout's tab listener under the name its users give it: told when a tab is selected,
 * or selected again while it is current.
 */
public interface TabSelectListener extends OnTabSelectListener {
}
