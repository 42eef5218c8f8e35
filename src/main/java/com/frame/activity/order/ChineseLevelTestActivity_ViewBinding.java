/*
 * Connects the activity's three view fields to views found under the given root, and clears them
 * again on unbind. The constructor does the lookups, so the fields are set from then until unbind.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.ViewFinder;

public class ChineseLevelTestActivity_ViewBinding implements Unbinder {
  private ChineseLevelTestActivity target;

  public ChineseLevelTestActivity_ViewBinding(ChineseLevelTestActivity target, View source) {
    this.target = target;

    target.llContainer = ViewFinder.findViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.recyclerView = ViewFinder.findViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvCLTestHint = ViewFinder.findViewAsType(source, com.frame.R.id.tvCLTestHint, "field 'tvCLTestHint'", TextView.class);
  }

  @Override
  public void unbind() {
    ChineseLevelTestActivity target = this.target;
    // Clearing the target first means a second unbind call fails here, rather than nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.recyclerView = null;
    target.tvCLTestHint = null;
  }
}
