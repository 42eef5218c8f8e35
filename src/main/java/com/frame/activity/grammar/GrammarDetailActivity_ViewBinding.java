/*
 * Connects a GrammarDetailActivity to its layout. The constructor finds the scroll container and
 * the test label under the source view, stores them on the target, and sends clicks on the label
 * to target.onViewClicked. unbind clears those fields and the listener, and it can run only once,
 * because a second call throws.
 */
package com.frame.activity.grammar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.MyScrollView;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class GrammarDetailActivity_ViewBinding implements Unbinder {
  private GrammarDetailActivity target;

  /**
   * Holds the label so unbind can remove its click listener after the target's field has been set
   * to null.
   */
  private View tvTestView;

  public GrammarDetailActivity_ViewBinding(final GrammarDetailActivity target, View source) {
    this.target = target;

    View view;
    target.svContainer = ViewFinder.findRequiredViewAsType(source, R.id.svGrammarDetail, "field 'svContainer'", MyScrollView.class);
    view = ViewFinder.findRequiredView(source, R.id.tvTest, "field 'tvTest' and method 'onViewClicked'");
    target.tvTest = ViewFinder.castView(view, R.id.tvTest, "field 'tvTest'", TextView.class);
    tvTestView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GrammarDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svContainer = null;
    target.tvTest = null;

    tvTestView.setOnClickListener(null);
    tvTestView = null;
  }
}
