/*
 * Connects ChooseCoursewareActivity to its inflated layout: the constructor assigns the search
 * field, tab strip and pager and routes clicks on the search and clear icons to onViewClicked, and
 * unbind undoes all of it.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.flyco.tablayout.SlidingTabLayout;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ChooseCoursewareActivity_ViewBinding implements Unbinder {
    private ChooseCoursewareActivity target;

    /**
     * Kept so unbind can detach the click listeners it set on these icons.
     */
    private View searchKeyView;
    private View clearView;

    public ChooseCoursewareActivity_ViewBinding(final ChooseCoursewareActivity target, View source) {
        this.target = target;

        View view;
        target.etSearch = ViewFinder.findViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
        target.mTabLayout = ViewFinder.findViewAsType(source, com.frame.R.id.stlCommon, "field 'mTabLayout'", SlidingTabLayout.class);
        target.viewPager = ViewFinder.findViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        view = ViewFinder.findView(source, com.frame.R.id.ivSearchkey, "method 'onViewClicked'");
        searchKeyView = view;
        // Both icons call the same onViewClicked, which tells them apart by view id; the
        // debouncing wrapper sits in front of each.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findView(source, com.frame.R.id.ivClear, "method 'onViewClicked'");
        clearView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseCoursewareActivity target = this.target;
        // A second unbind fails fast; nulling target first is what makes any later call hit this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.mTabLayout = null;
        target.viewPager = null;

        // Listeners are removed so the icons no longer refer to this binding and, through it, the
        // activity.
        searchKeyView.setOnClickListener(null);
        searchKeyView = null;
        clearView.setOnClickListener(null);
        clearView = null;
    }
}
