/*
 * Binds the activity's six view fields from the inflated layout and sends clicks on the previous
 * arrow, the next arrow and the countdown container to onViewClicked through debouncing listeners.
 * unbind clears those fields and listeners and throws if called a second time.
 */
package com.frame.activity.tsc;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

/**
 * Holds the activity and the three clickable views so unbind can detach them.
 */
public class TscDetailActivity_ViewBinding implements Unbinder {
  private TscDetailActivity target;

  private View viewPrePage;

  private View viewNextPage;

  private View viewCountDown;

  /**
   * A missing required view fails here, at bind time, because the lookups are the required kind.
   */
  public TscDetailActivity_ViewBinding(final TscDetailActivity target, View source) {
    this.target = target;

    View view;
    target.llContainer = ViewFinder.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.tvProgress = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.tvProgress, "field 'tvProgress'", TextView.class);
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivPrePage, "field 'ivPrePage' and method 'onViewClicked'");
    target.ivPrePage = ViewFinder.castView(view, com.frame.R.id.ivPrePage, "field 'ivPrePage'", ImageView.class);
    viewPrePage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivNextPage, "field 'ivNextPage' and method 'onViewClicked'");
    target.ivNextPage = ViewFinder.castView(view, com.frame.R.id.ivNextPage, "field 'ivNextPage'", ImageView.class);
    viewNextPage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCountDown = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.ivCountDown, "field 'ivCountDown'", ImageView.class);
    view = ViewFinder.findRequiredView(source, com.frame.R.id.llCountDown, "field 'llCountDown' and method 'onViewClicked'");
    target.llCountDown = ViewFinder.castView(view, com.frame.R.id.llCountDown, "field 'llCountDown'", LinearLayout.class);
    viewCountDown = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TscDetailActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.tvProgress = null;
    target.ivPrePage = null;
    target.ivNextPage = null;
    target.ivCountDown = null;
    target.llCountDown = null;

    // Removes the click listeners so the views no longer call into the unbound activity.
    viewPrePage.setOnClickListener(null);
    viewPrePage = null;
    viewNextPage.setOnClickListener(null);
    viewNextPage = null;
    viewCountDown.setOnClickListener(null);
    viewCountDown = null;
  }
}
