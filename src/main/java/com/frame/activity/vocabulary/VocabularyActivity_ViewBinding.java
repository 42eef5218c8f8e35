/*
 * Assigns VocabularyActivity's tab strip and pager from the given root view. unbind clears both
 * and throws IllegalStateException on a second call.
 */
package com.frame.activity.vocabulary;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;

import unnamed.ViewFinder;

public class VocabularyActivity_ViewBinding implements Unbinder {
    private VocabularyActivity target;

    public VocabularyActivity_ViewBinding(VocabularyActivity target, View source) {
        this.target = target;
        target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.stlCommon, "field 'mTabLayout'", SlidingTabLayout.class);
        target.viewPager = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        VocabularyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // With target null, any later unbind hits the check above.
        this.target = null;
        target.mTabLayout = null;
        target.viewPager = null;
    }
}
