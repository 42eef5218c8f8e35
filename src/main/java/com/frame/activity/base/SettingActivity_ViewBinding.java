/*
 * Binds a SettingActivity to views in a source view. The constructor first finds two TextViews and
 * stores them in the activity's fields. It then finds six clickable views and gives each a
 * listener that passes the clicked view to the activity's shared onViewClicked method. These six
 * views are kept in fields so unbind can detach their listeners later. unbind clears the
 * activity's view fields and the listeners and can succeed only once.
 */
package com.frame.activity.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingOnClickListener;
import unnamed.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value here marks the bindings as cleared.
   */
  private SettingActivity target;

  private View viewClearCache;

  private View viewAboutUs;

  private View viewServicesContract;

  private View viewPrivacyPolicy;

  private View viewLogOut;

  private View viewChooseLanguage;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; each view is saved to its own field before the next
    // lookup overwrites this variable.
    View view;
    target.tvClearCache = Utils.findRequiredViewAsType(source, R.id.tvClearCache, "field 'tvClearCache'", TextView.class);
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tvVersionName, "field 'tvVersionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llClearCache, "method 'onViewClicked'");
    viewClearCache = view;
    // All six listeners call the same target method, so onViewClicked must tell the views apart
    // itself, for example by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAboutUs, "method 'onViewClicked'");
    viewAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llServicesContract, "method 'onViewClicked'");
    viewServicesContract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivacyPolicy, "method 'onViewClicked'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogOut, "method 'onViewClicked'");
    viewLogOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChooseLanguage, "method 'onViewClicked'");
    viewChooseLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call finds target already null and throws here, so unbinding more than once fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps so the guard above trips on any later call.
    this.target = null;

    target.tvClearCache = null;
    target.tvVersionName = null;

    // Each listener is removed through the field saved in the constructor, and that field is then
    // nulled.
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewAboutUs.setOnClickListener(null);
    viewAboutUs = null;
    viewServicesContract.setOnClickListener(null);
    viewServicesContract = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewLogOut.setOnClickListener(null);
    viewLogOut = null;
    viewChooseLanguage.setOnClickListener(null);
    viewChooseLanguage = null;
  }
}
