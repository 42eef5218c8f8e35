/*
 * Connects PersonInfoActivity's fields to the views of its layout and forwards clicks on the
 * avatar, country, purpose and submit views to its onClick(View); the nickname field is bound
 * without a listener. Each listener is a DebouncingClickListener. The clicked views are kept in
 * fields so unbind can detach them. unbind clears the activity's view fields and the listeners and
 * may run once; a second call throws IllegalStateException.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class PersonInfoActivity_ViewBinding implements Unbinder {
  private PersonInfoActivity target;

  private View ivPersonHeadView;

  private View tvComeFromView;

  private View tvStudyPurposeView;

  private View tvSubmitView;

  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string is what findRequiredView reports if the view is missing; the same
    // view then fills the field and receives the click listener.
    view = ViewFinder.findRequiredView(source, R.id.ivPersonHead, "field 'ivPersonHead' and method 'onClick'");
    target.ivPersonHead = ViewFinder.castView(view, R.id.ivPersonHead, "field 'ivPersonHead'", ImageView.class);
    ivPersonHeadView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // etNickName has no click handling, so it is looked up and cast in one call and no view
    // reference is kept for it.
    target.etNickName = ViewFinder.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tvComeFrom, "field 'tvComeFrom' and method 'onClick'");
    target.tvComeFrom = ViewFinder.castView(view, R.id.tvComeFrom, "field 'tvComeFrom'", TextView.class);
    tvComeFromView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvStudyPurpose, "field 'tvStudyPurpose' and method 'onClick'");
    target.tvStudyPurpose = ViewFinder.castView(view, R.id.tvStudyPurpose, "field 'tvStudyPurpose'", TextView.class);
    tvStudyPurposeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = ViewFinder.castView(view, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPersonHead = null;
    target.etNickName = null;
    target.tvComeFrom = null;
    target.tvStudyPurpose = null;
    target.tvSubmit = null;

    // Each listener is removed from the kept view before the reference is dropped, so later clicks
    // no longer reach the unbound activity.
    ivPersonHeadView.setOnClickListener(null);
    ivPersonHeadView = null;
    tvComeFromView.setOnClickListener(null);
    tvComeFromView = null;
    tvStudyPurposeView.setOnClickListener(null);
    tvStudyPurposeView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
