/*
 * Routes clicks on the two links of a SubmitResultActivity to its onViewClicked through debouncing
 * listeners, passing along the tapped view so the activity can switch on its id. The activity has
 * no bound fields, so only the listeners are set. unbind detaches both listeners and works only
 * once.
 */
package com.frame.activity.self;

import android.view.View;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class SubmitResultActivity_ViewBinding implements Unbinder {
  private SubmitResultActivity target;

  private View tvGoHomeView;

  private View tvGoPersonCenterView;

  public SubmitResultActivity_ViewBinding(final SubmitResultActivity target, View source) {
    this.target = target;

    View view;
    // Each link is looked up only to attach its listener; the view is kept so unbind can remove
    // that listener again.
    view = ViewFinder.findRequiredView(source, R.id.tvGoHome, "method 'onViewClicked'");
    tvGoHomeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvGoPersonCenter, "method 'onViewClicked'");
    tvGoPersonCenterView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // With no activity fields to clear, no local copy of target is needed; nulling it makes a
    // second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvGoHomeView.setOnClickListener(null);
    tvGoHomeView = null;
    tvGoPersonCenterView.setOnClickListener(null);
    tvGoPersonCenterView = null;
  }
}
