/*
 * Subclasses the bottom sheet so that a screen's callback receives the dialog as a BottomDialog.
 * The builder wraps the caller's ViewCallback in the parent's DrawCallback, which casts the
 * dialog. It overrides newDialog so that build() creates a BottomDialog, and that is what lets the
 * cast succeed.
 */
package unnamed;

import android.content.Context;

/**
 * A {@link BottomSheetDialog} whose builder hands the callback the dialog under this type
 * (WithdrawActivity's bind-account sheet).
 */
public class BottomDialog extends BottomSheetDialog {

    public interface ViewCallback {
        void handlePopView(BottomDialog dialog, ViewHolder holder, Object data);
    }

    protected BottomDialog(Context context, int layoutId, boolean cancelable, boolean cancelOnTouchOutside,
            int animationStyle) {
        super(context, layoutId, cancelable, cancelOnTouchOutside, animationStyle);
    }

    public static class BottomSheetBuilder extends BottomSheetDialog.Builder {
        public BottomSheetBuilder(Context context, int layoutId, ViewCallback callback) {
            // The cast holds only because newDialog below returns a BottomDialog. A subclass whose
            // newDialog returned another BottomSheetDialog would make this lambda throw
            // ClassCastException during build().
            super(context, layoutId, (dialog, holder, data) -> callback.handlePopView((BottomDialog) dialog, holder, data));
        }

        @Override
        protected BottomSheetDialog newDialog() {
            return new BottomDialog(context, layoutId, cancelable, cancelOnTouchOutside, animationStyle);
        }
    }
}
