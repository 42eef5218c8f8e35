/*
 * Connects CommClassOrder1Activity's annotated view fields and click handling to views found under
 * a given root view, and undoes this in unbind. The constructor fills weekView3, recyclerView and
 * rvUsableTime. The two duration buttons and tvNext each get a DebouncingClickListener that calls
 * target.onClick, which then branches on the view id. The three clicked views are kept in fields
 * so unbind can detach their listeners afterwards.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.calendar.views.WeekView3;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class CommClassOrder1Activity_ViewBinding implements Unbinder {
  private CommClassOrder1Activity target;

  private View rb25MinuteView;

  private View rb50MinuteView;

  private View tvNextView;

  public CommClassOrder1Activity_ViewBinding(CommClassOrder1Activity target, View source) {
    this.target = target;

    View view;
    target.weekView3 = ViewFinder.findRequiredViewAsType(source, R.id.weekView3, "field 'weekView3'", WeekView3.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rvUsableTime = ViewFinder.findRequiredViewAsType(source, R.id.rvUsableTime, "field 'rvUsableTime'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.rb25Minute, "field 'rb25Minute' and method 'onClick'");
    target.rb25Minute = ViewFinder.castView(view, R.id.rb25Minute, "field 'rb25Minute'", RadioButton.class);
    rb25MinuteView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.rb50Minute, "field 'rb50Minute' and method 'onClick'");
    target.rb50Minute = ViewFinder.castView(view, R.id.rb50Minute, "field 'rb50Minute'", RadioButton.class);
    rb50MinuteView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvNext, "method 'onClick'");
    tvNextView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommClassOrder1Activity target = this.target;
    // Clearing target first means a second unbind call throws IllegalStateException instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekView3 = null;
    target.recyclerView = null;
    target.rvUsableTime = null;
    target.rb25Minute = null;
    target.rb50Minute = null;

    rb25MinuteView.setOnClickListener(null);
    rb25MinuteView = null;
    rb50MinuteView.setOnClickListener(null);
    rb50MinuteView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
