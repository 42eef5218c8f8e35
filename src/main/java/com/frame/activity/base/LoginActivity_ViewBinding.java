/*
 * Binds the login screen's views to LoginActivity and sends clicks from seven views to its
 * onViewClicked. Twelve target fields are filled. Three of the clickable views also become fields,
 * while the tvLogin, tvForgetPwd, tvRegister and tvRefreshImgCode views are held only by this
 * binding. unbind clears the fields, then detaches all seven listeners, and may run only once.
 */
package com.frame.activity.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ClickCallback;
import unnamed.ViewUtils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads it to reject a second call.
   */
  private LoginActivity target;

  private View viewTvLoginEmail;

  private View viewTvLoginMobile;

  private View viewTvChooseAreaCode;

  /**
   * tvLogin, tvForgetPwd, tvRegister and tvRefreshImgCode have no target field, so these binding
   * fields are the only references that let unbind remove their listeners.
   */
  private View viewTvLogin;

  private View viewTvForgetPwd;

  private View viewTvRegister;

  private View viewTvRefreshImgCode;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mEtUserName = ViewUtils.findRequiredViewAsType(source, R.id.etUserName, "field 'mEtUserName'", EditText.class);
    target.mEtPwd = ViewUtils.findRequiredViewAsType(source, R.id.etPwd, "field 'mEtPwd'", EditText.class);
    target.mCbLoginPwdEye = ViewUtils.findRequiredViewAsType(source, R.id.cbLoginPwdEye, "field 'mCbLoginPwdEye'", CheckBox.class);
    target.mRvLogin = ViewUtils.findRequiredViewAsType(source, R.id.rvLogin, "field 'mRvLogin'", RecyclerView.class);
    target.ivImgCode = ViewUtils.findRequiredViewAsType(source, R.id.ivImgCode, "field 'ivImgCode'", ImageView.class);
    target.etImgCode = ViewUtils.findRequiredViewAsType(source, R.id.etImgCode, "field 'etImgCode'", EditText.class);
    target.llImgCode = ViewUtils.findRequiredViewAsType(source, R.id.llImgCode, "field 'llImgCode'", LinearLayout.class);
    // rlRefreshImgCode is bound as a field, while a different id, tvRefreshImgCode, is the view
    // that receives the refresh click further down.
    target.rlRefreshImgCode = ViewUtils.findRequiredViewAsType(source, R.id.rlRefreshImgCode, "field 'rlRefreshImgCode'", RelativeLayout.class);
    // For views that are both field and click source, one lookup feeds both: castView gives the
    // typed field, and the same View object is stored and given the listener.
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
    // ivRegMobileEmail gets a field only and no listener, unlike the text views bound around it.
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
    // From here on the descriptions name only the method, as these views are not stored in the
    // target.
    view = ViewUtils.findRequiredView(source, R.id.tvLogin, "method 'onViewClicked'");
    viewTvLogin = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.tvForgetPwd, "method 'onViewClicked'");
    viewTvForgetPwd = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.tvRegister, "method 'onViewClicked'");
    viewTvRegister = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.tvRefreshImgCode, "method 'onViewClicked'");
    viewTvRefreshImgCode = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set before the fields are cleared so that, should a later step throw, a retry is rejected
    // rather than repeating the work.
    this.target = null;

    target.mEtUserName = null;
    target.mEtPwd = null;
    target.mCbLoginPwdEye = null;
    target.mRvLogin = null;
    target.ivImgCode = null;
    target.etImgCode = null;
    target.llImgCode = null;
    target.rlRefreshImgCode = null;
    target.tvLoginEmail = null;
    target.tvLoginMobile = null;
    target.ivRegMobileEmail = null;
    target.tvChooseAreaCode = null;

    // Listeners are removed after the fields are nulled, using the binding's own copies. The
    // anonymous listeners hold the activity, so this step lets the views stop referencing it.
    viewTvLoginEmail.setOnClickListener(null);
    viewTvLoginEmail = null;
    viewTvLoginMobile.setOnClickListener(null);
    viewTvLoginMobile = null;
    viewTvChooseAreaCode.setOnClickListener(null);
    viewTvChooseAreaCode = null;
    viewTvLogin.setOnClickListener(null);
    viewTvLogin = null;
    viewTvForgetPwd.setOnClickListener(null);
    viewTvForgetPwd = null;
    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
    viewTvRefreshImgCode.setOnClickListener(null);
    viewTvRefreshImgCode = null;
  }
}
