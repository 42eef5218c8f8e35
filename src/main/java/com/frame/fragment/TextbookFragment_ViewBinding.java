/*
 * Fills TextbookFragment's six view fields from a root view by id and type, and clears them again
 * on unbind as a ButterKnife Unbinder. The target reference is dropped on the first unbind, so a
 * second call throws IllegalStateException instead of clearing twice.
 */
package com.frame.fragment;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.EmptyView;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.ViewFinder;

public class TextbookFragment_ViewBinding implements Unbinder {
  private TextbookFragment target;

  public TextbookFragment_ViewBinding(TextbookFragment target, View source) {
    this.target = target;

    // Each lookup passes the id, a description naming the field, and the class the view is
    // expected to have.
    target.emptyView = ViewFinder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.appBarLayout = ViewFinder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.nestedScrollView = ViewFinder.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    TextbookFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
    target.recyclerView = null;
    target.appBarLayout = null;
    target.nestedScrollView = null;
  }
}
