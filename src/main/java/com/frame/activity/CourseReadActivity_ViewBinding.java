/*
 * Links the lesson screen's fields to views found in the source layout, and routes taps on five
 * views to the activity's onViewClicked through debouncing listeners. Each clicked view is kept in
 * its own field so that unbind can detach its listener. The test button is both a bound field and
 * a click target, so it is found once and then cast. unbind nulls the activity fields and the kept
 * views, and it fails if called twice.
 */
package com.frame.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.youth.banner.Banner;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class CourseReadActivity_ViewBinding implements Unbinder {
  private CourseReadActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View tvTestView;

  private View tvCourseWordsView;

  private View tvCourseGrammerView;

  private View tvCourseRecordView;

  private View llClickInterceptView;

  public CourseReadActivity_ViewBinding(final CourseReadActivity target, View source) {
    this.target = target;

    // Reused for each click target; only the view kept in its own field matters after this
    // constructor.
    View view;
    target.bannerCourseRead = ViewFinder.findRequiredViewAs(source, R.id.bannerCourseRead, "field 'bannerCourseRead'", Banner.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAs(source, R.id.rvCourseRead, "field 'mRecyclerView'", RecyclerView.class);
    // The description names both the field and the method, because this one lookup serves both
    // bindings.
    view = ViewFinder.findRequiredView(source, R.id.tvTest, "field 'tvTest' and method 'onViewClicked'");
    target.tvTest = ViewFinder.castView(view, R.id.tvTest, "field 'tvTest'", TextView.class);
    tvTestView = view;
    // Every click target goes through a debouncing listener into the same onViewClicked, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llClickStudy = ViewFinder.findRequiredViewAs(source, R.id.llClickStudy, "field 'llClickStudy'", LinearLayout.class);
    target.ivClickGuide = ViewFinder.findRequiredViewAs(source, R.id.ivClickGuide, "field 'ivClickGuide'", ImageView.class);
    // This view has no field in the activity; it is found only to attach the click listener.
    view = ViewFinder.findRequiredView(source, R.id.tvCourseWords, "method 'onViewClicked'");
    tvCourseWordsView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvCourseGrammer, "method 'onViewClicked'");
    tvCourseGrammerView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvCourseRecord, "method 'onViewClicked'");
    tvCourseRecordView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.llClickIntercept, "method 'onViewClicked'");
    llClickInterceptView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CourseReadActivity target = this.target;
    // target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerCourseRead = null;
    target.mRecyclerView = null;
    target.tvTest = null;
    target.llClickStudy = null;
    target.ivClickGuide = null;

    // The listeners are detached before the kept references are dropped, so the views no longer
    // call into the activity.
    tvTestView.setOnClickListener(null);
    tvTestView = null;
    tvCourseWordsView.setOnClickListener(null);
    tvCourseWordsView = null;
    tvCourseGrammerView.setOnClickListener(null);
    tvCourseGrammerView = null;
    tvCourseRecordView.setOnClickListener(null);
    tvCourseRecordView = null;
    llClickInterceptView.setOnClickListener(null);
    llClickInterceptView = null;
  }
}
