package unnamed;

import android.view.View;

/**
 * Short names of the ButterKnife lookups: a(source, id, who) finds a required view,
 * a(source, id, who, cls) finds it as the given type, b(view, id, who, cls) casts a found view.
 */
public class oj extends ViewFinder {

    private oj() {
    }

    public static View a(View source, int id, String who) {
        return findRequiredView(source, id, who);
    }

    public static <T> T a(View source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T b(View view, int id, String who, Class<T> cls) {
        return castView(view, id, who, cls);
    }
}
