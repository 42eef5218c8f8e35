/*
 * Binds the password-recovery screen of ForgetPwdActivity: fifteen view fields are filled from the
 * source view, and five of those views also receive click listeners that forward to the target's
 * onViewClicked. A view that is both a field and a click source is looked up once and cast to its
 * field type. It is also remembered here as a plain View for later listener removal. unbind nulls
 * every field, then clears each listener, and throws if called twice.
 */
package com.frame.activity.base;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ClickCallback;
import unnamed.ViewUtils;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind; that null value is what the repeat-unbind
   * check reads.
   */
  private ForgetPwdActivity target;

  /**
   * Same object as target.btnForgetSendCode, kept separately because unbind nulls the target field
   * before it removes this listener.
   */
  private View viewBtnForgetSendCode;

  private View viewTvForgetSubmit;

  private View viewTvLoginEmail;

  private View viewTvLoginMobile;

  private View viewTvChooseAreaCode;

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.etMobileEmail = ViewUtils.findRequiredViewAsType(source, R.id.etMobileEmail, "field 'etMobileEmail'", EditText.class);
    // The description names both the field and the method because this one view serves both. The
    // lookup result is cast to Button for the field, while the uncast reference carries the
    // listener.
    view = ViewUtils.findRequiredView(source, R.id.btnForgetSendCode, "field 'btnForgetSendCode' and method 'onViewClicked'");
    target.btnForgetSendCode = ViewUtils.castView(view, R.id.btnForgetSendCode, "field 'btnForgetSendCode'", Button.class);
    viewBtnForgetSendCode = view;
    // Each listener calls the same target method with the clicked view, so telling the five click
    // sources apart is left to the target.
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Field-only lookups go straight through findRequiredViewAsType with the expected class, with
    // no separate castView step and no listener.
    target.tvForgetHint = ViewUtils.findRequiredViewAsType(source, R.id.tvForgetHint, "field 'tvForgetHint'", TextView.class);
    target.cbRegPwdEye = ViewUtils.findRequiredViewAsType(source, R.id.cbRegPwdEye, "field 'cbRegPwdEye'", CheckBox.class);
    target.etRegPwd = ViewUtils.findRequiredViewAsType(source, R.id.etRegPwd, "field 'etRegPwd'", EditText.class);
    target.cbRegPwdEyeAgain = ViewUtils.findRequiredViewAsType(source, R.id.cbRegPwdEyeAgain, "field 'cbRegPwdEyeAgain'", CheckBox.class);
    target.etRegPwdAgain = ViewUtils.findRequiredViewAsType(source, R.id.etRegPwdAgain, "field 'etRegPwdAgain'", EditText.class);
    target.llForgetPwd = ViewUtils.findRequiredViewAsType(source, R.id.llForgetPwd, "field 'llForgetPwd'", LinearLayout.class);
    view = ViewUtils.findRequiredView(source, R.id.tvForgetSubmit, "field 'tvForgetSubmit' and method 'onViewClicked'");
    target.tvForgetSubmit = ViewUtils.castView(view, R.id.tvForgetSubmit, "field 'tvForgetSubmit'", TextView.class);
    viewTvForgetSubmit = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvFindMethod = ViewUtils.findRequiredViewAsType(source, R.id.tvFindMethod, "field 'tvFindMethod'", TextView.class);
    target.llFindMethod = ViewUtils.findRequiredViewAsType(source, R.id.llFindMethod, "field 'llFindMethod'", LinearLayout.class);
    target.llFindBy = ViewUtils.findRequiredViewAsType(source, R.id.llFindBy, "field 'llFindBy'", LinearLayout.class);
    view = ViewUtils.findRequiredView(source, R.id.tvLoginEmail, "field 'tvLoginEmail' and method 'onViewClicked'");
    target.tvLoginEmail = ViewUtils.castView(view, R.id.tvLoginEmail, "field 'tvLoginEmail'", TextView.class);
    viewTvLoginEmail = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.tvLoginMobile, "field 'tvLoginMobile' and method 'onViewClicked'");
    target.tvLoginMobile = ViewUtils.castView(view, R.id.tvLoginMobile, "field 'tvLoginMobile'", TextView.class);
    viewTvLoginMobile = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.tvChooseAreaCode, "field 'tvChooseAreaCode' and method 'onViewClicked'");
    target.tvChooseAreaCode = ViewUtils.castView(view, R.id.tvChooseAreaCode, "field 'tvChooseAreaCode'", TextView.class);
    viewTvChooseAreaCode = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first means the binding is already marked as cleared even if a later step in
    // this method throws.
    this.target = null;

    target.etMobileEmail = null;
    target.btnForgetSendCode = null;
    target.tvForgetHint = null;
    target.cbRegPwdEye = null;
    target.etRegPwd = null;
    target.cbRegPwdEyeAgain = null;
    target.etRegPwdAgain = null;
    target.llForgetPwd = null;
    target.tvForgetSubmit = null;
    target.tvFindMethod = null;
    target.llFindMethod = null;
    target.llFindBy = null;
    target.tvLoginEmail = null;
    target.tvLoginMobile = null;
    target.tvChooseAreaCode = null;

    // Removing each listener drops the view's reference to the anonymous callback and, through it,
    // to the activity captured as target.
    viewBtnForgetSendCode.setOnClickListener(null);
    viewBtnForgetSendCode = null;
    viewTvForgetSubmit.setOnClickListener(null);
    viewTvForgetSubmit = null;
    viewTvLoginEmail.setOnClickListener(null);
    viewTvLoginEmail = null;
    viewTvLoginMobile.setOnClickListener(null);
    viewTvLoginMobile = null;
    viewTvChooseAreaCode.setOnClickListener(null);
    viewTvChooseAreaCode = null;
  }
}
