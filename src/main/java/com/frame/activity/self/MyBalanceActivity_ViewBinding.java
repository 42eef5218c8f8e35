/*
 * Binds the balance screen's three display views into the activity and sends taps on the withdraw
 * and balance-detail rows to its onClick. unbind reverses both steps and may run only once.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class MyBalanceActivity_ViewBinding implements Unbinder {
  private MyBalanceActivity target;

  /**
   * Neither row has an activity field, so these views are kept only so unbind can clear their
   * listeners.
   */
  private View llWithdrawView;
  private View llBalanceDetailView;

  public MyBalanceActivity_ViewBinding(MyBalanceActivity target, View source) {
    this.target = target;

    target.tvAccountBalance = ViewFinder.findRequiredViewAsType(source, R.id.tvAccountBalance, "field 'tvAccountBalance'", TextView.class);
    target.tvIncomeIntro = ViewFinder.findRequiredViewAsType(source, R.id.tvIncomeIntro, "field 'tvIncomeIntro'", TextView.class);
    target.llBalanceInfo = ViewFinder.findRequiredViewAsType(source, R.id.llBalanceInfo, "field 'llBalanceInfo'", LinearLayout.class);
    View view;
    view = ViewFinder.findRequiredView(source, R.id.llWithdraw, "method 'onClick'");
    llWithdrawView = view;
    // Forwards through the captured constructor parameter, so the listener keeps the activity
    // reachable until unbind removes it.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.llBalanceDetail, "method 'onClick'");
    llBalanceDetailView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyBalanceActivity target = this.target;
    // A second call throws because this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccountBalance = null;
    target.tvIncomeIntro = null;
    target.llBalanceInfo = null;

    llWithdrawView.setOnClickListener(null);
    llWithdrawView = null;
    llBalanceDetailView.setOnClickListener(null);
    llBalanceDetailView = null;
  }
}
