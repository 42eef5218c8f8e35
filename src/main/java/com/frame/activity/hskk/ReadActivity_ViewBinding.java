/*
 * Binds ReadActivity's views by id and routes taps on the speed, back and guide-end views to
 * onViewClicked through debouncing listeners. unbind reverses the binding and detaches those
 * listeners.
 */
package com.frame.activity.hskk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ReadActivity_ViewBinding implements Unbinder {
  /**
   * The target is non-null only between construction and unbind, so a second unbind finds it null
   * and throws.
   */
  private ReadActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View viewIvSpeed;

  private View viewIvBack;

  private View viewIvGuideEnd;

  public ReadActivity_ViewBinding(final ReadActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.stlCommon, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // ivSpeed is bound both as a field and as a click source, so one lookup serves both, and the
    // cast then checks its type.
    view = ViewFinder.findRequiredView(source, R.id.ivSpeed, "field 'ivSpeed' and method 'onViewClicked'");
    target.ivSpeed = ViewFinder.castView(view, R.id.ivSpeed, "field 'ivSpeed'", ImageView.class);
    viewIvSpeed = view;
    // Each listener captures the final target and forwards to onViewClicked, which chooses the
    // action by view id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flGuide = ViewFinder.findRequiredViewAsType(source, R.id.flGuide, "field 'flGuide'", FrameLayout.class);
    target.llCustomShare = ViewFinder.findRequiredViewAsType(source, R.id.llCustomShare, "field 'llCustomShare'", LinearLayout.class);
    // ivBack and ivGuideEnd get no field, only a listener.
    view = ViewFinder.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivGuideEnd, "method 'onViewClicked'");
    viewIvGuideEnd = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are reset, so a repeated call fails at the check
    // above.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.ivSpeed = null;
    target.flGuide = null;
    target.llCustomShare = null;

    // Removing the listeners drops their references to the activity held by these views.
    viewIvSpeed.setOnClickListener(null);
    viewIvSpeed = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvGuideEnd.setOnClickListener(null);
    viewIvGuideEnd = null;
  }
}
