package com.frame.activity.self;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

/**
 * Fills MyUnlockActivity's five bound fields from the source view and sends clicks from four views
 * to onViewClicked through debouncing listeners; unbind clears all of it. ivSearchkey and ivChoose
 * are both fields and click sources, so one lookup serves both. llBack and llAddCourse are
 * click-only.
 */
public class MyUnlockActivity_ViewBinding implements Unbinder {
  private MyUnlockActivity target;

  /**
   * This and the following view fields are held only so unbind can detach their listeners.
   */
  private View searchKeyView;

  private View chooseView;

  private View backView;

  private View addCourseView;

  public MyUnlockActivity_ViewBinding(MyUnlockActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.stlCommon, "field 'mTabLayout'", SlidingTabLayout.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.etSearch = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.etSearch, "field 'etSearch'", EditText.class);
    // A single lookup serves both the field and the click. castView gives the typed field, and the
    // same view is kept for unbind.
    view = ViewFinder.findRequiredView(source, R.id.ivSearchkey, "field 'ivSearchkey' and method 'onViewClicked'");
    target.ivSearchkey = ViewFinder.castView(view, R.id.ivSearchkey, "field 'ivSearchkey'", ImageView.class);
    searchKeyView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivChoose, "field 'ivChoose' and method 'onViewClicked'");
    target.ivChoose = ViewFinder.castView(view, R.id.ivChoose, "field 'ivChoose'", ImageView.class);
    chooseView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Click-only, so no activity field is set, and onViewClicked tells the views apart by id.
    view = ViewFinder.findRequiredView(source, R.id.llBack, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.llAddCourse, "method 'onViewClicked'");
    addCourseView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MyUnlockActivity target = this.target;
    // Unbinding twice throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.viewPager = null;
    target.etSearch = null;
    target.ivSearchkey = null;
    target.ivChoose = null;

    // Detaching each listener stops these views from holding the activity through their click
    // handlers.
    searchKeyView.setOnClickListener(null);
    searchKeyView = null;
    chooseView.setOnClickListener(null);
    chooseView = null;
    backView.setOnClickListener(null);
    backView = null;
    addCourseView.setOnClickListener(null);
    addCourseView = null;
  }
}
