package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog over a layout, along the bottom of the screen at full width. The Builder inflates the
 * layout and hands its views, through a {@link ViewHolder}, to the caller's {@link DrawCallback}
 * while it builds; these builders take no data, so the callback's third argument is null.
 */
public class BottomSheetDialog extends Dialog implements OptionBottomSheet, ImageCodeDialog {

    public interface DrawCallback {
        void drawUI(BottomSheetDialog dialog, ViewHolder holder, Object data);
    }

    /** {@link DrawCallback} under another name and method. */
    public interface ViewCallback extends DrawCallback {
        void handlePopView(BottomSheetDialog dialog, ViewHolder holder, Object data);

        @Override
        default void drawUI(BottomSheetDialog dialog, ViewHolder holder, Object data) {
            handlePopView(dialog, holder, data);
        }
    }

    final ViewHolder holder;

    protected BottomSheetDialog(Context context, int layoutId, boolean cancelable, boolean cancelOnTouchOutside,
            int animationStyle) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(context).inflate(layoutId, null, false);
        setContentView(content);
        holder = ViewHolder.create(context, content);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animationStyle != -1) {
            window.setWindowAnimations(animationStyle);
        }
    }

    public static class Builder {
        protected final Context context;
        protected final int layoutId;
        private final DrawCallback callback;
        protected boolean cancelable = true;
        protected boolean cancelOnTouchOutside = true;
        protected int animationStyle = -1;

        public Builder(Context context, int layoutId, DrawCallback callback) {
            this.context = context;
            this.layoutId = layoutId;
            this.callback = callback;
        }

        /** false: neither the back key nor a tap outside closes the dialog. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** false: a tap outside does not close the dialog (the back key still does if cancelable). */
        public Builder setCancelOnTouchOutside(boolean cancel) {
            this.cancelOnTouchOutside = cancel;
            return this;
        }

        /** A style with android:windowEnterAnimation and android:windowExitAnimation. */
        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public Builder setAnimation(int style) {
            return setAnimationStyle(style);
        }

        protected BottomSheetDialog newDialog() {
            return new BottomSheetDialog(context, layoutId, cancelable, cancelOnTouchOutside, animationStyle);
        }

        public BottomSheetDialog build() {
            BottomSheetDialog dialog = newDialog();
            if (callback != null) {
                callback.drawUI(dialog, dialog.holder, null);
            }
            return dialog;
        }
    }

    /** Another name of {@link Builder}. */
    public static class BottomSheetBuilder extends Builder {
        public BottomSheetBuilder(Context context, int layoutId, DrawCallback callback) {
            super(context, layoutId, callback);
        }
    }
}
