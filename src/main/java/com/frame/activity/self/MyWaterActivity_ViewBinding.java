package com.frame.activity.self;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

/**
 * Fills three fields of MyWaterActivity and sends clicks on ivBack, tvCharge and llOpenVIP to
 * onViewClicked through debouncing listeners. unbind clears the fields and listeners, and may run
 * only once.
 */
public class MyWaterActivity_ViewBinding implements Unbinder {
  private MyWaterActivity target;

  /**
   * These three views are click-only and are held only so unbind can detach their listeners.
   */
  private View ivBackView;

  private View chargeView;

  private View vipView;

  public MyWaterActivity_ViewBinding(MyWaterActivity target, View source) {
    this.target = target;

    View view;
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.tvMyWaterNum = ViewFinder.findRequiredViewAsType(source, R.id.tvMyWaterNum, "field 'tvMyWaterNum'", TextView.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvMyWater, "field 'mRecyclerView'", RecyclerView.class);
    // No field is set for this view, and onViewClicked picks the action by its id.
    view = ViewFinder.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvCharge, "method 'onViewClicked'");
    chargeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.llOpenVIP, "method 'onViewClicked'");
    vipView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MyWaterActivity target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's bound fields are null, so code that reaches them after unbind
    // would fail.
    target.smartRefreshLayout = null;
    target.tvMyWaterNum = null;
    target.mRecyclerView = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    chargeView.setOnClickListener(null);
    chargeView = null;
    vipView.setOnClickListener(null);
    vipView = null;
  }
}
