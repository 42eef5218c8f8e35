/*
 * Binds the activity's tab strip and pager fields from the source view, and sends debounced clicks
 * on the back button to onViewClicked, which finishes the activity. unbind nulls those fields and
 * removes the back listener; calling it again throws since target was cleared.
 */
package com.frame.activity.hskk;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class HskkListActivity_ViewBinding implements Unbinder {
  private HskkListActivity target;

  /**
   * The back button has no field in the activity, so this reference is what lets unbind remove its
   * listener.
   */
  private View backView;

  public HskkListActivity_ViewBinding(final HskkListActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.stlCommon, "field 'mTabLayout'", SlidingTabLayout.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = ViewFinder.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HskkListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.viewPager = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
