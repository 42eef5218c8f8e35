/*
 * Binds the collection screen's five count rows into the activity and sends taps on four of them
 * to its onClick. The test row is bound only as a field and gets no listener. unbind clears the
 * fields, removes the four listeners and may run only once.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class MyCollectActivity_ViewBinding implements Unbinder {
  private MyCollectActivity target;

  /**
   * Kept so unbind can detach each listener. There is no such field for the test row because it
   * has no listener.
   */
  private View tvCollectWordsView;
  private View tvCollectGrammarView;
  private View tvCollectCourseView;
  private View tvCollectVideoView;

  public MyCollectActivity_ViewBinding(MyCollectActivity target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.tvCollectWords, "field 'tvCollectWords' and method 'onClick'");
    target.tvCollectWords = ViewFinder.castView(view, R.id.tvCollectWords, "field 'tvCollectWords'", TextView.class);
    tvCollectWordsView = view;
    // Every listener calls the same onClick, which switches on the view id to pick the category.
    // The listener holds the activity through the captured constructor parameter.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvCollectGrammar, "field 'tvCollectGrammar' and method 'onClick'");
    target.tvCollectGrammar = ViewFinder.castView(view, R.id.tvCollectGrammar, "field 'tvCollectGrammar'", TextView.class);
    tvCollectGrammarView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvCollectCourse, "field 'tvCollectCourse' and method 'onClick'");
    target.tvCollectCourse = ViewFinder.castView(view, R.id.tvCollectCourse, "field 'tvCollectCourse'", TextView.class);
    tvCollectCourseView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvCollectVideo, "field 'tvCollectVideo' and method 'onClick'");
    target.tvCollectVideo = ViewFinder.castView(view, R.id.tvCollectVideo, "field 'tvCollectVideo'", TextView.class);
    tvCollectVideoView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound directly by type instead of through the shared local, since no listener is attached to
    // it.
    target.tvCollectTest = ViewFinder.findRequiredViewAsType(source, R.id.tvCollectTest, "field 'tvCollectTest'", TextView.class);
  }

  @Override
  public void unbind() {
    // Setting this.target to null first makes a repeated unbind throw IllegalStateException.
    MyCollectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCollectWords = null;
    target.tvCollectGrammar = null;
    target.tvCollectCourse = null;
    target.tvCollectVideo = null;
    target.tvCollectTest = null;

    // Removing the listeners drops the reference to the activity that these views held through
    // them.
    tvCollectWordsView.setOnClickListener(null);
    tvCollectWordsView = null;
    tvCollectGrammarView.setOnClickListener(null);
    tvCollectGrammarView = null;
    tvCollectCourseView.setOnClickListener(null);
    tvCollectCourseView = null;
    tvCollectVideoView.setOnClickListener(null);
    tvCollectVideoView = null;
  }
}
