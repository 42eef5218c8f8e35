/*
 * Finds the views of a video detail screen inside a source view, stores them in the activity's
 * fields, and sends clicks on four of them to the activity's onViewClicked through debouncing
 * listeners. The constructor does all lookups and wiring. unbind reverses them by nulling the
 * activity's fields and removing those four listeners. unbind can run once per binding: it clears
 * target first, so a second call finds null and throws IllegalStateException.
 */
package com.frame.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.MyNestedScrollView;
import com.tencent.liteav.demo.play.SuperPlayerView;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. Null therefore marks a binding that has already
   * been cleared.
   */
  private VideoDetailActivity target;

  /**
   * This and the three fields below keep the clickable views only so unbind can detach their
   * listeners. By then the activity's own fields for them are already null.
   */
  private View viewGoBack;

  private View viewShareCourse;

  private View viewReadCourse;

  private View viewChangeLanguage;

  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    target.llVideoDetail = ViewFinder.findRequiredViewAsType(source, R.id.llVideoDetail, "field 'llVideoDetail'", LinearLayout.class);
    target.nswVideoDetail = ViewFinder.findRequiredViewAsType(source, R.id.nswVideoDetail, "field 'nswVideoDetail'", MyNestedScrollView.class);
    target.llVideoAll = ViewFinder.findRequiredViewAsType(source, R.id.llVideoAll, "field 'llVideoAll'", LinearLayout.class);
    // The field name and the layout id differ here. flGsv is filled from the flVideoAll id, so
    // renaming either side means changing this line.
    target.flGsv = ViewFinder.findRequiredViewAsType(source, R.id.flVideoAll, "field 'flGsv'", FrameLayout.class);
    // This line and the next resolve their ids through a fully qualified R class from another
    // package, not the imported com.frame.R. The ids must exist in that class.
    target.superPlayerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.superPlayerView, "field 'superPlayerView'", SuperPlayerView.class);
    target.llPlayCover = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.llPlayCover, "field 'llPlayCover'", LinearLayout.class);
    View view;
    // A click target is first found as a plain View and then cast. That lets the same object fill
    // the typed field and also receive the listener.
    view = ViewFinder.findRequiredView(source, R.id.ivVideoGoBack, "field 'ivVideoGoBack' and method 'onViewClicked'");
    target.ivVideoGoBack = ViewFinder.castView(view, R.id.ivVideoGoBack, "field 'ivVideoGoBack'", ImageView.class);
    viewGoBack = view;
    // All four listeners forward to the same onViewClicked, so the activity must tell the clicks
    // apart by the id of v.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCourseTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvCourseTitle, "field 'tvCourseTitle'", TextView.class);
    target.llPriceWater = ViewFinder.findRequiredViewAsType(source, R.id.llPriceWater, "field 'llPriceWater'", LinearLayout.class);
    target.tvSalePrice = ViewFinder.findRequiredViewAsType(source, R.id.tvSalePrice, "field 'tvSalePrice'", TextView.class);
    target.tvCourseInfo = ViewFinder.findRequiredViewAsType(source, R.id.tvCourseInfo, "field 'tvCourseInfo'", TextView.class);
    target.llCourseFlag = ViewFinder.findRequiredViewAsType(source, R.id.llCourseFlag, "field 'llCourseFlag'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.tvShareCourse, "field 'tvShareCourse' and method 'onViewClicked'");
    target.tvShareCourse = ViewFinder.castView(view, R.id.tvShareCourse, "field 'tvShareCourse'", TextView.class);
    viewShareCourse = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCollectCourse = ViewFinder.findRequiredViewAsType(source, R.id.tvCollectCourse, "field 'tvCollectCourse'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.tvReadCourse, "field 'tvReadCourse' and method 'onViewClicked'");
    target.tvReadCourse = ViewFinder.castView(view, R.id.tvReadCourse, "field 'tvReadCourse'", TextView.class);
    viewReadCourse = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field tvGiveVoice is bound to the tvChangeLanguage id. The private field below is named
    // after the id, not the field.
    view = ViewFinder.findRequiredView(source, R.id.tvChangeLanguage, "field 'tvGiveVoice' and method 'onViewClicked'");
    target.tvGiveVoice = ViewFinder.castView(view, R.id.tvChangeLanguage, "field 'tvGiveVoice'", TextView.class);
    viewChangeLanguage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivWater = ViewFinder.findRequiredViewAsType(source, R.id.ivWater, "field 'ivWater'", ImageView.class);
    target.ivIsLock = ViewFinder.findRequiredViewAsType(source, R.id.ivIsLock, "field 'ivIsLock'", ImageView.class);
    target.tvTextBookIntroduction = ViewFinder.findRequiredViewAsType(source, R.id.tvTextBookIntroduction, "field 'tvTextBookIntroduction'", TextView.class);
    target.wvCourseIntro = ViewFinder.findRequiredViewAsType(source, R.id.wvCourseIntro, "field 'wvCourseIntro'", WebView.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvSameCourse, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Takes a local copy because this.target is nulled before the activity's fields are cleared.
    VideoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llVideoDetail = null;
    target.nswVideoDetail = null;
    target.llVideoAll = null;
    target.flGsv = null;
    target.superPlayerView = null;
    target.llPlayCover = null;
    target.ivVideoGoBack = null;
    target.tvCourseTitle = null;
    target.llPriceWater = null;
    target.tvSalePrice = null;
    target.tvCourseInfo = null;
    target.llCourseFlag = null;
    target.tvShareCourse = null;
    target.tvCollectCourse = null;
    target.tvReadCourse = null;
    target.tvGiveVoice = null;
    target.ivWater = null;
    target.ivIsLock = null;
    target.tvTextBookIntroduction = null;
    target.wvCourseIntro = null;
    target.mRecyclerView = null;

    // Listeners are removed through the private references because the activity's matching fields
    // were nulled just above.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewShareCourse.setOnClickListener(null);
    viewShareCourse = null;
    viewReadCourse.setOnClickListener(null);
    viewReadCourse = null;
    viewChangeLanguage.setOnClickListener(null);
    viewChangeLanguage = null;
  }
}
