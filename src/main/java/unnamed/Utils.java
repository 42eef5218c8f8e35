package unnamed;

import android.view.View;

/**
 * The view lookups that the generated *_ViewBinding classes call, handed on to ButterKnife's
 * runtime ({@link butterknife.internal.Utils}), which throws IllegalStateException naming the
 * field when a required view is missing and IllegalStateException when a view has the wrong type.
 */
public class Utils {

    protected Utils() {
    }

    public static View findRequiredView(View source, int id, String who) {
        return butterknife.internal.Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return butterknife.internal.Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return butterknife.internal.Utils.castView(view, id, who, cls);
    }
}
