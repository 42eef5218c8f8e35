package com.frame.activity.self;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.oi;
import unnamed.oj;

/**
 * Binds ApplyTeacherActivity's views to its fields. All eighteen clickable views send clicks to
 * the one onViewClicked, which therefore has to tell them apart by the clicked view.
 */
public class ApplyTeacherActivity_ViewBinding implements Unbinder {
  private ApplyTeacherActivity target;

  /**
   * Each *View field keeps a clickable view so unbind can detach its listener. Fields bound
   * without a listener have no such entry.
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

  public ApplyTeacherActivity_ViewBinding(final ApplyTeacherActivity target, View source) {
    this.target = target;

    View view;
    target.tvRejectReason = oj.a(source, R.id.tvRejectReason, "field 'tvRejectReason'", TextView.class);
    target.llRejectReason = oj.a(source, R.id.llRejectReason, "field 'llRejectReason'", LinearLayout.class);
    // The same view is assigned to ivAccountHead and given the click listener. Every clickable
    // view below repeats this pattern.
    view = oj.a(source, R.id.ivAccountHead, "field 'ivAccountHead' and method 'onViewClicked'");
    target.ivAccountHead = oj.b(view, R.id.ivAccountHead, "field 'ivAccountHead'", ImageView.class);
    ivAccountHeadView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        // The clicked view is passed through, and that is the only way onViewClicked can tell
        // which of the eighteen sources fired.
        target.onViewClicked(clickedView);
      }
    });
    // The plain input fields below have no click binding.
    target.etNickName = oj.a(source, R.id.etNickName, "field 'etNickName'", EditText.class);
    target.etRealName = oj.a(source, R.id.etRealName, "field 'etRealName'", EditText.class);
    view = oj.a(source, R.id.tvChooseCredentialType, "field 'tvChooseCredentialType' and method 'onViewClicked'");
    target.tvChooseCredentialType = oj.b(view, R.id.tvChooseCredentialType, "field 'tvChooseCredentialType'", TextView.class);
    tvChooseCredentialTypeView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etCredentialNo = oj.a(source, R.id.etCredentialNo, "field 'etCredentialNo'", EditText.class);
    view = oj.a(source, R.id.tvChooseCredentialPhoto, "field 'tvChooseCredentialPhoto' and method 'onViewClicked'");
    target.tvChooseCredentialPhoto = oj.b(view, R.id.tvChooseCredentialPhoto, "field 'tvChooseCredentialPhoto'", TextView.class);
    tvChooseCredentialPhotoView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvMale, "field 'tvMale' and method 'onViewClicked'");
    target.tvMale = oj.b(view, R.id.tvMale, "field 'tvMale'", TextView.class);
    tvMaleView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvFemale, "field 'tvFemale' and method 'onViewClicked'");
    target.tvFemale = oj.b(view, R.id.tvFemale, "field 'tvFemale'", TextView.class);
    tvFemaleView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvBirthday, "field 'tvBirthday' and method 'onViewClicked'");
    target.tvBirthday = oj.b(view, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    tvBirthdayView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvMobile, "field 'tvMobile' and method 'onViewClicked'");
    target.tvMobile = oj.b(view, R.id.tvMobile, "field 'tvMobile'", TextView.class);
    tvMobileView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etEmail = oj.a(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    view = oj.a(source, R.id.tvGraduateInstitutions, "field 'tvGraduateInstitutions' and method 'onViewClicked'");
    target.tvGraduateInstitutions = oj.b(view, R.id.tvGraduateInstitutions, "field 'tvGraduateInstitutions'", TextView.class);
    tvGraduateInstitutionsView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // llOtherSchool and etGraduateInstitutions are bound as fields only and receive no clicks.
    target.llOtherSchool = oj.a(source, R.id.llOtherSchool, "field 'llOtherSchool'", LinearLayout.class);
    target.etGraduateInstitutions = oj.a(source, R.id.etGraduateInstitutions, "field 'etGraduateInstitutions'", EditText.class);
    view = oj.a(source, R.id.tvEducation, "field 'tvEducation' and method 'onViewClicked'");
    target.tvEducation = oj.b(view, R.id.tvEducation, "field 'tvEducation'", TextView.class);
    tvEducationView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etForeignLanguages = oj.a(source, R.id.etForeignLanguages, "field 'etForeignLanguages'", EditText.class);
    target.etSelfIntroduction = oj.a(source, R.id.etSelfIntroduction, "field 'etSelfIntroduction'", EditText.class);
    target.etMotto = oj.a(source, R.id.etMotto, "field 'etMotto'", EditText.class);
    view = oj.a(source, R.id.tvMandarinLevel, "field 'tvMandarinLevel' and method 'onViewClicked'");
    target.tvMandarinLevel = oj.b(view, R.id.tvMandarinLevel, "field 'tvMandarinLevel'", TextView.class);
    tvMandarinLevelView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvUploadCredential, "field 'tvUploadCredential' and method 'onViewClicked'");
    target.tvUploadCredential = oj.b(view, R.id.tvUploadCredential, "field 'tvUploadCredential'", TextView.class);
    tvUploadCredentialView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvMandarinRecord, "field 'tvMandarinRecord' and method 'onViewClicked'");
    target.tvMandarinRecord = oj.b(view, R.id.tvMandarinRecord, "field 'tvMandarinRecord'", TextView.class);
    tvMandarinRecordView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvEducationExperience, "field 'tvEducationExperience' and method 'onViewClicked'");
    target.tvEducationExperience = oj.b(view, R.id.tvEducationExperience, "field 'tvEducationExperience'", TextView.class);
    tvEducationExperienceView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvGoodAtMark, "field 'tvGoodAtMark' and method 'onViewClicked'");
    target.tvGoodAtMark = oj.b(view, R.id.tvGoodAtMark, "field 'tvGoodAtMark'", TextView.class);
    tvGoodAtMarkView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvAudioIntro, "field 'tvAudioIntro' and method 'onViewClicked'");
    target.tvAudioIntro = oj.b(view, R.id.tvAudioIntro, "field 'tvAudioIntro'", TextView.class);
    tvAudioIntroView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = oj.a(source, R.id.tvOtherThing, "field 'tvOtherThing' and method 'onViewClicked'");
    target.tvOtherThing = oj.b(view, R.id.tvOtherThing, "field 'tvOtherThing'", TextView.class);
    tvOtherThingView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // tvSubmit is a field only. Submit clicks are bound on the surrounding llSubmit.
    target.tvSubmit = oj.a(source, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    view = oj.a(source, R.id.llSubmit, "field 'llSubmit' and method 'onViewClicked'");
    target.llSubmit = oj.b(view, R.id.llSubmit, "field 'llSubmit'", LinearLayout.class);
    llSubmitView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // llCover also routes to onViewClicked, so that method must handle it alongside the form
    // fields.
    view = oj.a(source, R.id.llCover, "field 'llCover' and method 'onViewClicked'");
    target.llCover = oj.b(view, R.id.llCover, "field 'llCover'", LinearLayout.class);
    llCoverView = view;
    view.setOnClickListener(new oi() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ApplyTeacherActivity target = this.target;
    // A second unbind throws, because target is cleared below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeat call fails at the guard rather than partway
    // through.
    this.target = null;

    // Every field the constructor assigned is nulled here, including the clickable ones.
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

    // Listeners are removed through the stored views rather than the target fields, which are
    // already null at this point. Each stored view is then dropped.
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
    llCoverView.setOnClickListener(null);
    llCoverView = null;
  }
}
