/*
 * Connects GrammarFragment's view fields to views in the inflated layout and clears them again.
 * The constructor looks up each view by id and assigns it to the target, and unbind nulls those
 * fields and drops the target reference.
 */
package com.frame.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.ViewFinder;

public class GrammarFragment_ViewBinding implements Unbinder {
  private GrammarFragment target;

  public GrammarFragment_ViewBinding(GrammarFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given type; the quoted field name
    // describes the field if the view is missing or has the wrong type.
    target.llCommonNoData = ViewFinder.findRequiredViewAsType(source, R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
    target.tvEmptyView = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.tvEmptyViewSuggest = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyViewSuggest, "field 'tvEmptyViewSuggest'", TextView.class);
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GrammarFragment target = this.target;
    // A second unbind call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding holds on to nothing after this
    // point.
    this.target = null;

    target.llCommonNoData = null;
    target.tvEmptyView = null;
    target.tvEmptyViewSuggest = null;
    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
