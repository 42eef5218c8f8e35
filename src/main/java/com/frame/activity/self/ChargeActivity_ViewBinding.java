/*
 * Connects ChargeActivity's two recycler views and its charge button. Taps on the button go
 * through a debounced click listener to onViewClicked. unbind clears the three fields and removes
 * that listener, and may run only once.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ChargeActivity_ViewBinding implements Unbinder {
  private ChargeActivity target;

  private View viewChargeNow;

  /**
   * Only the charge button gets a listener, so it is the only view kept for unbind.
   */
  public ChargeActivity_ViewBinding(final ChargeActivity target, View source) {
    this.target = target;

    View view;
    target.rvChargeWater = ViewFinder.findRequiredViewAsType(source, R.id.rvChargeWater, "field 'rvChargeWater'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.tvChargeNow, "field 'tvChargeNow' and method 'onViewClicked'");
    target.tvChargeNow = ViewFinder.castRequiredView(view, R.id.tvChargeNow, "field 'tvChargeNow'", TextView.class);
    viewChargeNow = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCharge, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChargeActivity target = this.target;
    // A second unbind throws because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChargeWater = null;
    target.tvChargeNow = null;
    target.mRecyclerView = null;

    // The listener is removed before the reference is dropped, so the button no longer calls back
    // into the activity.
    viewChargeNow.setOnClickListener(null);
    viewChargeNow = null;
  }
}
