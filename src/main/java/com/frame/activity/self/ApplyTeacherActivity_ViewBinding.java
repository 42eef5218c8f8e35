/*
 * Connects ApplyTeacherActivity's thirty view fields to views found under a given root view and
 * attaches a click listener to eighteen of them. Every listener forwards the clicked view to the
 * single method onViewClicked, which has to tell the views apart by id. The constructor does all
 * lookups and listener wiring; unbind clears the activity's fields, removes each listener and may
 * run only once.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ApplyTeacherActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private ApplyTeacherActivity target;

  /**
   * Each of these eighteen fields holds a clickable view so unbind can remove its listener later.
   */
  private View ivAccountHeadView;

  private View tvChooseCredentialTypeView;

  private View tvChooseCredentialPhotoView;

  private View tvMaleView;

  private View tvFemaleView;

  private View tvBirthdayView;

  private View tvMobileView;

  private View tvGraduateInstitutionsView;

  private View tvEducationView;

  private View tvMandarinLevelView;

  private View tvUploadCredentialView;

  private View tvMandarinRecordView;

  private View tvEducationExperienceView;

  private View tvGoodAtMarkView;

  private View tvAudioIntroView;

  private View tvOtherThingView;

  private View llSubmitView;

  private View llCoverView;

  /**
   * Every lookup is required: a missing id or a view of another type fails here, and the quoted
   * text names the field and method in that error.
   */
  public ApplyTeacherActivity_ViewBinding(final ApplyTeacherActivity target, View source) {
    this.target = target;

    View view;
    // The reject-reason views are bound as plain fields with no click handling.
    target.tvRejectReason = Utils.findRequiredViewAsType(source, R.id.tvRejectReason, "field 'tvRejectReason'", TextView.class);
    target.llRejectReason = Utils.findRequiredViewAsType(source, R.id.llRejectReason, "field 'llRejectReason'", LinearLayout.class);
    // Clickable views are found once as plain views, cast for the typed field, kept for unbind,
    // and then given a listener, all through the same reference.
    view = Utils.findRequiredView(source, R.id.ivAccountHead, "field 'ivAccountHead' and method 'onViewClicked'");
    // The cast fails when the view under this id is not of the stated type.
    target.ivAccountHead = Utils.castView(view, R.id.ivAccountHead, "field 'ivAccountHead'", ImageView.class);
    ivAccountHeadView = view;
    // The debouncing listener suppresses rapid repeat clicks; the forwarded view lets
    // onViewClicked see which view was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Text inputs are bound as fields only; none of them gets a listener here.
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EditText.class);
    target.etRealName = Utils.findRequiredViewAsType(source, R.id.etRealName, "field 'etRealName'", EditText.class);
    // The credential-type and credential-photo choosers are clickable text views that forward to
    // the same handler.
    view = Utils.findRequiredView(source, R.id.tvChooseCredentialType, "field 'tvChooseCredentialType' and method 'onViewClicked'");
    target.tvChooseCredentialType = Utils.castView(view, R.id.tvChooseCredentialType, "field 'tvChooseCredentialType'", TextView.class);
    tvChooseCredentialTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The credential number is an input field bound without a listener.
    target.etCredentialNo = Utils.findRequiredViewAsType(source, R.id.etCredentialNo, "field 'etCredentialNo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvChooseCredentialPhoto, "field 'tvChooseCredentialPhoto' and method 'onViewClicked'");
    target.tvChooseCredentialPhoto = Utils.castView(view, R.id.tvChooseCredentialPhoto, "field 'tvChooseCredentialPhoto'", TextView.class);
    tvChooseCredentialPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The male and female options are separate clickable views; both forward to onViewClicked,
    // which gets the clicked one.
    view = Utils.findRequiredView(source, R.id.tvMale, "field 'tvMale' and method 'onViewClicked'");
    target.tvMale = Utils.castView(view, R.id.tvMale, "field 'tvMale'", TextView.class);
    tvMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFemale, "field 'tvFemale' and method 'onViewClicked'");
    target.tvFemale = Utils.castView(view, R.id.tvFemale, "field 'tvFemale'", TextView.class);
    tvFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Birthday is a clickable text view, not an input field, so its value is chosen through the
    // click handler.
    view = Utils.findRequiredView(source, R.id.tvBirthday, "field 'tvBirthday' and method 'onViewClicked'");
    target.tvBirthday = Utils.castView(view, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    tvBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Mobile is also a clickable text view rather than an editable field.
    view = Utils.findRequiredView(source, R.id.tvMobile, "field 'tvMobile' and method 'onViewClicked'");
    target.tvMobile = Utils.castView(view, R.id.tvMobile, "field 'tvMobile'", TextView.class);
    tvMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Email is a plain input field with no listener.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    // The institution text view is clickable, while etGraduateInstitutions below is a separate
    // input bound without a listener.
    view = Utils.findRequiredView(source, R.id.tvGraduateInstitutions, "field 'tvGraduateInstitutions' and method 'onViewClicked'");
    target.tvGraduateInstitutions = Utils.castView(view, R.id.tvGraduateInstitutions, "field 'tvGraduateInstitutions'", TextView.class);
    tvGraduateInstitutionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The other-school container and its input are bound as fields only.
    target.llOtherSchool = Utils.findRequiredViewAsType(source, R.id.llOtherSchool, "field 'llOtherSchool'", LinearLayout.class);
    target.etGraduateInstitutions = Utils.findRequiredViewAsType(source, R.id.etGraduateInstitutions, "field 'etGraduateInstitutions'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvEducation, "field 'tvEducation' and method 'onViewClicked'");
    target.tvEducation = Utils.castView(view, R.id.tvEducation, "field 'tvEducation'", TextView.class);
    tvEducationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Foreign languages, self-introduction and motto are input fields bound without listeners.
    target.etForeignLanguages = Utils.findRequiredViewAsType(source, R.id.etForeignLanguages, "field 'etForeignLanguages'", EditText.class);
    target.etSelfIntroduction = Utils.findRequiredViewAsType(source, R.id.etSelfIntroduction, "field 'etSelfIntroduction'", EditText.class);
    target.etMotto = Utils.findRequiredViewAsType(source, R.id.etMotto, "field 'etMotto'", EditText.class);
    // From here on, each selection or upload view follows the same find, cast, keep and listen
    // steps.
    view = Utils.findRequiredView(source, R.id.tvMandarinLevel, "field 'tvMandarinLevel' and method 'onViewClicked'");
    target.tvMandarinLevel = Utils.castView(view, R.id.tvMandarinLevel, "field 'tvMandarinLevel'", TextView.class);
    tvMandarinLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUploadCredential, "field 'tvUploadCredential' and method 'onViewClicked'");
    target.tvUploadCredential = Utils.castView(view, R.id.tvUploadCredential, "field 'tvUploadCredential'", TextView.class);
    tvUploadCredentialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMandarinRecord, "field 'tvMandarinRecord' and method 'onViewClicked'");
    target.tvMandarinRecord = Utils.castView(view, R.id.tvMandarinRecord, "field 'tvMandarinRecord'", TextView.class);
    tvMandarinRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEducationExperience, "field 'tvEducationExperience' and method 'onViewClicked'");
    target.tvEducationExperience = Utils.castView(view, R.id.tvEducationExperience, "field 'tvEducationExperience'", TextView.class);
    tvEducationExperienceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGoodAtMark, "field 'tvGoodAtMark' and method 'onViewClicked'");
    target.tvGoodAtMark = Utils.castView(view, R.id.tvGoodAtMark, "field 'tvGoodAtMark'", TextView.class);
    tvGoodAtMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAudioIntro, "field 'tvAudioIntro' and method 'onViewClicked'");
    target.tvAudioIntro = Utils.castView(view, R.id.tvAudioIntro, "field 'tvAudioIntro'", TextView.class);
    tvAudioIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOtherThing, "field 'tvOtherThing' and method 'onViewClicked'");
    target.tvOtherThing = Utils.castView(view, R.id.tvOtherThing, "field 'tvOtherThing'", TextView.class);
    tvOtherThingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The submit text is bound only as a field; the llSubmit container around it carries the click
    // listener.
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llSubmit, "field 'llSubmit' and method 'onViewClicked'");
    target.llSubmit = Utils.castView(view, R.id.llSubmit, "field 'llSubmit'", LinearLayout.class);
    llSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The cover container is the last of the eighteen clickable views and forwards to the same
    // handler.
    view = Utils.findRequiredView(source, R.id.llCover, "field 'llCover' and method 'onViewClicked'");
    target.llCover = Utils.castView(view, R.id.llCover, "field 'llCover'", LinearLayout.class);
    llCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local first so its fields can still be cleared after this.target
    // is set to null.
    ApplyTeacherActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirty fields are cleared, clickable or not, so the activity holds no views once
    // unbinding is done.
    target.tvRejectReason = null;
    target.llRejectReason = null;
    target.ivAccountHead = null;
    target.etNickName = null;
    target.etRealName = null;
    target.tvChooseCredentialType = null;
    target.etCredentialNo = null;
    target.tvChooseCredentialPhoto = null;
    target.tvMale = null;
    target.tvFemale = null;
    target.tvBirthday = null;
    target.tvMobile = null;
    target.etEmail = null;
    target.tvGraduateInstitutions = null;
    target.llOtherSchool = null;
    target.etGraduateInstitutions = null;
    target.tvEducation = null;
    target.etForeignLanguages = null;
    target.etSelfIntroduction = null;
    target.etMotto = null;
    target.tvMandarinLevel = null;
    target.tvUploadCredential = null;
    target.tvMandarinRecord = null;
    target.tvEducationExperience = null;
    target.tvGoodAtMark = null;
    target.tvAudioIntro = null;
    target.tvOtherThing = null;
    target.tvSubmit = null;
    target.llSubmit = null;
    target.llCover = null;

    // Each of the eighteen listeners is removed before the stored view is dropped, so no view
    // keeps a reference to the activity.
    ivAccountHeadView.setOnClickListener(null);
    ivAccountHeadView = null;
    tvChooseCredentialTypeView.setOnClickListener(null);
    tvChooseCredentialTypeView = null;
    tvChooseCredentialPhotoView.setOnClickListener(null);
    tvChooseCredentialPhotoView = null;
    tvMaleView.setOnClickListener(null);
    tvMaleView = null;
    tvFemaleView.setOnClickListener(null);
    tvFemaleView = null;
    tvBirthdayView.setOnClickListener(null);
    tvBirthdayView = null;
    tvMobileView.setOnClickListener(null);
    tvMobileView = null;
    tvGraduateInstitutionsView.setOnClickListener(null);
    tvGraduateInstitutionsView = null;
    tvEducationView.setOnClickListener(null);
    tvEducationView = null;
    tvMandarinLevelView.setOnClickListener(null);
    tvMandarinLevelView = null;
    tvUploadCredentialView.setOnClickListener(null);
    tvUploadCredentialView = null;
    tvMandarinRecordView.setOnClickListener(null);
    tvMandarinRecordView = null;
    tvEducationExperienceView.setOnClickListener(null);
    tvEducationExperienceView = null;
    tvGoodAtMarkView.setOnClickListener(null);
    tvGoodAtMarkView = null;
    tvAudioIntroView.setOnClickListener(null);
    tvAudioIntroView = null;
    tvOtherThingView.setOnClickListener(null);
    tvOtherThingView = null;
    llSubmitView.setOnClickListener(null);
    llSubmitView = null;
    // The cover view is the last stored view; after this the binding holds no views and no target.
    llCoverView.setOnClickListener(null);
    llCoverView = null;
  }
}
