/*
 * Wires a TitleBar's eight title-bar views into its fields from a root view, and clears them again
 * on unbind. The constructor stores the target and fills each field through ViewFinder lookups by
 * resource id and expected class. Unbind must be called at most once afterwards, because a second
 * call finds the target gone and throws.
 */
package com.frame.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ViewFinder;

public class TitleBar_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. A null value afterwards marks the bindings as cleared.
   */
  private TitleBar target;

  public TitleBar_ViewBinding(TitleBar target, View view) {
    this.target = target;

    target.mLlTitleBar = ViewFinder.findRequiredViewAsType(view, R.id.llTitleBar, "field 'mLlTitleBar'", LinearLayout.class);
    target.mLlLeftBar = ViewFinder.findRequiredViewAsType(view, R.id.llLeftBar, "field 'mLlLeftBar'", LinearLayout.class);
    target.mIvLeft = ViewFinder.findRequiredViewAsType(view, R.id.ivLeft, "field 'mIvLeft'", ImageView.class);
    target.mTvLeft = ViewFinder.findRequiredViewAsType(view, R.id.tvLeft, "field 'mTvLeft'", TextView.class);
    target.mTvTitle = ViewFinder.findRequiredViewAsType(view, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mLlRightBar = ViewFinder.findRequiredViewAsType(view, R.id.llRightBar, "field 'mLlRightBar'", LinearLayout.class);
    target.mIvRight = ViewFinder.findRequiredViewAsType(view, R.id.ivRight, "field 'mIvRight'", ImageView.class);
    target.mTvRight = ViewFinder.findRequiredViewAsType(view, R.id.tvRight, "field 'mTvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is nulled before the fields, so any later unbind call fails the check above
    // instead of repeating the clearing.
    this.target = null;

    target.mLlTitleBar = null;
    target.mLlLeftBar = null;
    target.mIvLeft = null;
    target.mTvLeft = null;
    target.mTvTitle = null;
    target.mLlRightBar = null;
    target.mIvRight = null;
    target.mTvRight = null;
  }
}
