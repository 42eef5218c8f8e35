// Stand-in for zhy flowlayout's TagFlowLayout (com.zhy.view.flowlayout), which is not served: a FlowLayout whose
// children are its adapter's tag views, each reporting taps to the tag click listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.setOnDataChanged(null);
        }
        this.adapter = adapter;
        adapter.setOnDataChanged(this::showTags);
        showTags();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
        bindClicks();
    }

    private void showTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(tagView(adapter, i));
        }
        bindClicks();
    }

    private <T> View tagView(TagAdapter<T> tagAdapter, int position) {
        return tagAdapter.getView(this, position, tagAdapter.getItem(position));
    }

    /** Tags take taps only while someone listens, so that otherwise a tap goes on to the views around them. */
    private void bindClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(onTagClickListener == null ? null
                    : v -> onTagClickListener.onTagClick(v, position, this));
        }
    }

    public interface OnTagClickListener {
        /** The tag view at position was tapped; the answer says whether the tap was used. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
