/*
 * Looks up the empty-state container, its text view and the recycler view by id in the given
 * source view and assigns them to AllGrammarActivity's fields; unbind nulls them again. The two
 * empty-state ids come from a different R class than the recycler view's com.frame.R id.
 */
package com.frame.activity.grammar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.ViewFinder;

public class AllGrammarActivity_ViewBinding implements Unbinder {
  private AllGrammarActivity target;

  public AllGrammarActivity_ViewBinding(AllGrammarActivity target, View source) {
    this.target = target;
    target.llCommonNoData = ViewFinder.findRequiredViewAsType(source, R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
    target.tvEmptyView = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AllGrammarActivity target = this.target;
    // The target is read into a local first, so its fields can still be cleared after this.target
    // is dropped; a repeat call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.llCommonNoData = null;
    target.tvEmptyView = null;
    target.mRecyclerView = null;
  }
}
