/*
 * Binds MyTreeActivity's view fields to views found in a source view, and sends clicks on one
 * further view to the activity's onClick through a debouncing listener. The constructor does all
 * the lookups and wiring. unbind undoes it and may run only once, after which the activity's bound
 * fields are null.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class MyTreeActivity_ViewBinding implements Unbinder {
  private MyTreeActivity target;

  /**
   * Click-only view with no field on the activity, kept here only so unbind can detach its
   * listener.
   */
  private View doNothingView;

  public MyTreeActivity_ViewBinding(MyTreeActivity target, View source) {
    this.target = target;

    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvMyTree, "field 'mRecyclerView'", RecyclerView.class);
    target.tvCurrProgress = ViewFinder.findRequiredViewAsType(source, R.id.tvCurrProgress, "field 'tvCurrProgress'", TextView.class);
    target.sbCurrentStudyProgress = ViewFinder.findRequiredViewAsType(source, R.id.sbCurrentStudyProgress, "field 'sbCurrentStudyProgress'", SeekBar.class);
    target.pbCurrentStudyProgress = ViewFinder.findRequiredViewAsType(source, R.id.pb_current_study_progress, "field 'pbCurrentStudyProgress'", ProgressBar.class);
    target.tvMyTreeCurrStatus = ViewFinder.findRequiredViewAsType(source, R.id.tvMyTreeCurrStatus, "field 'tvMyTreeCurrStatus'", TextView.class);
    target.tvMyTreeNextStatus = ViewFinder.findRequiredViewAsType(source, R.id.tvMyTreeNextStatus, "field 'tvMyTreeNextStatus'", TextView.class);
    target.ivTopTree = ViewFinder.findRequiredViewAsType(source, R.id.ivTopTree, "field 'ivTopTree'", ImageView.class);
    doNothingView = ViewFinder.findRequiredView(source, R.id.vDoNothing, "method 'onClick'");
    // Clicks go through DebouncingClickListener's doClick rather than plain onClick, and call the
    // activity's no-argument onClick.
    doNothingView.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the activity's views can still
    // be nulled after this binding lets go of it.
    MyTreeActivity target = this.target;
    // A second unbind finds target already null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvCurrProgress = null;
    target.sbCurrentStudyProgress = null;
    target.pbCurrentStudyProgress = null;
    target.tvMyTreeCurrStatus = null;
    target.tvMyTreeNextStatus = null;
    target.ivTopTree = null;

    // Removing the listener stops the view's click handler from keeping a reference to the
    // activity.
    doNothingView.setOnClickListener(null);
    doNothingView = null;
  }
}
