/*
 * Wires an ApplyClassActivity to its layout and lets unbind reverse the wiring. The constructor
 * fills seventeen of the activity's view fields by id and attaches click listeners to twelve
 * views. Every listener is a DebouncingClickListener whose doClick hands the clicked view to the
 * activity's single onClick(View), so that method must branch on the view it receives. Seven
 * clickable views are also activity fields. The other five, the four ivAdd views and tvCharge, are
 * looked up only to receive a listener and are never stored on the activity. Each clickable view
 * is kept in a private field here because unbind needs it to remove the listener after the
 * activity's fields are nulled.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ApplyClassActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private ApplyClassActivity target;

  /**
   * Each view* field holds a clickable view found in the constructor, whether or not the activity
   * also stores it; unbind reads these fields to detach the listeners.
   */
  private View viewTvClassType1;

  private View viewTvAcClassNameChinese;

  private View viewTvAcStudentMotherLanguage;

  private View viewTvAcClassNameMotherlanguage;

  private View viewTvClassRoomType;

  private View viewLlCover;

  private View viewTvAcConfirmPay;

  private View viewIvAddDetailClass;

  private View viewIvAddAttendClassTime;

  private View viewIvAddClassStudent;

  private View viewIvAddPlatformClassware;

  private View viewTvCharge;

  public ApplyClassActivity_ViewBinding(ApplyClassActivity target, View source) {
    this.target = target;

    // The local view is reused for each clickable control. It holds the found view long enough to
    // cast it, record it in a view* field and attach the listener.
    View view;
    target.tvAcTeacherName = ViewFinder.findRequiredViewAsType(source, R.id.tvAcTeacherName, "field 'tvAcTeacherName'", TextView.class);
    // A clickable field's view is found once untyped and then cast for the activity's field, so
    // the same instance is both stored and given the listener. The description string names both
    // the field and the onClick method that depend on it.
    view = ViewFinder.findRequiredView(source, R.id.tvClassType1, "field 'tvClassType1' and method 'onClick'");
    target.tvClassType1 = ViewFinder.castView(view, R.id.tvClassType1, "field 'tvClassType1'", TextView.class);
    viewTvClassType1 = view;
    // The listener calls onClick on the captured target parameter and never checks this.target,
    // which is why unbind must remove every listener explicitly.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Containers such as this one are only stored on the activity and get no listener.
    target.llAddDetailClass = ViewFinder.findRequiredViewAsType(source, R.id.llAddDetailClass, "field 'llAddDetailClass'", LinearLayout.class);
    target.llClassDetail = ViewFinder.findRequiredViewAsType(source, R.id.llClassDetail, "field 'llClassDetail'", LinearLayout.class);
    target.llAcClassNameChinese = ViewFinder.findRequiredViewAsType(source, R.id.llAcClassNameChinese, "field 'llAcClassNameChinese'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.tvAcClassNameChinese, "field 'tvAcClassNameChinese' and method 'onClick'");
    target.tvAcClassNameChinese = ViewFinder.castView(view, R.id.tvAcClassNameChinese, "field 'tvAcClassNameChinese'", TextView.class);
    viewTvAcClassNameChinese = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAcStudentMotherLanguage = ViewFinder.findRequiredViewAsType(source, R.id.llAcStudentMotherLanguage, "field 'llAcStudentMotherLanguage'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.tvAcStudentMotherLanguage, "field 'tvAcStudentMotherLanguage' and method 'onClick'");
    target.tvAcStudentMotherLanguage = ViewFinder.castView(view, R.id.tvAcStudentMotherLanguage, "field 'tvAcStudentMotherLanguage'", TextView.class);
    viewTvAcStudentMotherLanguage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAcClassNameMotherlanguage = ViewFinder.findRequiredViewAsType(source, R.id.llAcClassNameMotherlanguage, "field 'llAcClassNameMotherlanguage'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.tvAcClassNameMotherlanguage, "field 'tvAcClassNameMotherlanguage' and method 'onClick'");
    target.tvAcClassNameMotherlanguage = ViewFinder.castView(view, R.id.tvAcClassNameMotherlanguage, "field 'tvAcClassNameMotherlanguage'", TextView.class);
    viewTvAcClassNameMotherlanguage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvClassRoomType, "field 'tvClassRoomType' and method 'onClick'");
    target.tvClassRoomType = ViewFinder.castView(view, R.id.tvClassRoomType, "field 'tvClassRoomType'", TextView.class);
    viewTvClassRoomType = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAttendClassTime = ViewFinder.findRequiredViewAsType(source, R.id.llAttendClassTime, "field 'llAttendClassTime'", LinearLayout.class);
    target.llAttendClassStudent = ViewFinder.findRequiredViewAsType(source, R.id.llAttendClassStudent, "field 'llAttendClassStudent'", LinearLayout.class);
    target.llPlatformCourseware = ViewFinder.findRequiredViewAsType(source, R.id.llPlatformCourseware, "field 'llPlatformCourseware'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.llCover, "field 'llCover' and method 'onClick'");
    target.llCover = ViewFinder.castView(view, R.id.llCover, "field 'llCover'", LinearLayout.class);
    viewLlCover = view;
    // llCover is a LinearLayout, yet it is clickable like the text views and shares the same
    // handler.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvAcConfirmPay, "field 'tvAcConfirmPay' and method 'onClick'");
    target.tvAcConfirmPay = ViewFinder.castView(view, R.id.tvAcConfirmPay, "field 'tvAcConfirmPay'", TextView.class);
    viewTvAcConfirmPay = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvMyWater is the last field bound; from this point on the constructor only registers click
    // handlers.
    target.tvMyWater = ViewFinder.findRequiredViewAsType(source, R.id.tvMyWater, "field 'tvMyWater'", TextView.class);
    // A view described only as "method 'onClick'" has no activity field, so the view* field here
    // is the only reference kept to it.
    view = ViewFinder.findRequiredView(source, R.id.ivAddDetailClass, "method 'onClick'");
    viewIvAddDetailClass = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivAddAttendClassTime, "method 'onClick'");
    viewIvAddAttendClassTime = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivAddClassStudent, "method 'onClick'");
    viewIvAddClassStudent = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivAddPlatformClassware, "method 'onClick'");
    viewIvAddPlatformClassware = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvCharge, "method 'onClick'");
    viewTvCharge = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ApplyClassActivity target = this.target;
    // Reading and clearing target before anything else makes a second unbind throw instead of
    // running on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are nulled first, one for each field assigned in the constructor. The
    // listener views below are handled separately because five of them never had an activity
    // field.
    target.tvAcTeacherName = null;
    target.tvClassType1 = null;
    target.llAddDetailClass = null;
    target.llClassDetail = null;
    target.llAcClassNameChinese = null;
    target.tvAcClassNameChinese = null;
    target.llAcStudentMotherLanguage = null;
    target.tvAcStudentMotherLanguage = null;
    target.llAcClassNameMotherlanguage = null;
    target.tvAcClassNameMotherlanguage = null;
    target.tvClassRoomType = null;
    target.llAttendClassTime = null;
    target.llAttendClassStudent = null;
    target.llPlatformCourseware = null;
    target.llCover = null;
    target.tvAcConfirmPay = null;
    target.tvMyWater = null;

    // Removing each listener stops later clicks from calling onClick on an activity whose view
    // fields are now null.
    viewTvClassType1.setOnClickListener(null);
    viewTvClassType1 = null;
    viewTvAcClassNameChinese.setOnClickListener(null);
    viewTvAcClassNameChinese = null;
    viewTvAcStudentMotherLanguage.setOnClickListener(null);
    viewTvAcStudentMotherLanguage = null;
    viewTvAcClassNameMotherlanguage.setOnClickListener(null);
    viewTvAcClassNameMotherlanguage = null;
    viewTvClassRoomType.setOnClickListener(null);
    viewTvClassRoomType = null;
    viewLlCover.setOnClickListener(null);
    viewLlCover = null;
    viewTvAcConfirmPay.setOnClickListener(null);
    viewTvAcConfirmPay = null;
    viewIvAddDetailClass.setOnClickListener(null);
    viewIvAddDetailClass = null;
    viewIvAddAttendClassTime.setOnClickListener(null);
    viewIvAddAttendClassTime = null;
    viewIvAddClassStudent.setOnClickListener(null);
    viewIvAddClassStudent = null;
    viewIvAddPlatformClassware.setOnClickListener(null);
    viewIvAddPlatformClassware = null;
    viewTvCharge.setOnClickListener(null);
    viewTvCharge = null;
  }
}
