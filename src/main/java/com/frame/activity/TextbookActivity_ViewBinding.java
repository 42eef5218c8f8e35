/*
 * Wires a TextbookActivity to its layout. Five view fields, including a tab strip and a view
 * pager, are looked up in the source view, and three clickable views get listeners that all call
 * the target's onViewClicked. The clickable views are kept in this binding rather than in the
 * target, so unbind can detach their listeners after the target's fields are cleared. Construct
 * with an inflated source view, then call unbind at most once.
 */
package com.frame.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;

import unnamed.ClickCallback;
import unnamed.ViewUtils;

public class TextbookActivity_ViewBinding implements Unbinder {
  private TextbookActivity target;

  private View viewLlBack;

  private View viewIvSearchkey;

  private View viewIvChoose;

  public TextbookActivity_ViewBinding(final TextbookActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup; its value is copied into the matching binding field before
    // the next lookup overwrites it.
    View view;
    target.llTitleBar = ViewUtils.findRequiredViewAsType(source, R.id.llTitleBar, "field 'llTitleBar'", LinearLayout.class);
    target.etSearch = ViewUtils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.tvTopTitle = ViewUtils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
    target.mTabLayout = ViewUtils.findRequiredViewAsType(source, R.id.stlCommon, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = ViewUtils.findRequiredViewAsType(source, R.id.vpCommon, "field 'mViewPager'", ViewPager.class);
    view = ViewUtils.findRequiredView(source, R.id.llBack, "method 'onViewClicked'");
    viewLlBack = view;
    // The anonymous listener captures the final target, so each registered listener keeps the
    // activity reachable from its view until unbind removes it.
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.ivSearchkey, "method 'onViewClicked'");
    viewIvSearchkey = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.ivChoose, "method 'onViewClicked'");
    viewIvChoose = view;
    view.setOnClickListener(new ClickCallback() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    TextbookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding counts as spent, while the local copy is still used
    // for the cleanup below.
    this.target = null;

    target.llTitleBar = null;
    target.etSearch = null;
    target.tvTopTitle = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewIvSearchkey.setOnClickListener(null);
    viewIvSearchkey = null;
    viewIvChoose.setOnClickListener(null);
    viewIvChoose = null;
  }
}
