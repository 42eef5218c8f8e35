/*
 * Assigns Tab2Fragment's tab strip and pager fields from the inflated view by id, and unbind sets
 * them back to null. A second call to unbind throws, because the first call clears the target
 * reference.
 */
package com.frame.fragment.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;

import unnamed.ViewFinder;

public class Tab2Fragment_ViewBinding implements Unbinder {
  private Tab2Fragment target;

  public Tab2Fragment_ViewBinding(Tab2Fragment target, View source) {
    this.target = target;

    target.tabLayout = ViewFinder.findViewAsType(source, R.id.stlCommon, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = ViewFinder.findViewAsType(source, R.id.vpCommon, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    Tab2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes a repeated unbind fail at the check
    // above.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
