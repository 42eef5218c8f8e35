/*
 * Binds ApplyClassSuccActivity's two text views and routes taps on tvGotoClassList to its
 * no-argument onClick. unbind nulls those fields and removes the listener. The tapped view is held
 * only here, not on the activity, so that unbind can reach it.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ApplyClassSuccActivity_ViewBinding implements Unbinder {
  private ApplyClassSuccActivity target;

  private View viewTvGotoClassList;

  public ApplyClassSuccActivity_ViewBinding(ApplyClassSuccActivity target, View source) {
    this.target = target;

    View view;
    target.tvSuccessMsg = ViewFinder.findRequiredViewAsType(source, R.id.tvSuccessMsg, "field 'tvSuccessMsg'", TextView.class);
    target.tvSuccessContact = ViewFinder.findRequiredViewAsType(source, R.id.tvSuccessContact, "field 'tvSuccessContact'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.tvGotoClassList, "method 'onClick'");
    viewTvGotoClassList = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no arguments, so the clicked view p0 is dropped.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ApplyClassSuccActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSuccessMsg = null;
    target.tvSuccessContact = null;

    viewTvGotoClassList.setOnClickListener(null);
    viewTvGotoClassList = null;
  }
}
