/*
 * Binds VocabularyFragment's empty-state container, its two text views, the refresh layout and the
 * list to the views with those ids under the given root view. unbind sets all five fields back to
 * null. The empty-state ids come from the R class imported here.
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

public class VocabularyFragment_ViewBinding implements Unbinder {
  private VocabularyFragment target;

  public VocabularyFragment_ViewBinding(VocabularyFragment target, View source) {
    this.target = target;

    target.llCommonNoData = ViewFinder.findRequiredViewAsType(source, R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
    target.tvEmptyView = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.tvEmptyViewSuggest = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyViewSuggest, "field 'tvEmptyViewSuggest'", TextView.class);
    // These two ids are written with the full class name, because the imported R is a different
    // resource class.
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VocabularyFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCommonNoData = null;
    target.tvEmptyView = null;
    target.tvEmptyViewSuggest = null;
    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
