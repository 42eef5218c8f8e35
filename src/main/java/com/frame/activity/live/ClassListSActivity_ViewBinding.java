/*
 * Wires two tab radio buttons, a refresh layout and a list view from an inflated view tree into a
 * ClassListSActivity, and later undoes that wiring. The constructor fills the target's fields and
 * routes both buttons' clicks through DebouncingClickListener to target.onClick. unbind nulls
 * those same fields, detaches the listeners, and can succeed only once.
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

public class ClassListSActivity_ViewBinding implements Unbinder {
  private ClassListSActivity target;

  /**
   * Kept so unbind can remove the click listener after the target's own field has been cleared.
   */
  private View rbWillLiveView;

  private View rbHistoryLiveView;

  public ClassListSActivity_ViewBinding(final ClassListSActivity target, View source) {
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
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCommon, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ClassListSActivity target = this.target;
    // Clearing target first means any later unbind call stops at this check instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbWillLive = null;
    target.rbHistoryLive = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;

    // Dropping the listener releases the anonymous class, which captures target.
    rbWillLiveView.setOnClickListener(null);
    rbWillLiveView = null;
    rbHistoryLiveView.setOnClickListener(null);
    rbHistoryLiveView = null;
  }
}
