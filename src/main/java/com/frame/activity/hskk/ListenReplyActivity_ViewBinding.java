/*
 * Binds ListenReplyActivity's view fields from the source view and routes clicks on the
 * previous-page, next-page and countdown views to onViewClicked. unbind reverses this: it clears
 * the fields and detaches those listeners.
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

public class ListenReplyActivity_ViewBinding implements Unbinder {
  private ListenReplyActivity target;

  /**
   * Kept so unbind can remove the click listener from the previous-page view.
   */
  private View prePageView;

  private View nextPageView;

  private View countDownView;

  public ListenReplyActivity_ViewBinding(ListenReplyActivity target, View source) {
    this.target = target;

    // Each field is looked up by id and cast to its declared type; the description string names
    // the field for error messages.
    target.llContainer = ViewFinder.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.tvProgress = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.tvProgress, "field 'tvProgress'", TextView.class);
    View view;
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivPrePage, "field 'ivPrePage' and method 'onViewClicked'");
    target.ivPrePage = ViewFinder.castView(view, com.frame.R.id.ivPrePage, "field 'ivPrePage'", ImageView.class);
    prePageView = view;
    // The debouncing listener calls doClick, which forwards to onViewClicked.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivNextPage, "field 'ivNextPage' and method 'onViewClicked'");
    target.ivNextPage = ViewFinder.castView(view, com.frame.R.id.ivNextPage, "field 'ivNextPage'", ImageView.class);
    nextPageView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The countdown image is bound without a click listener; only its container reacts to clicks.
    target.ivCountDown = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.ivCountDown, "field 'ivCountDown'", ImageView.class);
    view = ViewFinder.findRequiredView(source, com.frame.R.id.llCountDown, "field 'llCountDown' and method 'onViewClicked'");
    target.llCountDown = ViewFinder.castView(view, com.frame.R.id.llCountDown, "field 'llCountDown'", LinearLayout.class);
    countDownView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ListenReplyActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.tvProgress = null;
    target.ivPrePage = null;
    target.ivNextPage = null;
    target.ivCountDown = null;
    target.llCountDown = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    prePageView.setOnClickListener(null);
    prePageView = null;
    nextPageView.setOnClickListener(null);
    nextPageView = null;
    countDownView.setOnClickListener(null);
    countDownView = null;
  }
}
