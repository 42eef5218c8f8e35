/*
 * Connects TonePracticeActivity's view fields to views in a given layout and clears them again.
 * The constructor looks up each id and stores the view, cast to the field's type, in the
 * activity's field; unbind empties those fields.
 */
package com.frame.activity.pronounce;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ViewFinder;

public class TonePracticeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as released.
   */
  private TonePracticeActivity target;

  public TonePracticeActivity_ViewBinding(TonePracticeActivity target, View source) {
    this.target = target;

    target.btnRetract = ViewFinder.findViewAsType(source, R.id.btnRetract, "field 'btnRetract'", ImageView.class);
    target.layoutNotice = ViewFinder.findViewAsType(source, R.id.layoutNotice, "field 'layoutNotice'", LinearLayout.class);
    target.btnExample = ViewFinder.findViewAsType(source, R.id.btnExample, "field 'btnExample'", TextView.class);
    target.btnTest = ViewFinder.findViewAsType(source, R.id.btnTest, "field 'btnTest'", TextView.class);
    target.rvView = ViewFinder.findViewAsType(source, R.id.rvView, "field 'rvView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TonePracticeActivity target = this.target;
    // A second call to unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRetract = null;
    target.layoutNotice = null;
    target.btnExample = null;
    target.btnTest = null;
    target.rvView = null;
  }
}
