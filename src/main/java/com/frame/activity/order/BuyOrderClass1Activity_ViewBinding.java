/*
 * Binds BuyOrderClass1Activity to its layout. The constructor looks up both grids by id, stores
 * them in the activity's fields, and routes taps on tvNext through a debouncing listener to the
 * activity's no-argument onClick. unbind reverses this once, clearing the fields and the listener.
 */
package com.frame.activity.order;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class BuyOrderClass1Activity_ViewBinding implements Unbinder {
    private BuyOrderClass1Activity target;

    /**
     * Kept only so that unbind can detach the tvNext listener.
     */
    private View nextButton;

    public BuyOrderClass1Activity_ViewBinding(BuyOrderClass1Activity target, View source) {
        this.target = target;

        target.rvStudyNeed = ViewFinder.findRequiredViewAsType(source, R.id.rvStudyNeed, "field 'rvStudyNeed'", RecyclerView.class);
        target.rvUseWhichLanguage = ViewFinder.findRequiredViewAsType(source, R.id.rvUseWhichLanguage, "field 'rvUseWhichLanguage'", RecyclerView.class);

        View ref1 = ViewFinder.findRequiredView(source, R.id.tvNext, "method 'onClick'");
        nextButton = ref1;
        ref1.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        BuyOrderClass1Activity target = this.target;
        // A second unbind throws instead of doing nothing, because the first call sets target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvStudyNeed = null;
        target.rvUseWhichLanguage = null;

        nextButton.setOnClickListener(null);
        nextButton = null;
    }
}
