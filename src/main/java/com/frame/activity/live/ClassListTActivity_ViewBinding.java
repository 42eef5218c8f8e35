/*
 * Connects ClassListTActivity's three tab radio buttons, refresh layout, list view and
 * apply-course button to views found in the inflated layout, and reverses that in unbind. Every
 * clickable view gets a DebouncingClickListener whose doClick forwards to target.onClick, which
 * tells the views apart by id. unbind can succeed once; a second call throws.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ClassListTActivity_ViewBinding implements Unbinder {
  private ClassListTActivity target;

  private View rbWillLiveView;

  private View rbHistoryLiveView;

  private View rbApplyingLiveView;

  /**
   * The apply-course view has no matching field on the target and only its click is bound, so this
   * reference is unbind's only handle on it.
   */
  private View applyCourseView;

  public ClassListTActivity_ViewBinding(final ClassListTActivity target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.rbWillLive, "field 'rbWillLive' and method 'onClick'");
    target.rbWillLive = ViewFinder.castView(view, R.id.rbWillLive, "field 'rbWillLive'", RadioButton.class);
    rbWillLiveView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.rbHistoryLive, "field 'rbHistoryLive' and method 'onClick'");
    target.rbHistoryLive = ViewFinder.castView(view, R.id.rbHistoryLive, "field 'rbHistoryLive'", RadioButton.class);
    rbHistoryLiveView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.rbApplyingLive, "field 'rbApplyingLive' and method 'onClick'");
    target.rbApplyingLive = ViewFinder.castView(view, R.id.rbApplyingLive, "field 'rbApplyingLive'", RadioButton.class);
    rbApplyingLiveView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two are bound only as fields with no click handler, so unbind needs no stored view for
    // them.
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCommon, "field 'recyclerView'", RecyclerView.class);
    // This view is found but never cast, because the target declares no field for it and the
    // description names only the method.
    view = ViewFinder.findRequiredView(source, R.id.tvApplyCourse, "method 'onClick'");
    applyCourseView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ClassListTActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call stops at the check above.
    this.target = null;

    target.rbWillLive = null;
    target.rbHistoryLive = null;
    target.rbApplyingLive = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;

    rbWillLiveView.setOnClickListener(null);
    rbWillLiveView = null;
    rbHistoryLiveView.setOnClickListener(null);
    rbHistoryLiveView = null;
    rbApplyingLiveView.setOnClickListener(null);
    rbApplyingLiveView = null;
    // Removing the listener releases the anonymous class that captures target.
    applyCourseView.setOnClickListener(null);
    applyCourseView = null;
  }
}
