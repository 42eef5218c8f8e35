/*
 * Connects a search screen's views to the fields of a SearchActivity and routes clicks on two of
 * them to its onViewClicked method. The constructor fills four view fields from the source view.
 * It installs a listener on each clickable view and keeps that view so unbind can later detach it.
 * unbind reverses the constructor, and a second call throws.
 */
package com.frame.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import unnamed.ClickCallback;
import unnamed.ViewUtils;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here marks the binding as already cleared.
   */
  private SearchActivity target;

  /**
   * The only handle on the clear-all view, which has no field in the target, so unbind can still
   * remove its listener.
   */
  private View viewIvClearAll;

  private View viewTvBack;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.mEtSearch = ViewUtils.findRequiredViewAsType(source, R.id.etSearch, "field 'mEtSearch'", EditText.class);
    target.llHistoryTitle = ViewUtils.findRequiredViewAsType(source, R.id.llHistoryTitle, "field 'llHistoryTitle'", LinearLayout.class);
    target.mTvNullHint = ViewUtils.findRequiredViewAsType(source, R.id.tvNullHint, "field 'mTvNullHint'", TextView.class);
    target.mTflSearchHistory = ViewUtils.findRequiredViewAsType(source, R.id.tflSearchHistory, "field 'mTflSearchHistory'", TagFlowLayout.class);
    view = ViewUtils.findRequiredView(source, R.id.ivClearAll, "method 'onViewClicked'");
    viewIvClearAll = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.tvBack, "method 'onViewClicked'");
    viewTvBack = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A repeated unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.llHistoryTitle = null;
    target.mTvNullHint = null;
    target.mTflSearchHistory = null;

    viewIvClearAll.setOnClickListener(null);
    viewIvClearAll = null;
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
  }
}
