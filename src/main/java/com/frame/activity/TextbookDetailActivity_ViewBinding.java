/*
 * Connects the views of an inflated layout to the fields of a TextbookDetailActivity, and sends
 * clicks on five of those views to its onViewClicked method. The constructor does all the lookups
 * and installs the listeners. It keeps the five clickable views in its own fields so that unbind()
 * can detach their listeners later. unbind() then nulls every bound field on the activity. It can
 * run only once per binding: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.frame.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class TextbookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses null here as the sign that the
   * bindings were already cleared.
   */
  private TextbookDetailActivity target;
  /**
   * Only the five views that get click listeners are kept here, so unbind() can reach them again
   * to remove those listeners.
   */
  private View ivTopIconView;
  private View ivIconLeftView;
  private View tvShareCourseView;
  private View tvGotoVideoView;
  private View tvStartReadView;

  public TextbookDetailActivity_ViewBinding(TextbookDetailActivity target, View source) {
    this.target = target;

    View view;
    // A clickable view is first looked up as a plain View and cast separately, so the same View
    // instance fills the activity field, is stored locally and receives the listener.
    view = ViewFinder.findRequiredView(source, R.id.ivTopIcon, "field 'ivTopIcon' and method 'onViewClicked'");
    target.ivTopIcon = ViewFinder.castView(view, R.id.ivTopIcon, "field 'ivTopIcon'", ImageView.class);
    ivTopIconView = view;
    // The listener captures the constructor's target parameter rather than this.target, so it
    // keeps forwarding to the activity until unbind() removes it. All five listeners call the same
    // onViewClicked, which tells the views apart by id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivIconLeft, "field 'ivIconLeft' and method 'onViewClicked'");
    target.ivIconLeft = ViewFinder.castView(view, R.id.ivIconLeft, "field 'ivIconLeft'", ImageView.class);
    ivIconLeftView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without click handling are looked up and cast in one call and are not remembered here,
    // because unbind() only has to null the activity fields for them.
    target.tvCourseTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvCourseTitle, "field 'tvCourseTitle'", TextView.class);
    target.llPriceWater = ViewFinder.findRequiredViewAsType(source, R.id.llPriceWater, "field 'llPriceWater'", LinearLayout.class);
    target.tvSalePrice = ViewFinder.findRequiredViewAsType(source, R.id.tvSalePrice, "field 'tvSalePrice'", TextView.class);
    target.tvCourseInfo = ViewFinder.findRequiredViewAsType(source, R.id.tvCourseInfo, "field 'tvCourseInfo'", TextView.class);
    target.llCourseFlag = ViewFinder.findRequiredViewAsType(source, R.id.llCourseFlag, "field 'llCourseFlag'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.tvShareCourse, "field 'tvShareCourse' and method 'onViewClicked'");
    target.tvShareCourse = ViewFinder.castView(view, R.id.tvShareCourse, "field 'tvShareCourse'", TextView.class);
    tvShareCourseView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCollectCourse = ViewFinder.findRequiredViewAsType(source, R.id.tvCollectCourse, "field 'tvCollectCourse'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.tvGotoVideo, "field 'tvGotoVideo' and method 'onViewClicked'");
    target.tvGotoVideo = ViewFinder.castView(view, R.id.tvGotoVideo, "field 'tvGotoVideo'", TextView.class);
    tvGotoVideoView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvStartRead, "field 'tvStartRead' and method 'onViewClicked'");
    target.tvStartRead = ViewFinder.castView(view, R.id.tvStartRead, "field 'tvStartRead'", TextView.class);
    tvStartReadView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivWater = ViewFinder.findRequiredViewAsType(source, R.id.ivWater, "field 'ivWater'", ImageView.class);
    target.ivIsLock = ViewFinder.findRequiredViewAsType(source, R.id.ivIsLock, "field 'ivIsLock'", ImageView.class);
    target.tvTextBookIntroduction = ViewFinder.findRequiredViewAsType(source, R.id.tvTextBookIntroduction, "field 'tvTextBookIntroduction'", TextView.class);
    // The layout id and the field name differ here: the view with id wvCourseIntro fills
    // wvCourseIntroduction, and the next line fills mRecyclerView from rvSameCourse.
    target.wvCourseIntroduction = ViewFinder.findRequiredViewAsType(source, R.id.wvCourseIntro, "field 'wvCourseIntroduction'", WebView.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvSameCourse, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work, so a
    // repeated call hits the null check and fails fast instead of clearing twice.
    TextbookDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field stops the activity from holding the views after unbind.
    target.ivTopIcon = null;
    target.ivIconLeft = null;
    target.tvCourseTitle = null;
    target.llPriceWater = null;
    target.tvSalePrice = null;
    target.tvCourseInfo = null;
    target.llCourseFlag = null;
    target.tvShareCourse = null;
    target.tvCollectCourse = null;
    target.tvGotoVideo = null;
    target.tvStartRead = null;
    target.ivWater = null;
    target.ivIsLock = null;
    target.tvTextBookIntroduction = null;
    target.wvCourseIntroduction = null;
    target.mRecyclerView = null;
    // Each listener is removed before its view reference is dropped; otherwise the view would keep
    // forwarding clicks to the activity.
    ivTopIconView.setOnClickListener(null);
    ivTopIconView = null;
    ivIconLeftView.setOnClickListener(null);
    ivIconLeftView = null;
    tvShareCourseView.setOnClickListener(null);
    tvShareCourseView = null;
    tvGotoVideoView.setOnClickListener(null);
    tvGotoVideoView = null;
    tvStartReadView.setOnClickListener(null);
    tvStartReadView = null;
  }
}
