package unnamed;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * The tab strip's OnTabSelectListener under the app's name: told when a tab becomes current or is tapped again.
 */
public interface TabSelectListener extends OnTabSelectListener {
}
