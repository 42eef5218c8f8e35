/*
 * Connects AudioIntroActivity's view fields and event methods to a view tree, and undoes that
 * link. The constructor finds each required id, casts it, and stores it in the activity. It keeps
 * the views that carry listeners so unbind can remove them later. The record image gets a raw
 * touch listener. The play and confirm views get debounced click listeners, and both forward to
 * onViewClicked. unbind may run once only.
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

public class AudioIntroActivity_ViewBinding implements Unbinder {
  private AudioIntroActivity target;

  private View viewMandarinRecord;

  private View viewRecordPlay;

  private View viewConfirm;

  /**
   * The description strings name the field and method, so a missing or wrongly typed view can be
   * traced to its binding.
   */
  public AudioIntroActivity_ViewBinding(final AudioIntroActivity target, View source) {
    this.target = target;

    View view;
    target.svMandarinRecord = ViewFinder.findRequiredViewAsType(source, R.id.svMandarinRecord, "field 'svMandarinRecord'", ScrollView.class);
    view = ViewFinder.findRequiredView(source, R.id.ivMandarinRecord, "field 'ivMandarinRecord' and method 'onViewTouch'");
    target.ivMandarinRecord = ViewFinder.castRequiredView(view, R.id.ivMandarinRecord, "field 'ivMandarinRecord'", ImageView.class);
    viewMandarinRecord = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning onViewTouch's result (always true) consumes ACTION_DOWN, which Android needs
        // in order to keep sending the ACTION_UP that onViewTouch acts on.
        return target.onViewTouch(v, event);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivRecordPlay, "field 'ivRecordPlay' and method 'onViewClicked'");
    target.ivRecordPlay = ViewFinder.castRequiredView(view, R.id.ivRecordPlay, "field 'ivRecordPlay'", ImageView.class);
    viewRecordPlay = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = ViewFinder.castRequiredView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioIntroActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svMandarinRecord = null;
    target.ivMandarinRecord = null;
    target.ivRecordPlay = null;
    target.tvConfirm = null;

    // The scroll view has no listener, so only the three listener-bearing views are kept and
    // cleared here.
    viewMandarinRecord.setOnTouchListener(null);
    viewMandarinRecord = null;
    viewRecordPlay.setOnClickListener(null);
    viewRecordPlay = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
