/*
 * Wires the account-editing screen's views into a MyAccountActivity and removes those bindings
 * later. The constructor looks up each view id in the source view and stores it in the matching
 * activity field. For the clickable views it also keeps the view here and attaches a listener that
 * forwards to the activity's single onClick. unbind reverses both steps: it clears the activity
 * fields, then detaches each kept listener. The constructor must run before unbind, and unbind
 * works once per instance.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class MyAccountActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which reads it to detect a repeated call and then sets it to
   * null.
   */
  private MyAccountActivity target;

  /**
   * Each *View field keeps a clicked view so unbind can remove its listener. Views bound only as
   * fields, such as the edit texts and the two linear layouts, get no field here.
   */
  private View ivAccountHeadView;
  private View tvMobileView;
  private View tvComeFromView;
  private View tvStudyPurposeView;
  private View tvMaleView;
  private View tvFemaleView;
  private View tvBirthdayView;
  private View tvGoodAtMarkView;
  private View tvAudioIntroView;
  private View tvSubmitView;

  public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
    this.target = target;

    target.etAccountName = ViewFinder.findRequiredViewAsType(source, R.id.etAccountName, "field 'etAccountName'", EditText.class);
    // One local is reused for every click-bound view. The view is looked up, cast into the
    // activity field, kept here, and then given its listener.
    View view;
    view = ViewFinder.findRequiredView(source, R.id.ivAccountHead, "field 'ivAccountHead' and method 'onClick'");
    target.ivAccountHead = ViewFinder.castView(view, R.id.ivAccountHead, "field 'ivAccountHead'", ImageView.class);
    ivAccountHeadView = view;
    // Every listener forwards to the same activity onClick, which must tell the views apart by id.
    // The anonymous class captures the constructor parameter target, not this.target, so it keeps
    // calling the activity until the listener itself is removed.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etNickName = ViewFinder.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EditText.class);
    target.etRealName = ViewFinder.findRequiredViewAsType(source, R.id.etRealName, "field 'etRealName'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tvMobile, "field 'tvMobile' and method 'onClick'");
    target.tvMobile = ViewFinder.castView(view, R.id.tvMobile, "field 'tvMobile'", TextView.class);
    tvMobileView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvComeFrom, "field 'tvComeFrom' and method 'onClick'");
    target.tvComeFrom = ViewFinder.castView(view, R.id.tvComeFrom, "field 'tvComeFrom'", TextView.class);
    tvComeFromView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvStudyPurpose, "field 'tvStudyPurpose' and method 'onClick'");
    target.tvStudyPurpose = ViewFinder.castView(view, R.id.tvStudyPurpose, "field 'tvStudyPurpose'", TextView.class);
    tvStudyPurposeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvMale, "field 'tvMale' and method 'onClick'");
    target.tvMale = ViewFinder.castView(view, R.id.tvMale, "field 'tvMale'", TextView.class);
    tvMaleView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvFemale, "field 'tvFemale' and method 'onClick'");
    target.tvFemale = ViewFinder.castView(view, R.id.tvFemale, "field 'tvFemale'", TextView.class);
    tvFemaleView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvBirthday, "field 'tvBirthday' and method 'onClick'");
    target.tvBirthday = ViewFinder.castView(view, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    tvBirthdayView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etEmail = ViewFinder.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etIntroduction = ViewFinder.findRequiredViewAsType(source, R.id.etIntroduction, "field 'etIntroduction'", EditText.class);
    target.llComeFrom = ViewFinder.findRequiredViewAsType(source, R.id.llComeFrom, "field 'llComeFrom'", LinearLayout.class);
    target.llStudyPurpose = ViewFinder.findRequiredViewAsType(source, R.id.llStudyPurpose, "field 'llStudyPurpose'", LinearLayout.class);
    target.etMotto = ViewFinder.findRequiredViewAsType(source, R.id.etMotto, "field 'etMotto'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tvGoodAtMark, "field 'tvGoodAtMark' and method 'onClick'");
    target.tvGoodAtMark = ViewFinder.castView(view, R.id.tvGoodAtMark, "field 'tvGoodAtMark'", TextView.class);
    tvGoodAtMarkView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvAudioIntro, "field 'tvAudioIntro' and method 'onClick'");
    target.tvAudioIntro = ViewFinder.castView(view, R.id.tvAudioIntro, "field 'tvAudioIntro'", TextView.class);
    tvAudioIntroView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The submit view is bound only for clicks, so the activity gets no field for it. The view is
    // still kept so unbind can clear its listener.
    view = ViewFinder.findRequiredView(source, R.id.tvSubmit, "method 'onClick'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied into a local and set to null before anything else is done, so a second
    // unbind throws instead of clearing the views twice.
    MyAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the activity's fields to null lets the view tree be released while the activity
    // object lives on. Any access to these fields after unbind sees null.
    target.etAccountName = null;
    target.ivAccountHead = null;
    target.etNickName = null;
    target.etRealName = null;
    target.tvMobile = null;
    target.tvComeFrom = null;
    target.tvStudyPurpose = null;
    target.tvMale = null;
    target.tvFemale = null;
    target.tvBirthday = null;
    target.etEmail = null;
    target.etIntroduction = null;
    target.llComeFrom = null;
    target.llStudyPurpose = null;
    target.etMotto = null;
    target.tvGoodAtMark = null;
    target.tvAudioIntro = null;

    // The listeners are removed, not just forgotten, because each one still reaches the activity
    // through its captured target.
    ivAccountHeadView.setOnClickListener(null);
    ivAccountHeadView = null;
    tvMobileView.setOnClickListener(null);
    tvMobileView = null;
    tvComeFromView.setOnClickListener(null);
    tvComeFromView = null;
    tvStudyPurposeView.setOnClickListener(null);
    tvStudyPurposeView = null;
    tvMaleView.setOnClickListener(null);
    tvMaleView = null;
    tvFemaleView.setOnClickListener(null);
    tvFemaleView = null;
    tvBirthdayView.setOnClickListener(null);
    tvBirthdayView = null;
    tvGoodAtMarkView.setOnClickListener(null);
    tvGoodAtMarkView = null;
    tvAudioIntroView.setOnClickListener(null);
    tvAudioIntroView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
