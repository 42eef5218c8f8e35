/*
 * Binds RecordActivity's views: it finds svRecord, sends clicks on tvFinish through a
 * DebouncingClickListener to onViewClicked, and unbind clears both, so a second unbind throws.
 */
package com.frame.activity;

import android.view.View;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.MyScrollView;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class RecordActivity_ViewBinding implements Unbinder {
    private RecordActivity target;

    private View finishView;

    public RecordActivity_ViewBinding(final RecordActivity target, View source) {
        this.target = target;

        View view;
        target.svRecord = ViewFinder.findRequiredViewAsType(source, R.id.svRecord, "field 'svRecord'", MyScrollView.class);
        view = ViewFinder.findRequiredView(source, R.id.tvFinish, "method 'onViewClicked'");
        finishView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RecordActivity target = this.target;
        // The target is cleared on the first call, so unbinding twice is an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.svRecord = null;

        finishView.setOnClickListener(null);
        finishView = null;
    }
}
