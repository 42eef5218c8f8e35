/*
 * Connects AccountDetailActivity's view fields to views found under a given root view and sends
 * clicks on the change-time row to the activity's onClick. The constructor does all the lookups
 * and attaches the click listener; unbind reverses this and may be called only once.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private AccountDetailActivity target;

  /**
   * Kept so unbind can remove the listener it attached.
   */
  private View llChangeTimeView;

  public AccountDetailActivity_ViewBinding(final AccountDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once when the id is absent from the layout or the view is not of the
    // given type; the quoted text names the field in that error.
    target.llCommonNoData = Utils.findRequiredViewAsType(source, R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.tvEmptyViewSuggest = Utils.findRequiredViewAsType(source, R.id.tvEmptyViewSuggest, "field 'tvEmptyViewSuggest'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, com.frame.R.id.tvYear, "field 'tvYear'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, com.frame.R.id.tvMonth, "field 'tvMonth'", TextView.class);
    target.tvPayOut = Utils.findRequiredViewAsType(source, com.frame.R.id.tvPayOut, "field 'tvPayOut'", TextView.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, com.frame.R.id.tvIncome, "field 'tvIncome'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, com.frame.R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.frame.R.id.llChangeTime, "method 'onClick'");
    llChangeTimeView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding the clicked view to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AccountDetailActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its references to the view tree.
    target.llCommonNoData = null;
    target.tvEmptyView = null;
    target.tvEmptyViewSuggest = null;
    target.tvYear = null;
    target.tvMonth = null;
    target.tvPayOut = null;
    target.tvIncome = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;

    // Removing the listener stops the row from keeping a reference to the activity through the
    // anonymous listener.
    llChangeTimeView.setOnClickListener(null);
    llChangeTimeView = null;
  }
}
