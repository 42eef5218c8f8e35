/*
 * Wraps one inflated row and caches its child views by id, so a recycled row that is bound again
 * skips the tree search. Every setter fetches its view through getView and narrows it to the
 * widget type it needs, so the id must name a view of that type. The alias methods each forward to
 * one primary method, so a change to that primary reaches all its names.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one list row (or any inflated view): finds the row's child views by id, keeps them,
 * and sets their text, images, colours and listeners.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Lives as long as the holder, which RecyclerView reuses across positions; this works because
     * itemView and its children stay the same objects.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /** The child view with this id, looked up once and then kept. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id with no matching child stores null, which get cannot tell from an absent key,
            // so that id is searched again on every call.
            views.put(viewId, view);
        }
        // The cast is erased to View, so a wrong target type throws ClassCastException at the
        // caller's assignment, not here.
        return (V) view;
    }

    public <V extends View> V findView(int viewId) {
        return getView(viewId);
    }

    public View findCachedView(int viewId) {
        return getView(viewId);
    }

    /**
     * Searches only within itemView, through the same cache; it is not View.findViewById.
     */
    public <V extends View> V findViewById(int viewId) {
        return getView(viewId);
    }

    /** The row's own view (itemView), under the name Kotlin screens read it by. */
    public View getContainerView() {
        return itemView;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    /** Size in sp, as TextView.setTextSize(float). */
    public void setTextSize(int viewId, float size) {
        TextView view = getView(viewId);
        view.setTextSize(size);
    }

    /** visibility is View.VISIBLE, View.INVISIBLE or View.GONE. */
    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setVisible(int viewId, int visibility) {
        setVisibility(viewId, visibility);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
    }

    public void setImageRes(int viewId, int resId) {
        setImageResource(viewId, resId);
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
    }

    public void setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    public void setBackgroundRes(int viewId, int resId) {
        setBackgroundResource(viewId, resId);
    }

    public void setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    public void setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
    }

    public void setChecked(int viewId, boolean checked) {
        // Checkable is an interface, so any checkable widget, such as CheckBox or Switch, fits.
        Checkable view = getView(viewId);
        view.setChecked(checked);
    }

    public void setProgress(int viewId, int progress) {
        // Any ProgressBar subclass, such as SeekBar, also fits; ProgressBar clamps a value past
        // its max.
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
    }

    public void setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        setOnClickListener(viewId, listener);
    }

    public void setOnClick(int viewId, View.OnClickListener listener) {
        setOnClickListener(viewId, listener);
    }

    public void setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
    }

    public void setOnTouchListener(int viewId, View.OnTouchListener listener) {
        getView(viewId).setOnTouchListener(listener);
    }

    public void setLayoutManager(int viewId, RecyclerView.LayoutManager layoutManager) {
        // A nested RecyclerView lays out no rows until it has a layout manager, so pair this with
        // setAdapter.
        RecyclerView view = getView(viewId);
        view.setLayoutManager(layoutManager);
    }

    public void setAdapter(int viewId, RecyclerView.Adapter adapter) {
        RecyclerView view = getView(viewId);
        view.setAdapter(adapter);
    }
}
