/*
 * Looks up four views of a PronounceActivity in the given root view and assigns them to its
 * fields, with ViewFinder reporting any missing view by the quoted field name; unbind() clears
 * those fields again and works only once, since a second call finds target null and throws.
 */
package com.frame.activity.pronounce;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ViewFinder;

public class PronounceActivity_ViewBinding implements Unbinder {
  private PronounceActivity target;

  /**
   * Fields are assigned here in the constructor, so the activity's views are usable as soon as
   * this object exists.
   */
  public PronounceActivity_ViewBinding(PronounceActivity target, View source) {
    this.target = target;

    target.ivPronounceTop = ViewFinder.findRequiredViewAsType(source, R.id.ivPronounceTop, "field 'ivPronounceTop'", ImageView.class);
    target.rvPronounceBasic = ViewFinder.findRequiredViewAsType(source, R.id.rvPronounceBasic, "field 'rvPronounceBasic'", RecyclerView.class);
    target.rvSpellPractice = ViewFinder.findRequiredViewAsType(source, R.id.rvSpellPractice, "field 'rvSpellPractice'", RecyclerView.class);
    target.rvTonePractice = ViewFinder.findRequiredViewAsType(source, R.id.rvTonePractice, "field 'rvTonePractice'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PronounceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPronounceTop = null;
    target.rvPronounceBasic = null;
    target.rvSpellPractice = null;
    target.rvTonePractice = null;
  }
}
