/*
 * Connects a TestActivity's views and its check-answer click handler. The constructor fills five
 * view fields from the root view. For tvCheckAnswer it also keeps the raw view and installs a
 * DebouncingClickListener that forwards clicks to target.onViewClicked. unbind nulls the fields,
 * removes that listener and drops the kept view, and a second call throws IllegalStateException
 * because the target is cleared first.
 */
package com.frame.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class TestActivity_ViewBinding implements Unbinder {
    private TestActivity target;

    /**
     * Kept separately so unbind can still detach the click listener after it has nulled the
     * activity's tvCheckAnswer field.
     */
    private View checkAnswerView;

    public TestActivity_ViewBinding(final TestActivity target, View source) {
        this.target = target;

        target.llTestContainer = ViewFinder.findRequiredViewAsType(source, R.id.llTestContainer, "field 'llTestContainer'", LinearLayout.class);
        target.tvProgress = ViewFinder.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
        target.tvIsRight = ViewFinder.findRequiredViewAsType(source, R.id.tvIsRight, "field 'tvIsRight'", TextView.class);
        // The view is looked up once, and that same instance serves the field, the listener and
        // the reference unbind uses.
        View view = ViewFinder.findRequiredView(source, R.id.tvCheckAnswer, "field 'tvCheckAnswer' and method 'onViewClicked'");
        target.tvCheckAnswer = ViewFinder.castView(view, R.id.tvCheckAnswer, "field 'tvCheckAnswer'", TextView.class);
        checkAnswerView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                // Uses the final constructor parameter rather than this.target, so the listener is
                // only cut off by being removed in unbind.
                target.onViewClicked(p0);
            }
        });
        target.pbTest = ViewFinder.findRequiredViewAsType(source, R.id.pbTest, "field 'pbTest'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        TestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llTestContainer = null;
        target.tvProgress = null;
        target.tvIsRight = null;
        target.tvCheckAnswer = null;
        target.pbTest = null;

        // Removing the listener stops clicks from reaching the activity after its fields have been
        // cleared.
        checkAnswerView.setOnClickListener(null);
        checkAnswerView = null;
    }
}
