/*
 * Binds a Tab4Fragment's views from an inflated layout into the fragment's fields and sends clicks
 * on eleven views to the fragment's single onClick method. The constructor looks up each view by
 * resource id in source and casts it where a fragment field needs it. It also keeps each clicked
 * view in a private field so that unbind can later detach its listener. unbind is meant to run
 * once after the constructor: it nulls the fragment's view fields and clears the listeners, and a
 * second call throws.
 */
package com.frame.fragment.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Tab4Fragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, which sets it to null; a null value therefore marks the
   * bindings as already cleared.
   */
  private Tab4Fragment target;

  /**
   * The viewXxx fields exist only so unbind can remove click listeners, and they cover every
   * clicked view, including those such as tvRecommendCode that have no field on the fragment.
   */
  private View viewTvCurrLevel;

  private View viewTvVipInfo;

  private View viewLlMyBalance;

  private View viewFlMyAccount;

  private View viewTvRecommendCode;

  private View viewLlMyWaterT;

  private View viewLlCorrectVoice;

  private View viewLlModifyTimes;

  private View viewLlMyWaterS;

  private View viewLlStudyCourse;

  private View viewLlStudyDays;

  /**
   * Precondition: source must contain every id looked up below with a view of the expected type,
   * otherwise ButterKnife's Utils lookup or cast throws and binding stops partway.
   */
  public Tab4Fragment_ViewBinding(final Tab4Fragment target, View source) {
    this.target = target;

    // A scratch variable reused for each clicked view, so that the same View can be cast for the
    // fragment field, stored for unbind and given a listener.
    View view;
    target.tvMemberName = Utils.findRequiredViewAsType(source, R.id.tvMemberName, "field 'tvMemberName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCurrLevel, "field 'tvCurrLevel' and method 'onClick'");
    target.tvCurrLevel = Utils.castView(view, R.id.tvCurrLevel, "field 'tvCurrLevel'", TextView.class);
    viewTvCurrLevel = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the re-enable it posts
    // to the main thread has run, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clicked view shares this one handler, so the fragment has to tell the views apart
        // by v's id.
        target.onClick(v);
      }
    });
    target.llStars = Utils.findRequiredViewAsType(source, R.id.llStars, "field 'llStars'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvVipInfo, "field 'tvVipInfo' and method 'onClick'");
    target.tvVipInfo = Utils.castView(view, R.id.tvVipInfo, "field 'tvVipInfo'", TextView.class);
    viewTvVipInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivMemberHead = Utils.findRequiredViewAsType(source, R.id.ivMemberHead, "field 'ivMemberHead'", ImageView.class);
    // The field names differ from the ids: mRecyclerView comes from rvTab4 and smartRefreshLayout
    // from srlTab4, so renaming either id in the layout means changing these lookups.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvTab4, "field 'mRecyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srlTab4, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.llTeacher = Utils.findRequiredViewAsType(source, R.id.llTeacher, "field 'llTeacher'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llMyBalance, "field 'llMyBalance' and method 'onClick'");
    target.llMyBalance = Utils.castView(view, R.id.llMyBalance, "field 'llMyBalance'", LinearLayout.class);
    viewLlMyBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMyBalance = Utils.findRequiredViewAsType(source, R.id.tvMyBalance, "field 'tvMyBalance'", TextView.class);
    target.tvMyBalanceText = Utils.findRequiredViewAsType(source, R.id.tvMyBalanceText, "field 'tvMyBalanceText'", TextView.class);
    target.tvMyWaterT = Utils.findRequiredViewAsType(source, R.id.tvMyWaterT, "field 'tvMyWaterT'", TextView.class);
    target.tvMyWaterTText = Utils.findRequiredViewAsType(source, R.id.tvMyWaterTText, "field 'tvMyWaterTText'", TextView.class);
    target.tvCorrectVoice = Utils.findRequiredViewAsType(source, R.id.tvCorrectVoice, "field 'tvCorrectVoice'", TextView.class);
    target.tvModifyTimes = Utils.findRequiredViewAsType(source, R.id.tvModifyTimes, "field 'tvModifyTimes'", TextView.class);
    target.llStudent = Utils.findRequiredViewAsType(source, R.id.llStudent, "field 'llStudent'", LinearLayout.class);
    target.tvMyWaterS = Utils.findRequiredViewAsType(source, R.id.tvMyWaterS, "field 'tvMyWaterS'", TextView.class);
    target.tvStudyCourse = Utils.findRequiredViewAsType(source, R.id.tvStudyCourse, "field 'tvStudyCourse'", TextView.class);
    target.tvStudyDays = Utils.findRequiredViewAsType(source, R.id.tvStudyDays, "field 'tvStudyDays'", TextView.class);
    target.tvMyWaterST = Utils.findRequiredViewAsType(source, R.id.tvMyWaterST, "field 'tvMyWaterST'", TextView.class);
    target.tvStudyDaysT = Utils.findRequiredViewAsType(source, R.id.tvStudyDaysT, "field 'tvStudyDaysT'", TextView.class);
    // tvRecommendCode and the views bound after it only get a click handler, with no fragment
    // field, so this binding holds the only reference to them.
    view = Utils.findRequiredView(source, R.id.tvRecommendCode, "method 'onClick'");
    viewTvRecommendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flMyAccount, "method 'onClick'");
    viewFlMyAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyWaterT, "method 'onClick'");
    viewLlMyWaterT = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCorrectVoice, "method 'onClick'");
    viewLlCorrectVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llModifyTimes, "method 'onClick'");
    viewLlModifyTimes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyWaterS, "method 'onClick'");
    viewLlMyWaterS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llStudyCourse, "method 'onClick'");
    viewLlStudyCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llStudyDays, "method 'onClick'");
    viewLlStudyDays = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases everything the constructor attached. It throws IllegalStateException if called again
   * after a successful unbind.
   */
  @Override
  public void unbind() {
    // Copying to a local variable and nulling this.target before any other work makes a second
    // call see null and fail fast.
    Tab4Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field the constructor set leaves the fragment holding no references to the
    // old view hierarchy.
    target.tvMemberName = null;
    target.tvCurrLevel = null;
    target.llStars = null;
    target.tvVipInfo = null;
    target.ivMemberHead = null;
    target.mRecyclerView = null;
    target.smartRefreshLayout = null;
    target.llTeacher = null;
    target.llMyBalance = null;
    target.tvMyBalance = null;
    target.tvMyBalanceText = null;
    target.tvMyWaterT = null;
    target.tvMyWaterTText = null;
    target.tvCorrectVoice = null;
    target.tvModifyTimes = null;
    target.llStudent = null;
    target.tvMyWaterS = null;
    target.tvStudyCourse = null;
    target.tvStudyDays = null;
    target.tvMyWaterST = null;
    target.tvStudyDaysT = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // calling back into the fragment after unbind; the private view fields are nulled afterwards.
    viewTvCurrLevel.setOnClickListener(null);
    viewTvCurrLevel = null;
    viewTvVipInfo.setOnClickListener(null);
    viewTvVipInfo = null;
    viewLlMyBalance.setOnClickListener(null);
    viewLlMyBalance = null;
    viewTvRecommendCode.setOnClickListener(null);
    viewTvRecommendCode = null;
    viewFlMyAccount.setOnClickListener(null);
    viewFlMyAccount = null;
    viewLlMyWaterT.setOnClickListener(null);
    viewLlMyWaterT = null;
    viewLlCorrectVoice.setOnClickListener(null);
    viewLlCorrectVoice = null;
    viewLlModifyTimes.setOnClickListener(null);
    viewLlModifyTimes = null;
    viewLlMyWaterS.setOnClickListener(null);
    viewLlMyWaterS = null;
    viewLlStudyCourse.setOnClickListener(null);
    viewLlStudyCourse = null;
    viewLlStudyDays.setOnClickListener(null);
    viewLlStudyDays = null;
  }
}
