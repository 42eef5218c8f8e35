/*
 * Links the country screen's two view fields to views found in the source layout, and unbinds them
 * by nulling both fields again.
 */
package com.frame.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.cn.contact.SideLetterBar;

import unnamed.ViewFinder;

public class CountryChooseActivity_ViewBinding implements Unbinder {
  private CountryChooseActivity target;

  public CountryChooseActivity_ViewBinding(CountryChooseActivity target, View source) {
    this.target = target;

    target.recyclerView = ViewFinder.findRequiredViewAs(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.sideBar = ViewFinder.findRequiredViewAs(source, com.frame.R.id.sideBar, "field 'sideBar'", SideLetterBar.class);
  }

  @Override
  public void unbind() {
    CountryChooseActivity target = this.target;
    // After one unbind, target is null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.sideBar = null;
  }
}
