/*
 * Binds ChooseClassTimeActivity's four views, including the WeekView, and forwards taps on
 * ivAddClassTime to its no-argument onClick. unbind nulls those fields and detaches the listener.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.calendar.views.WeekView;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ChooseClassTimeActivity_ViewBinding implements Unbinder {
  private ChooseClassTimeActivity target;

  /**
   * Kept only so that unbind can remove the listener; the activity has no field for this view.
   */
  private View viewIvAddClassTime;

  public ChooseClassTimeActivity_ViewBinding(ChooseClassTimeActivity target, View source) {
    this.target = target;

    View view;
    target.tvFreeTime = ViewFinder.findRequiredViewAsType(source, R.id.tvFreeTime, "field 'tvFreeTime'", TextView.class);
    target.weekView = ViewFinder.findRequiredViewAsType(source, R.id.weekView, "field 'weekView'", WeekView.class);
    target.llClassTime = ViewFinder.findRequiredViewAsType(source, R.id.llClassTime, "field 'llClassTime'", LinearLayout.class);
    target.tvTips = ViewFinder.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.ivAddClassTime, "method 'onClick'");
    viewIvAddClassTime = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because onClick takes no parameters.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChooseClassTimeActivity target = this.target;
    // target is cleared before the fields, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFreeTime = null;
    target.weekView = null;
    target.llClassTime = null;
    target.tvTips = null;

    viewIvAddClassTime.setOnClickListener(null);
    viewIvAddClassTime = null;
  }
}
