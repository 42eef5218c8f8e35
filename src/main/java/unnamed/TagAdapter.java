package unnamed;

import java.util.List;

/**
 * The flow layout's TagAdapter under the app's name: one tag view per item of the list.
 */
public abstract class TagAdapter<T> extends com.zhy.view.flowlayout.TagAdapter<T> {

    public TagAdapter(List<T> data) {
        super(data);
    }
}
