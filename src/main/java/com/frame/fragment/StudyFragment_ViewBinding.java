/*
 * Assigns StudyFragment's view fields by id from a root view and clears them again on unbind,
 * following ButterKnife's Unbinder contract. The constructor fills all seven fields in one pass,
 * each looked up by id and type. unbind nulls the same fields and drops its target, so a second
 * call throws IllegalStateException.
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

public class StudyFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks this binding as cleared.
   */
  private StudyFragment target;

  public StudyFragment_ViewBinding(StudyFragment target, View source) {
    this.target = target;

    // Each lookup passes the id, a description naming the field, and the class the view is
    // expected to have.
    target.llCommonNoData = ViewFinder.findRequiredViewAsType(source, R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
    target.tvEmptyView = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.tvEmptyViewSuggest = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyViewSuggest, "field 'tvEmptyViewSuggest'", TextView.class);
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.srlStudy, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.tvMyCourseTitle = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.tvMyCourseTitle, "field 'tvMyCourseTitle'", TextView.class);
    target.rvMyCourse = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvMyCourse, "field 'rvMyCourse'", RecyclerView.class);
    target.rvStudy = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvStudy, "field 'rvStudy'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StudyFragment target = this.target;
    // Guards against a second unbind, which would otherwise null fields of a fragment no longer
    // bound here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCommonNoData = null;
    target.tvEmptyView = null;
    target.tvEmptyViewSuggest = null;
    target.smartRefreshLayout = null;
    target.tvMyCourseTitle = null;
    target.rvMyCourse = null;
    target.rvStudy = null;
  }
}
