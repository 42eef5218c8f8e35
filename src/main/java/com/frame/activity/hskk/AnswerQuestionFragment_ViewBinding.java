/*
 * Binds the fragment's layout views by id into its annotated fields and sends clicks on the
 * previous, next and countdown views to onViewClicked through debouncing listeners. The
 * constructor does the binding; unbind reverses it exactly once.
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

public class AnswerQuestionFragment_ViewBinding implements Unbinder {
  private AnswerQuestionFragment target;

  private View viewPrePage;

  private View viewNextPage;

  private View viewCountDown;

  public AnswerQuestionFragment_ViewBinding(final AnswerQuestionFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing or mistyped view fails here instead of leaving a null
    // field.
    target.llContainer = ViewFinder.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.tvProgress = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.tvProgress, "field 'tvProgress'", TextView.class);
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivPrePage, "field 'ivPrePage' and method 'onViewClicked'");
    target.ivPrePage = ViewFinder.castView(view, com.frame.R.id.ivPrePage, "field 'ivPrePage'", ImageView.class);
    // The clickable views are kept apart from the target fields so unbind can detach their
    // listeners after the fields are cleared.
    viewPrePage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivNextPage, "field 'ivNextPage' and method 'onViewClicked'");
    target.ivNextPage = ViewFinder.castView(view, com.frame.R.id.ivNextPage, "field 'ivNextPage'", ImageView.class);
    viewNextPage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivCountDown = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.ivCountDown, "field 'ivCountDown'", ImageView.class);
    view = ViewFinder.findRequiredView(source, com.frame.R.id.llCountDown, "field 'llCountDown' and method 'onViewClicked'");
    target.llCountDown = ViewFinder.castView(view, com.frame.R.id.llCountDown, "field 'llCountDown'", LinearLayout.class);
    viewCountDown = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llPreNext = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.llPreNext, "field 'llPreNext'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AnswerQuestionFragment target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.tvProgress = null;
    target.ivPrePage = null;
    target.ivNextPage = null;
    target.ivCountDown = null;
    target.llCountDown = null;
    target.llPreNext = null;

    // Detaching the listeners stops later clicks from reaching a fragment whose bound fields are
    // now null.
    viewPrePage.setOnClickListener(null);
    viewPrePage = null;
    viewNextPage.setOnClickListener(null);
    viewNextPage = null;
    viewCountDown.setOnClickListener(null);
    viewCountDown = null;
  }
}
