/*
 * Assigns TscListActivity's tab layout and pager from the given root view, and forwards ivChoose
 * clicks to onViewClicked through a debouncing listener. unbind clears those references and the
 * listener; calling it a second time throws IllegalStateException.
 */
package com.frame.activity.tsc;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class TscListActivity_ViewBinding implements Unbinder {
    private TscListActivity target;
    /**
     * Kept so unbind can detach the click listener, because the activity holds no field for this
     * view.
     */
    private View chooseView;

    public TscListActivity_ViewBinding(TscListActivity target, View source) {
        this.target = target;
        target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.stlCommon, "field 'mTabLayout'", SlidingTabLayout.class);
        target.viewPager = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.viewPager, "field 'viewPager'", ViewPager.class);
        chooseView = ViewFinder.findRequiredView(source, R.id.ivChoose, "method 'onViewClicked'");
        chooseView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TscListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind hit the check above.
        this.target = null;
        target.mTabLayout = null;
        target.viewPager = null;
        chooseView.setOnClickListener(null);
        chooseView = null;
    }
}
