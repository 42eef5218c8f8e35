/*
 * Fills WvLocalActivity's web view and feedback text view from the source view, and lets unbind
 * clear both fields and detach the feedback listener.
 */
package com.frame.activity.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ClickCallback;
import unnamed.ViewUtils;

/**
 * Binds the web view and the feedback text view. The click calls target.onViewClicked() with
 * the clicked view.
 */
public class WvLocalActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second call sees this and throws.
   */
  private WvLocalActivity target;

  /**
   * Same view as target.tvIWillFeedback, retained so unbind can remove its listener after the
   * target field is nulled.
   */
  private View viewTvIWillFeedback;

  public WvLocalActivity_ViewBinding(final WvLocalActivity target, View source) {
    this.target = target;

    View view;
    target.wvLocal = ViewUtils.findRequiredViewAsType(source, R.id.wvLocal, "field 'wvLocal'", WebView.class);
    view = ViewUtils.findRequiredView(source, R.id.tvIWillFeedback, "field 'tvIWillFeedback' and method 'onClick'");
    target.tvIWillFeedback = ViewUtils.castView(view, R.id.tvIWillFeedback, "field 'tvIWillFeedback'", TextView.class);
    viewTvIWillFeedback = view;
    // The listener is an anonymous class holding the final target, so it keeps the activity
    // reachable from the view until unbind replaces it with null.
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    WvLocalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvLocal = null;
    target.tvIWillFeedback = null;

    viewTvIWillFeedback.setOnClickListener(null);
    viewTvIWillFeedback = null;
  }
}
