/*
 * Assigns DemonstrationVideoActivity's player view, play cover and list fields from required views
 * under a source view. unbind nulls them again, and no listeners are attached or removed here.
 */
package com.frame.activity.pronounce;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.tencent.liteav.demo.play.SuperPlayerView;

import unnamed.ViewFinder;

public class DemonstrationVideoActivity_ViewBinding implements Unbinder {
  private DemonstrationVideoActivity target;

  public DemonstrationVideoActivity_ViewBinding(DemonstrationVideoActivity target, View source) {
    this.target = target;

    target.mSuperPlayerView = ViewFinder.findRequiredViewAsType(source, R.id.superPlayerView, "field 'mSuperPlayerView'", SuperPlayerView.class);
    target.llPlayCover = ViewFinder.findRequiredViewAsType(source, R.id.llPlayCover, "field 'llPlayCover'", LinearLayout.class);
    target.rvView = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvView, "field 'rvView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DemonstrationVideoActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuperPlayerView = null;
    target.llPlayCover = null;
    target.rvView = null;
  }
}
