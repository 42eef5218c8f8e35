/*
 * Connects the registration screen of RegistrationActivity to its layout: twenty-one view fields
 * are filled from the source view, and six views get click listeners that call the target's
 * onViewClicked. Four clickable views, btnRegSmsCode, ivChooseLeft, ivChooseRight and
 * tvChooseAreaCode, are also fields; btnRegistration and tvLoginNow are held only here. The six
 * stored Views let unbind remove every listener after it has nulled the target's fields. A second
 * unbind throws.
 */
package com.frame.activity.base;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ClickCallback;
import unnamed.ViewUtils;

public class RegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind, which is how a repeated unbind is detected.
   */
  private RegistrationActivity target;

  /**
   * Same instance as target.mBtnRegSmsCode; kept here because the target field is already null
   * when unbind removes the listener.
   */
  private View viewBtnRegSmsCode;

  private View viewIvChooseLeft;

  private View viewIvChooseRight;

  private View viewTvChooseAreaCode;

  /**
   * btnRegistration and tvLoginNow are bound for clicks only, so these fields are the sole
   * references this binding keeps to their views after construction.
   */
  private View viewBtnRegistration;

  private View viewTvLoginNow;

  public RegistrationActivity_ViewBinding(final RegistrationActivity target, View source) {
    this.target = target;

    View view;
    target.mEtRegUserName = ViewUtils.findRequiredViewAsType(source, R.id.etRegUserName, "field 'mEtRegUserName'", EditText.class);
    target.mEtRegPwd = ViewUtils.findRequiredViewAsType(source, R.id.etRegPwd, "field 'mEtRegPwd'", EditText.class);
    target.mCbRegPwdEye = ViewUtils.findRequiredViewAsType(source, R.id.cbRegPwdEye, "field 'mCbRegPwdEye'", CheckBox.class);
    target.mEtRegPwdAgain = ViewUtils.findRequiredViewAsType(source, R.id.etRegPwdAgain, "field 'mEtRegPwdAgain'", EditText.class);
    target.mCbRegPwdEyeAgain = ViewUtils.findRequiredViewAsType(source, R.id.cbRegPwdEyeAgain, "field 'mCbRegPwdEyeAgain'", CheckBox.class);
    target.etRecommendCode = ViewUtils.findRequiredViewAsType(source, R.id.etRecommendCode, "field 'etRecommendCode'", EditText.class);
    // The field mRegistrationSmsCode is filled from the id registrationSmsCode. Field names and
    // ids do not always match, so changes to the layout must follow the ids used here.
    target.mRegistrationSmsCode = ViewUtils.findRequiredViewAsType(source, R.id.registrationSmsCode, "field 'mRegistrationSmsCode'", EditText.class);
    // The id btnRegSmsCode feeds the field mBtnRegSmsCode through castView to Button, and the
    // uncast view carries the listener.
    view = ViewUtils.findRequiredView(source, R.id.btnRegSmsCode, "field 'mBtnRegSmsCode' and method 'onViewClicked'");
    target.mBtnRegSmsCode = ViewUtils.castView(view, R.id.btnRegSmsCode, "field 'mBtnRegSmsCode'", Button.class);
    viewBtnRegSmsCode = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // ivChooseLeft and ivChooseRight both forward to the same method, while ivChoosed1 and
    // ivChoosed2 below are fields only and receive no clicks.
    view = ViewUtils.findRequiredView(source, R.id.ivChooseLeft, "field 'ivChooseLeft' and method 'onViewClicked'");
    target.ivChooseLeft = ViewUtils.castView(view, R.id.ivChooseLeft, "field 'ivChooseLeft'", ImageView.class);
    viewIvChooseLeft = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.ivChooseRight, "field 'ivChooseRight' and method 'onViewClicked'");
    target.ivChooseRight = ViewUtils.castView(view, R.id.ivChooseRight, "field 'ivChooseRight'", ImageView.class);
    viewIvChooseRight = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.ivChoosed1 = ViewUtils.findRequiredViewAsType(source, R.id.ivChoosed1, "field 'ivChoosed1'", ImageView.class);
    target.ivChoosed2 = ViewUtils.findRequiredViewAsType(source, R.id.ivChoosed2, "field 'ivChoosed2'", ImageView.class);
    target.llRegStep = ViewUtils.findRequiredViewAsType(source, R.id.llRegStep, "field 'llRegStep'", LinearLayout.class);
    target.llRegInfo = ViewUtils.findRequiredViewAsType(source, R.id.llRegInfo, "field 'llRegInfo'", LinearLayout.class);
    target.tvChooseType = ViewUtils.findRequiredViewAsType(source, R.id.tvChooseType, "field 'tvChooseType'", TextView.class);
    target.tvChooseLeft = ViewUtils.findRequiredViewAsType(source, R.id.tvChooseLeft, "field 'tvChooseLeft'", TextView.class);
    target.tvChooseRight = ViewUtils.findRequiredViewAsType(source, R.id.tvChooseRight, "field 'tvChooseRight'", TextView.class);
    target.ivRegMobileEmail = ViewUtils.findRequiredViewAsType(source, R.id.ivRegMobileEmail, "field 'ivRegMobileEmail'", ImageView.class);
    view = ViewUtils.findRequiredView(source, R.id.tvChooseAreaCode, "field 'tvChooseAreaCode' and method 'onViewClicked'");
    target.tvChooseAreaCode = ViewUtils.castView(view, R.id.tvChooseAreaCode, "field 'tvChooseAreaCode'", TextView.class);
    viewTvChooseAreaCode = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // tvServicesContract and cbServicesContract are fields only; neither gets a listener from this
    // binding.
    target.tvServicesContract = ViewUtils.findRequiredViewAsType(source, R.id.tvServicesContract, "field 'tvServicesContract'", TextView.class);
    target.cbServicesContract = ViewUtils.findRequiredViewAsType(source, R.id.cbServicesContract, "field 'cbServicesContract'", CheckBox.class);
    // From btnRegistration on, the description names only the method, as no target field receives
    // these views.
    view = ViewUtils.findRequiredView(source, R.id.btnRegistration, "method 'onViewClicked'");
    viewBtnRegistration = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.tvLoginNow, "method 'onViewClicked'");
    viewTvLoginNow = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marking the binding cleared before the cleanup means a second call fails at the check above
    // even if this one did not finish.
    this.target = null;

    target.mEtRegUserName = null;
    target.mEtRegPwd = null;
    target.mCbRegPwdEye = null;
    target.mEtRegPwdAgain = null;
    target.mCbRegPwdEyeAgain = null;
    target.etRecommendCode = null;
    target.mRegistrationSmsCode = null;
    target.mBtnRegSmsCode = null;
    target.ivChooseLeft = null;
    target.ivChooseRight = null;
    target.ivChoosed1 = null;
    target.ivChoosed2 = null;
    target.llRegStep = null;
    target.llRegInfo = null;
    target.tvChooseType = null;
    target.tvChooseLeft = null;
    target.tvChooseRight = null;
    target.ivRegMobileEmail = null;
    target.tvChooseAreaCode = null;
    target.tvServicesContract = null;
    target.cbServicesContract = null;

    // Each listener captured target when it was created, so removing it here is what stops the
    // views from keeping the activity reachable.
    viewBtnRegSmsCode.setOnClickListener(null);
    viewBtnRegSmsCode = null;
    viewIvChooseLeft.setOnClickListener(null);
    viewIvChooseLeft = null;
    viewIvChooseRight.setOnClickListener(null);
    viewIvChooseRight = null;
    viewTvChooseAreaCode.setOnClickListener(null);
    viewTvChooseAreaCode = null;
    viewBtnRegistration.setOnClickListener(null);
    viewBtnRegistration = null;
    viewTvLoginNow.setOnClickListener(null);
    viewTvLoginNow = null;
  }
}
