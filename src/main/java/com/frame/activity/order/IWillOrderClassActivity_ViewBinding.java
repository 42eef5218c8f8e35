/*
 * Connects IWillOrderClassActivity to its layout. The constructor looks up six required views for
 * the activity's fields: five text views and the web view. It also attaches a click listener to
 * four views that have no field. Each listener passes the tapped view to the activity's onClick,
 * which tells them apart by id. unbind nulls the fields and detaches the listeners, and it throws
 * if called a second time.
 */
package com.frame.activity.order;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class IWillOrderClassActivity_ViewBinding implements Unbinder {
  private IWillOrderClassActivity target;

  /**
   * References to the four clickable views, kept only so unbind can detach their listeners.
   */
  private View viewBack;

  private View viewClassRecord;

  private View viewCustomOrderClass;

  private View viewAloneOrderClass;

  public IWillOrderClassActivity_ViewBinding(final IWillOrderClassActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn before it is stored in its own field.
    View view;
    target.tvClassHourTotal = ViewFinder.findRequiredViewAsType(source, R.id.tvClassHourTotal, "field 'tvClassHourTotal'", TextView.class);
    target.tvOrderedClassInfo = ViewFinder.findRequiredViewAsType(source, R.id.tvOrderedClassInfo, "field 'tvOrderedClassInfo'", TextView.class);
    target.tvOrderClassHourLeft = ViewFinder.findRequiredViewAsType(source, R.id.tvOrderClassHourLeft, "field 'tvOrderClassHourLeft'", TextView.class);
    target.tvCommonClassHourLeft = ViewFinder.findRequiredViewAsType(source, R.id.tvCommonClassHourLeft, "field 'tvCommonClassHourLeft'", TextView.class);
    target.tvExpireTime = ViewFinder.findRequiredViewAsType(source, R.id.tvExpireTime, "field 'tvExpireTime'", TextView.class);
    target.webView = ViewFinder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // The description string names the onClick method that this view is bound to.
    view = ViewFinder.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Forwards the tapped view unchanged, so onClick can switch on its id.
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.clClassRecord, "method 'onClick'");
    viewClassRecord = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.clCustomOrderClass, "method 'onClick'");
    viewCustomOrderClass = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.clAloneOrderClass, "method 'onClick'");
    viewAloneOrderClass = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    IWillOrderClassActivity target = this.target;
    // Guards against a second unbind, when target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClassHourTotal = null;
    target.tvOrderedClassInfo = null;
    target.tvOrderClassHourLeft = null;
    target.tvCommonClassHourLeft = null;
    target.tvExpireTime = null;
    target.webView = null;

    // Each anonymous listener captures target, so detaching it releases that hold on the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewClassRecord.setOnClickListener(null);
    viewClassRecord = null;
    viewCustomOrderClass.setOnClickListener(null);
    viewCustomOrderClass = null;
    viewAloneOrderClass.setOnClickListener(null);
    viewAloneOrderClass = null;
  }
}
