/*
 * Connects CreditPayActivity's annotated fields and click handler to the inflated layout. The
 * constructor looks up each view by id, assigns it to the activity's field, and routes clicks on
 * the area-code view and the next button to onViewClicked. It keeps those two clickable views so
 * that unbind can later detach their listeners and clear every field.
 */
package com.frame.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingOnClickListener;
import unnamed.Utils;

public class CreditPayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which also marks this binding as used up.
   */
  private CreditPayActivity target;

  /**
   * Kept only so unbind can remove the listener that was set on the next button.
   */
  private View viewNext;

  private View viewChooseAreaCode;

  public CreditPayActivity_ViewBinding(final CreditPayActivity target, View source) {
    this.target = target;

    View view;
    target.tvMoneyPay = Utils.findRequiredViewAsType(source, R.id.tvMoneyPay, "field 'tvMoneyPay'", TextView.class);
    // This view is both a bound field and a click source, so it is found once and then cast. The
    // description string names both uses for the lookup helper's messages.
    view = Utils.findRequiredView(source, com.bornsoft.haichinese.R.id.tvChooseAreaCode, "field 'tvChooseAreaCode' and method 'onViewClicked'");
    target.tvChooseAreaCode = Utils.castView(view, com.bornsoft.haichinese.R.id.tvChooseAreaCode, "field 'tvChooseAreaCode'", TextView.class);
    viewChooseAreaCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    // The next button has no field of its own, so only its listener is wired.
    view = Utils.findRequiredView(source, R.id.tvNext, "method 'onViewClicked'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CreditPayActivity target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMoneyPay = null;
    target.tvChooseAreaCode = null;
    target.etMobile = null;
    target.etEmail = null;
    target.etFirstName = null;
    target.etLastName = null;

    // Listeners are detached so the views no longer hold references back to the activity.
    viewChooseAreaCode.setOnClickListener(null);
    viewChooseAreaCode = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
