/*
 * Attaches the three views of ClassNameActivity (the text field, length counter and type label) to
 * its fields, and nulls them again in unbind, which throws if called a second time.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ViewFinder;

public class ClassNameActivity_ViewBinding implements Unbinder {
  private ClassNameActivity target;

  public ClassNameActivity_ViewBinding(ClassNameActivity target, View source) {
    this.target = target;

    // No click handlers are bound here, so unbind only has to clear fields.
    target.etClassName = ViewFinder.findRequiredViewAsType(source, R.id.etClassName, "field 'etClassName'", EditText.class);
    target.tvInputLength = ViewFinder.findRequiredViewAsType(source, R.id.tvInputLength, "field 'tvInputLength'", TextView.class);
    target.tvTypeName = ViewFinder.findRequiredViewAsType(source, R.id.tvTypeName, "field 'tvTypeName'", TextView.class);
  }

  @Override
  public void unbind() {
    ClassNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etClassName = null;
    target.tvInputLength = null;
    target.tvTypeName = null;
  }
}
