/*
 * Binds TscFragment's refresh layout and list fields to the views with those ids under the given
 * root view, and nulls both fields again on unbind.
 */
package com.frame.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.ViewFinder;

public class TscFragment_ViewBinding implements Unbinder {
  private TscFragment target;

  public TscFragment_ViewBinding(TscFragment target, View source) {
    this.target = target;

    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TscFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
