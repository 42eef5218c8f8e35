package unnamed;

import java.util.List;

/**
 * The flow layout's TagAdapter under a second name of the app's: one tag view per item of the list.
 */
public abstract class FlowTagAdapter<T> extends com.zhy.view.flowlayout.TagAdapter<T> {

    public FlowTagAdapter(List<T> data) {
        super(data);
    }
}
