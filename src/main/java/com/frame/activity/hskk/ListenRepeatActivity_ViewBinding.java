/*
 * Binds ListenRepeatActivity's six view fields to views in the source layout and sends clicks on
 * the previous-page, next-page and countdown views to onViewClicked through
 * DebouncingClickListener; unbind clears the fields and those listeners.
 */
package com.frame.activity.hskk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ListenRepeatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private ListenRepeatActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners after the target's fields are
   * cleared.
   */
  private View viewNextPage;

  private View viewPrePage;

  private View viewCountDown;

  public ListenRepeatActivity_ViewBinding(final ListenRepeatActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    target.llContainer = ViewFinder.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.tvProgress = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.tvProgress, "field 'tvProgress'", TextView.class);
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivPrePage, "field 'ivPrePage' and method 'onViewClicked'");
    target.ivPrePage = ViewFinder.castView(view, com.frame.R.id.ivPrePage, "field 'ivPrePage'", ImageView.class);
    viewPrePage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivNextPage, "field 'ivNextPage' and method 'onViewClicked'");
    target.ivNextPage = ViewFinder.castView(view, com.frame.R.id.ivNextPage, "field 'ivNextPage'", ImageView.class);
    viewNextPage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivCountDown = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.ivCountDown, "field 'ivCountDown'", ImageView.class);
    view = ViewFinder.findRequiredView(source, com.frame.R.id.llCountDown, "field 'llCountDown' and method 'onViewClicked'");
    target.llCountDown = ViewFinder.castView(view, com.frame.R.id.llCountDown, "field 'llCountDown'", LinearLayout.class);
    viewCountDown = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ListenRepeatActivity target = this.target;
    // Calling unbind twice throws instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.llContainer = null;
    target.tvProgress = null;
    target.ivPrePage = null;
    target.ivNextPage = null;
    target.ivCountDown = null;
    target.llCountDown = null;

    viewPrePage.setOnClickListener(null);
    viewPrePage = null;
    viewNextPage.setOnClickListener(null);
    viewNextPage = null;
    viewCountDown.setOnClickListener(null);
    viewCountDown = null;
  }
}
