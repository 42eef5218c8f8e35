/*
 * Fills GroupActivity's tab host field from the framework id android.R.id.tabhost in the source
 * view and clears it again on unbind, which throws if called a second time.
 */
package com.frame.activity.base;

import android.view.View;

import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;

import unnamed.ViewUtils;

public class GroupActivity_ViewBinding implements Unbinder {
  private GroupActivity target;

  public GroupActivity_ViewBinding(GroupActivity target, View source) {
    this.target = target;

    target.mTabHost = ViewUtils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", FragmentTabHost.class);
  }

  @Override
  public void unbind() {
    GroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabHost = null;
  }
}
