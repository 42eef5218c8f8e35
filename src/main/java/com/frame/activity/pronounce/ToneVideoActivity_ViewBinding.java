/*
 * Connects ToneVideoActivity's view fields to views in a given layout and clears them on unbind.
 * The ids come from two R classes, com.bornsoft.haichinese.R for the player, cover and trumpet and
 * com.frame.R for the name and content texts, matching the activity's annotations.
 */
package com.frame.activity.pronounce;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.tencent.liteav.demo.play.SuperPlayerView;

import unnamed.ViewFinder;

public class ToneVideoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, after which a second unbind throws.
   */
  private ToneVideoActivity target;

  public ToneVideoActivity_ViewBinding(ToneVideoActivity target, View source) {
    this.target = target;

    target.mSuperPlayerView = ViewFinder.findViewAsType(source, R.id.superPlayerView, "field 'mSuperPlayerView'", SuperPlayerView.class);
    target.llPlayCover = ViewFinder.findViewAsType(source, R.id.llPlayCover, "field 'llPlayCover'", LinearLayout.class);
    target.tvName = ViewFinder.findViewAsType(source, com.frame.R.id.tvName, "field 'tvName'", TextView.class);
    target.ivPlayer = ViewFinder.findViewAsType(source, R.id.ivPlayTrumpet, "field 'ivPlayer'", ImageView.class);
    target.tvContent = ViewFinder.findViewAsType(source, com.frame.R.id.tvContent, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ToneVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference that the constructor set.
    target.mSuperPlayerView = null;
    target.llPlayCover = null;
    target.tvName = null;
    target.ivPlayer = null;
    target.tvContent = null;
  }
}
