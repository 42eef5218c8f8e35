/*
 * Binds GrammarActivity's tab strip and pager fields to views found by id in the given root view,
 * failing when a view is absent or of another type. unbind nulls those fields once; a second call
 * throws.
 */
package com.frame.activity.grammar;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;

import unnamed.ViewFinder;

public class GrammarActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
     */
    private GrammarActivity target;

    public GrammarActivity_ViewBinding(GrammarActivity target, View source) {
        this.target = target;

        target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.stlCommon, "field 'mTabLayout'", SlidingTabLayout.class);
        target.viewPager = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        GrammarActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.viewPager = null;
    }
}
