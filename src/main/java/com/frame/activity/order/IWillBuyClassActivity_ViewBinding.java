/*
 * Connects IWillBuyClassActivity to its layout. Three views are looked up, cast, stored in the
 * activity's fields and given click listeners. A fourth view, the consult button, only gets a
 * listener. Every listener forwards the tapped view to the activity's onClick, which switches on
 * its id. unbind clears the fields and detaches all four listeners, and may run only once.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class IWillBuyClassActivity_ViewBinding implements Unbinder {
  private IWillBuyClassActivity target;

  /**
   * Each view* field keeps a clickable view so unbind can remove its listener later.
   */
  private View viewConsult;

  private View viewBuyClassBlock2;

  private View viewBuyClassBlock3;

  private View viewLevelTestGrade;

  public IWillBuyClassActivity_ViewBinding(final IWillBuyClassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fetches the view by id; castRequiredView then types that same view for the
    // field.
    view = ViewFinder.findRequiredView(source, R.id.tvLevelTestGrade, "field 'tvLevelTestGrade' and method 'onClick'");
    target.tvLevelTestGrade = ViewFinder.castRequiredView(view, R.id.tvLevelTestGrade, "field 'tvLevelTestGrade'", TextView.class);
    viewLevelTestGrade = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivBuyClassBlock2, "field 'ivBuyClassBlock2' and method 'onClick'");
    target.ivBuyClassBlock2 = ViewFinder.castRequiredView(view, R.id.ivBuyClassBlock2, "field 'ivBuyClassBlock2'", ImageView.class);
    viewBuyClassBlock2 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivBuyClassBlock3, "field 'ivBuyClassBlock3' and method 'onClick'");
    target.ivBuyClassBlock3 = ViewFinder.castRequiredView(view, R.id.ivBuyClassBlock3, "field 'ivBuyClassBlock3'", ImageView.class);
    viewBuyClassBlock3 = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onClick(v);
      }
    });
    // The consult button has no activity field, only a listener.
    view = ViewFinder.findRequiredView(source, R.id.ivConsult, "method 'onClick'");
    viewConsult = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    IWillBuyClassActivity target = this.target;
    // target also acts as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLevelTestGrade = null;
    target.ivBuyClassBlock2 = null;
    target.ivBuyClassBlock3 = null;

    // Removing the listeners stops the views from calling back into the activity.
    viewLevelTestGrade.setOnClickListener(null);
    viewLevelTestGrade = null;
    viewBuyClassBlock2.setOnClickListener(null);
    viewBuyClassBlock2 = null;
    viewBuyClassBlock3.setOnClickListener(null);
    viewBuyClassBlock3 = null;
    viewConsult.setOnClickListener(null);
    viewConsult = null;
  }
}
