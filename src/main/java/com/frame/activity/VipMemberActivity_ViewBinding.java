/*
 * Finds the VIP member screen's views in a source view, stores them in the activity's fields, and
 * sends clicks on the buy button and the back bar to onViewClicked through debouncing listeners.
 * unbind nulls those fields and removes both listeners. It throws IllegalStateException if called
 * again, because target is cleared on the first call.
 */
package com.frame.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class VipMemberActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. Null therefore marks a binding that has already
   * been cleared.
   */
  private VipMemberActivity target;

  /**
   * This field and viewLeftBar keep the two clickable views so unbind can remove their listeners.
   */
  private View viewMemberBuy;

  private View viewLeftBar;

  public VipMemberActivity_ViewBinding(final VipMemberActivity target, View source) {
    this.target = target;

    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivMemberHead = ViewFinder.findRequiredViewAsType(source, R.id.ivMemberHead, "field 'ivMemberHead'", ImageView.class);
    target.ivMemberType = ViewFinder.findRequiredViewAsType(source, R.id.ivMemberType, "field 'ivMemberType'", ImageView.class);
    target.tvMemberName = ViewFinder.findRequiredViewAsType(source, R.id.tvMemberName, "field 'tvMemberName'", TextView.class);
    target.tvMemberLevel = ViewFinder.findRequiredViewAsType(source, R.id.tvMemberLevel, "field 'tvMemberLevel'", TextView.class);
    target.llBuyVip = ViewFinder.findRequiredViewAsType(source, R.id.llBuyVip, "field 'llBuyVip'", LinearLayout.class);
    View view;
    view = ViewFinder.findRequiredView(source, R.id.tvMemberBuy, "field 'tvMemberBuy' and method 'onViewClicked'");
    target.tvMemberBuy = ViewFinder.castView(view, R.id.tvMemberBuy, "field 'tvMemberBuy'", TextView.class);
    viewMemberBuy = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbBuyProtocol = ViewFinder.findRequiredViewAsType(source, R.id.cbBuyProtocol, "field 'cbBuyProtocol'", CheckBox.class);
    target.tvBuyProtocol = ViewFinder.findRequiredViewAsType(source, R.id.tvBuyProtocol, "field 'tvBuyProtocol'", TextView.class);
    target.tvActionInfo = ViewFinder.findRequiredViewAsType(source, R.id.tvActionInfo, "field 'tvActionInfo'", TextView.class);
    // The back bar is bound only for clicks. There is no activity field for it, so this private
    // reference is the only handle unbind has.
    view = ViewFinder.findRequiredView(source, R.id.llLeftBar, "method 'onViewClicked'");
    viewLeftBar = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes a local copy because this.target is nulled before the activity's fields are cleared.
    VipMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivMemberHead = null;
    target.ivMemberType = null;
    target.tvMemberName = null;
    target.tvMemberLevel = null;
    target.llBuyVip = null;
    target.tvMemberBuy = null;
    target.cbBuyProtocol = null;
    target.tvBuyProtocol = null;
    target.tvActionInfo = null;

    // Listeners are detached through the private references after the activity's fields have been
    // nulled.
    viewMemberBuy.setOnClickListener(null);
    viewMemberBuy = null;
    viewLeftBar.setOnClickListener(null);
    viewLeftBar = null;
  }
}
