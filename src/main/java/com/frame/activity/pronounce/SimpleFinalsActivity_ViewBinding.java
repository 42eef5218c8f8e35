/*
 * Wires a SimpleFinalsActivity to its layout: the constructor looks up thirteen views by id,
 * assigns them to the activity's fields, and attaches click listeners to the two arrow buttons
 * that forward to onViewClicked. unbind() reverses this once, nulling the fields and detaching
 * both listeners; a second call throws because target is already null.
 */
package com.frame.activity.pronounce;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class SimpleFinalsActivity_ViewBinding implements Unbinder {
  private SimpleFinalsActivity target;

  /**
   * Kept so unbind can remove the click listeners after the activity's fields are cleared.
   */
  private View btnLeftView;
  private View btnRightView;

  public SimpleFinalsActivity_ViewBinding(SimpleFinalsActivity target, View source) {
    this.target = target;

    View view;
    target.btnRetract = ViewFinder.findRequiredViewAsType(source, R.id.btnRetract, "field 'btnRetract'", ImageView.class);
    target.layoutNotice = ViewFinder.findRequiredViewAsType(source, R.id.layoutNotice, "field 'layoutNotice'", LinearLayout.class);
    target.btnExample = ViewFinder.findRequiredViewAsType(source, R.id.btnExample, "field 'btnExample'", TextView.class);
    target.btnTest = ViewFinder.findRequiredViewAsType(source, R.id.btnTest, "field 'btnTest'", TextView.class);
    target.hsvLetters = ViewFinder.findRequiredViewAsType(source, R.id.hsvLetters, "field 'hsvLetters'", HorizontalScrollView.class);
    target.rvLeft = ViewFinder.findRequiredViewAsType(source, R.id.rvLeft, "field 'rvLeft'", RecyclerView.class);
    target.rvCenter = ViewFinder.findRequiredViewAsType(source, R.id.rvCenter, "field 'rvCenter'", RecyclerView.class);
    target.rvTop = ViewFinder.findRequiredViewAsType(source, R.id.rvTop, "field 'rvTop'", RecyclerView.class);
    // The arrow buttons use findRequiredView and then castView, rather than one typed lookup,
    // because the untyped view is also needed to attach the listener and to keep for unbind.
    view = ViewFinder.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = ViewFinder.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    btnLeftView = view;
    // Taps go to onViewClicked, which steps the page according to the view id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = ViewFinder.castView(view, R.id.btnRight, "field 'btnRight'", ImageView.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutIndex = ViewFinder.findRequiredViewAsType(source, R.id.layoutIndex, "field 'layoutIndex'", LinearLayout.class);
    // The activity's rlTitle field is bound to the layout view whose id is title.
    target.rlTitle = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'rlTitle'", RelativeLayout.class);
    target.tvTone = ViewFinder.findRequiredViewAsType(source, R.id.tvTone1, "field 'tvTone'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleFinalsActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRetract = null;
    target.layoutNotice = null;
    target.btnExample = null;
    target.btnTest = null;
    target.hsvLetters = null;
    target.rvLeft = null;
    target.rvCenter = null;
    target.rvTop = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.layoutIndex = null;
    target.rlTitle = null;
    target.tvTone = null;

    // Listeners are removed through the references kept at bind time, since the activity's fields
    // are already null.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
