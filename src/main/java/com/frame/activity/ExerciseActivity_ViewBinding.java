/*
 * Connects ExerciseActivity's annotated fields and page-arrow handler to the inflated layout. The
 * constructor looks up each view by id, assigns it to the activity's field, and routes clicks on
 * the previous and next arrows to onViewClicked. The two arrow views are kept so unbind can remove
 * their listeners and clear every field.
 */
package com.frame.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.DebouncingOnClickListener;
import unnamed.Utils;

public class ExerciseActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, so a second unbind call throws.
   */
  private ExerciseActivity target;

  private View viewPrePage;

  private View viewNextPage;

  public ExerciseActivity_ViewBinding(final ExerciseActivity target, View source) {
    this.target = target;

    View view;
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, com.frame.R.id.tvProgress, "field 'tvProgress'", TextView.class);
    // Each arrow is both a field and a click source, so it is found once and then cast. The
    // description string names both uses for the helper's messages.
    view = Utils.findRequiredView(source, com.frame.R.id.ivPrePage, "field 'ivPrePage' and method 'onViewClicked'");
    target.ivPrePage = Utils.castView(view, com.frame.R.id.ivPrePage, "field 'ivPrePage'", ImageView.class);
    viewPrePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both arrows call the same handler, which tells them apart by view id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.frame.R.id.ivNextPage, "field 'ivNextPage' and method 'onViewClicked'");
    target.ivNextPage = Utils.castView(view, com.frame.R.id.ivNextPage, "field 'ivNextPage'", ImageView.class);
    viewNextPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ExerciseActivity target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.tvProgress = null;
    target.ivPrePage = null;
    target.ivNextPage = null;

    // Listeners are detached so the arrow views stop referring back to the activity.
    viewPrePage.setOnClickListener(null);
    viewPrePage = null;
    viewNextPage.setOnClickListener(null);
    viewNextPage = null;
  }
}
