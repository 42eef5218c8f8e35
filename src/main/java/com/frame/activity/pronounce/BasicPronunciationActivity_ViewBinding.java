/*
 * Connects BasicPronunciationActivity's annotated fields to views found under a source view and
 * forwards clicks on llClick2Learn to onViewClicked. unbind later nulls every field and detaches
 * that listener. Each lookup goes through ViewFinder with a description naming the field, and the
 * click lookup also names the method.
 */
package com.frame.activity.pronounce;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.BindingClickListener;
import unnamed.ViewFinder;

public class BasicPronunciationActivity_ViewBinding implements Unbinder {
  private BasicPronunciationActivity target;

  /**
   * Kept separately so unbind can still remove the click listener after the target's own field has
   * been nulled.
   */
  private View llClick2LearnView;

  public BasicPronunciationActivity_ViewBinding(final BasicPronunciationActivity target,
      View source) {
    this.target = target;

    View view;
    target.btnRetract = ViewFinder.findRequiredViewAsType(source, R.id.btnRetract, "field 'btnRetract'", ImageView.class);
    target.layoutNotice = ViewFinder.findRequiredViewAsType(source, R.id.layoutNotice, "field 'layoutNotice'", LinearLayout.class);
    target.btnExample = ViewFinder.findRequiredViewAsType(source, R.id.btnExample, "field 'btnExample'", TextView.class);
    target.btnTest = ViewFinder.findRequiredViewAsType(source, R.id.btnTest, "field 'btnTest'", TextView.class);
    target.rvView = ViewFinder.findRequiredViewAsType(source, R.id.rvView, "field 'rvView'", RecyclerView.class);
    // Found once as a plain View, so the same instance both receives the listener and is cast into
    // the field.
    view = ViewFinder.findRequiredView(source, R.id.llClick2Learn, "field 'llClick2Learn' and method 'onViewClicked'");
    target.llClick2Learn = ViewFinder.findRequiredViewAs(view, R.id.llClick2Learn, "field 'llClick2Learn'", LinearLayout.class);
    llClick2LearnView = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivClickGuide = ViewFinder.findRequiredViewAsType(source, R.id.ivClickGuide, "field 'ivClickGuide'", ImageView.class);
  }

  @Override
  public void unbind() {
    BasicPronunciationActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRetract = null;
    target.layoutNotice = null;
    target.btnExample = null;
    target.btnTest = null;
    target.rvView = null;
    target.llClick2Learn = null;
    target.ivClickGuide = null;

    llClick2LearnView.setOnClickListener(null);
    llClick2LearnView = null;
  }
}
