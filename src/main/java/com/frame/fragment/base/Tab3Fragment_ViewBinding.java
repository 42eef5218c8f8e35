/*
 * Connects Tab3Fragment to its layout: looks up the refresh layout and RecyclerView by id and
 * routes btnOk clicks through a DebouncingClickListener to onClick. unbind nulls the fragment's
 * view fields and detaches the click listener.
 */
package com.frame.fragment.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class Tab3Fragment_ViewBinding implements Unbinder {
  private Tab3Fragment target;

  private View btnOkView;

  public Tab3Fragment_ViewBinding(final Tab3Fragment target, View source) {
    this.target = target;

    View view;
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.btnOk, "method 'onClick'");
    // Kept so that unbind can detach the listener.
    btnOkView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    Tab3Fragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.mRecyclerView = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
