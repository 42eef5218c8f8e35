/*
 * Connects CustomOrderC4Activity to its layout. The constructor looks up five required views by
 * id, stores them in the activity's fields, and routes clicks on the confirm view to the
 * activity's onClick. unbind reverses this exactly once, nulling the fields and detaching the
 * listener.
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

public class CustomOrderC4Activity_ViewBinding implements Unbinder {
  private CustomOrderC4Activity target;

  /**
   * Kept so unbind can remove the listener from the confirm view.
   */
  private View viewConfirmOrderClass;

  public CustomOrderC4Activity_ViewBinding(final CustomOrderC4Activity target, View source) {
    this.target = target;

    View view;
    target.ivTeacherHead = ViewFinder.findRequiredViewAsType(source, R.id.ivTeacherHead, "field 'ivTeacherHead'", ImageView.class);
    target.tvTeacherName = ViewFinder.findRequiredViewAsType(source, R.id.tvTeacherName, "field 'tvTeacherName'", TextView.class);
    target.tvClassTimeTotal = ViewFinder.findRequiredViewAsType(source, R.id.tvClassTimeTotal, "field 'tvClassTimeTotal'", TextView.class);
    target.tvStartDate = ViewFinder.findRequiredViewAsType(source, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
    // The recycler view id comes from a different R class than the other four views.
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.tvConfirmOrderClass, "method 'onClick'");
    viewConfirmOrderClass = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CustomOrderC4Activity target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTeacherHead = null;
    target.tvTeacherName = null;
    target.tvClassTimeTotal = null;
    target.tvStartDate = null;
    target.recyclerView = null;

    viewConfirmOrderClass.setOnClickListener(null);
    viewConfirmOrderClass = null;
  }
}
