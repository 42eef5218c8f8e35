/*
 * Fills CommClassOrder2Activity's six view fields from a root view. A tap on tvConfirmOrderClass
 * goes through a DebouncingClickListener to the no-argument target.onClick. unbind nulls those
 * fields and detaches that listener; confirmView is kept as a field only so unbind can reach it.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class CommClassOrder2Activity_ViewBinding implements Unbinder {
  private CommClassOrder2Activity target;

  private View confirmView;

  public CommClassOrder2Activity_ViewBinding(CommClassOrder2Activity target, View source) {
    this.target = target;

    View view;
    target.ivTeacherHead = ViewFinder.findRequiredViewAsType(source, R.id.ivTeacherHead, "field 'ivTeacherHead'", ImageView.class);
    target.tvTeacherName = ViewFinder.findRequiredViewAsType(source, R.id.tvTeacherName, "field 'tvTeacherName'", TextView.class);
    target.tvTeacherExperience = ViewFinder.findRequiredViewAsType(source, R.id.tvTeacherExperience, "field 'tvTeacherExperience'", TextView.class);
    target.tvStartDate = ViewFinder.findRequiredViewAsType(source, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
    target.tvTotalClass = ViewFinder.findRequiredViewAsType(source, R.id.tvTotalClass, "field 'tvTotalClass'", TextView.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.tvConfirmOrderClass, "method 'onClick'");
    confirmView = view;
    // The handler takes no view argument, because the confirm button is this screen's only click
    // target.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CommClassOrder2Activity target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws instead of
    // repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTeacherHead = null;
    target.tvTeacherName = null;
    target.tvTeacherExperience = null;
    target.tvStartDate = null;
    target.tvTotalClass = null;
    target.recyclerView = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
