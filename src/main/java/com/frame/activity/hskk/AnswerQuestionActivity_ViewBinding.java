/*
 * Connects AnswerQuestionActivity to its layout. The constructor fills the target's bound fields
 * from the source view and adds click listeners to ivSpeed, ivBack and ivGuideEnd. Each listener
 * calls target.onViewClicked, which chooses what to do by view id. The clicked views are kept here
 * so unbind can remove their listeners. unbind sets the target's fields to null and throws
 * IllegalStateException if it is called a second time.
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

public class AnswerQuestionActivity_ViewBinding implements Unbinder {
  private AnswerQuestionActivity target;

  private View ivSpeedView;

  private View ivBackView;

  private View ivGuideEndView;

  public AnswerQuestionActivity_ViewBinding(final AnswerQuestionActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.stlCommon, "field 'mTabLayout'", SlidingTabLayout.class);
    // This id comes from a different R class than the other lookups.
    target.viewPager = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = ViewFinder.findRequiredView(source, R.id.ivSpeed, "field 'ivSpeed' and method 'onViewClicked'");
    target.ivSpeed = ViewFinder.castView(view, R.id.ivSpeed, "field 'ivSpeed'", ImageView.class);
    ivSpeedView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flGuide = ViewFinder.findRequiredViewAsType(source, R.id.flGuide, "field 'flGuide'", FrameLayout.class);
    target.llCustomShare = ViewFinder.findRequiredViewAsType(source, R.id.llCustomShare, "field 'llCustomShare'", LinearLayout.class);
    // ivBack and ivGuideEnd are bound only for clicks. The activity has no field for them, so this
    // object holds the only reference.
    view = ViewFinder.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivGuideEnd, "method 'onViewClicked'");
    ivGuideEndView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AnswerQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeated unbind fails at the check above
    // and never reaches the views already set to null.
    this.target = null;

    target.mTabLayout = null;
    target.viewPager = null;
    target.ivSpeed = null;
    target.flGuide = null;
    target.llCustomShare = null;

    // All three listeners are removed so the views stop calling into the activity.
    ivSpeedView.setOnClickListener(null);
    ivSpeedView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivGuideEndView.setOnClickListener(null);
    ivGuideEndView = null;
  }
}
