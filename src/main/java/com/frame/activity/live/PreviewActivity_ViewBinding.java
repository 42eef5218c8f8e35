/*
 * Binds PreviewActivity's recyclerView field to the rvCommonList view in source and clears it
 * again on unbind. Because target is nulled on the first call, a second unbind throws.
 */
package com.frame.activity.live;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ViewFinder;

public class PreviewActivity_ViewBinding implements Unbinder {
    private PreviewActivity target;

    public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
        this.target = target;

        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCommonList, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PreviewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
    }
}
