/*
 * Wires the fragment's views from the inflated source: the refresh layout, the list and the
 * go-to-top row are looked up as required views and stored in the fragment's fields, and the
 * go-to-top row gets a debounced listener that calls onViewClicked. unbind clears those fields and
 * the listener, and a second unbind throws because target is already null.
 */
package com.frame.activity.hskk;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class HskkFragment_ViewBinding implements Unbinder {
  private HskkFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's fields are cleared.
   */
  private View gotoTopView;

  public HskkFragment_ViewBinding(final HskkFragment target, View source) {
    this.target = target;

    View view;
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.llGotoTop, "field 'llGotoTop' and method 'onViewClicked'");
    target.llGotoTop = ViewFinder.castView(view, R.id.llGotoTop, "field 'llGotoTop'", LinearLayout.class);
    gotoTopView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HskkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
    target.llGotoTop = null;

    gotoTopView.setOnClickListener(null);
    gotoTopView = null;
  }
}
