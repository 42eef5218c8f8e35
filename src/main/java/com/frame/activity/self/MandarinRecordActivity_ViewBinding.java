/*
 * Connects MandarinRecordActivity's views to its fields and handlers. It looks up five required
 * views and casts them to their types, puts a touch listener on the record image and debounced
 * click listeners on the play and confirm views, and keeps those three views so that unbind can
 * remove their listeners. Unbinding clears the target's fields and listeners and is allowed only
 * once.
 */
package com.frame.activity.self;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class MandarinRecordActivity_ViewBinding implements Unbinder {
  private MandarinRecordActivity target;

  /**
   * Kept, like the two views below, only so that unbind can remove its listener.
   */
  private View ivMandarinRecordView;

  private View tvConfirmView;

  private View ivRecordPlayView;

  public MandarinRecordActivity_ViewBinding(final MandarinRecordActivity target, View source) {
    this.target = target;

    View view;
    target.svMandarinRecord = ViewFinder.findRequiredViewAsType(source, R.id.svMandarinRecord, "field 'svMandarinRecord'", ScrollView.class);
    target.tvMandarinRecordContent = ViewFinder.findRequiredViewAsType(source, R.id.tvMandarinRecordContent, "field 'tvMandarinRecordContent'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.ivMandarinRecord, "field 'ivMandarinRecord' and method 'onViewTouch'");
    target.ivMandarinRecord = ViewFinder.castView(view, R.id.ivMandarinRecord, "field 'ivMandarinRecord'", ImageView.class);
    ivMandarinRecordView = view;
    // The activity's return value is passed straight through, so it decides whether the touch is
    // consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onViewTouch(v, event);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivRecordPlay, "field 'ivRecordPlay' and method 'onViewClicked'");
    target.ivRecordPlay = ViewFinder.castView(view, R.id.ivRecordPlay, "field 'ivRecordPlay'", ImageView.class);
    ivRecordPlayView = view;
    // Clicks reach onViewClicked only through DebouncingClickListener.doClick.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = ViewFinder.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MandarinRecordActivity target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svMandarinRecord = null;
    target.tvMandarinRecordContent = null;
    target.ivMandarinRecord = null;
    target.ivRecordPlay = null;
    target.tvConfirm = null;

    ivMandarinRecordView.setOnTouchListener(null);
    ivMandarinRecordView = null;
    ivRecordPlayView.setOnClickListener(null);
    ivRecordPlayView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
