/*
 * Binds a ReadFragment's views and click handlers from an inflated view tree, and unbind undoes
 * that work. The constructor looks up each view by id and stores it in a field of the fragment.
 * Three views also get a DebouncingClickListener that forwards the click to the fragment's
 * onViewClicked: the previous-page, next-page and count-down controls. Those three views are also
 * kept in this object's own fields, so unbind can detach their listeners after it has nulled the
 * fragment's view fields.
 */
package com.frame.activity.hskk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ReadFragment_ViewBinding implements Unbinder {
  /**
   * Holds a value from construction until unbind, which sets it to null so that a second unbind
   * call can be detected.
   */
  private ReadFragment target;

  private View viewIvPrePage;

  private View viewIvNextPage;

  private View viewLlCountDown;

  public ReadFragment_ViewBinding(final ReadFragment target, View source) {
    this.target = target;

    View view;
    // This id comes from the app package's R class, while every other id here comes from
    // com.frame.R.
    target.llContainer = ViewFinder.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.tvProgress = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.tvProgress, "field 'tvProgress'", TextView.class);
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivPrePage, "field 'ivPrePage' and method 'onViewClicked'");
    target.ivPrePage = ViewFinder.castView(view, com.frame.R.id.ivPrePage, "field 'ivPrePage'", ImageView.class);
    viewIvPrePage = view;
    // All three listeners pass the clicked view, so a single onViewClicked method can tell the
    // controls apart.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivNextPage, "field 'ivNextPage' and method 'onViewClicked'");
    target.ivNextPage = ViewFinder.castView(view, com.frame.R.id.ivNextPage, "field 'ivNextPage'", ImageView.class);
    viewIvNextPage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivCountDown gets no listener; of the count-down pair, only llCountDown receives clicks.
    target.ivCountDown = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.ivCountDown, "field 'ivCountDown'", ImageView.class);
    view = ViewFinder.findRequiredView(source, com.frame.R.id.llCountDown, "field 'llCountDown' and method 'onViewClicked'");
    target.llCountDown = ViewFinder.castView(view, com.frame.R.id.llCountDown, "field 'llCountDown'", LinearLayout.class);
    viewLlCountDown = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llPreNext = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.llPreNext, "field 'llPreNext'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReadFragment target = this.target;
    // target is read and cleared before any other work, so a repeated unbind throws here instead
    // of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.tvProgress = null;
    target.ivPrePage = null;
    target.ivNextPage = null;
    target.ivCountDown = null;
    target.llCountDown = null;
    target.llPreNext = null;

    viewIvPrePage.setOnClickListener(null);
    viewIvPrePage = null;
    viewIvNextPage.setOnClickListener(null);
    viewIvNextPage = null;
    viewLlCountDown.setOnClickListener(null);
    viewLlCountDown = null;
  }
}
