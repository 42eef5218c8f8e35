package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window over a layout. The Builder inflates the layout and hands its views, through a
 * {@link ViewHolder}, to the caller's {@link Callback} while it builds, with the data given to the
 * builder (its adapter, or null).
 */
public class PopupDialog extends PopupWindow {

    public interface Callback {
        void handlePopView(PopupDialog dialog, ViewHolder holder, Object data);
    }

    /** Another name of {@link Callback}. */
    public interface ViewHandler extends Callback {
    }

    private final Context context;

    public PopupDialog(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public Activity getActivity() {
        return (Activity) context;
    }

    /** Shown at the bottom of the anchor's window. */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void show(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }

    public void showAt(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }

    /** Closes the popup if it shows, else shows it as {@link #show(View)} does. */
    public void toggle(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            show(anchor);
        }
    }

    /**
     * The menu inside a popup wider than it: a tap on the popup outside the menu closes the
     * popup.
     */
    public void setMenuView(View menuView) {
        getContentView().setOnTouchListener((view, event) -> onContentTouch(menuView, view, event));
    }

    public void setListView(View listView) {
        setMenuView(listView);
    }

    private boolean onContentTouch(View menuView, View content, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }
        Rect menu = new Rect();
        menuView.getGlobalVisibleRect(menu);
        if (!menu.contains((int) event.getRawX(), (int) event.getRawY())) {
            dismiss();
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private final int layoutId;
        private final Callback callback;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle = -1;
        private Object adapter;

        public Builder(Context context, int layoutId, Callback callback) {
            this.context = context;
            this.layoutId = layoutId;
            this.callback = callback;
        }

        /** Width and height in px, or ViewGroup.LayoutParams.MATCH_PARENT (-1) / WRAP_CONTENT (-2). */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Handed to the callback as its data. */
        public Builder setAdapter(Object adapter) {
            this.adapter = adapter;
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

        public Builder setAnimStyle(int style) {
            return setAnimationStyle(style);
        }

        public PopupDialog build() {
            PopupDialog dialog = new PopupDialog(context);
            View content = LayoutInflater.from(context).inflate(layoutId, null, false);
            dialog.setContentView(content);
            dialog.setWidth(width);
            dialog.setHeight(height);
            dialog.setAnimationStyle(animationStyle);
            if (callback != null) {
                callback.handlePopView(dialog, ViewHolder.create(context, content), adapter);
            }
            return dialog;
        }

        public PopupDialog create() {
            return build();
        }
    }
}
