/*
 * Connects AnswerActivity's annotated fields and its report tap to views in a given root view, and
 * later undoes that wiring. The constructor looks up each required view by id and assigns it to
 * the matching field. It then routes taps on the report icon through a DebouncingClickListener to
 * onViewClicked. unbind clears those fields and the listener, and each binding can be undone only
 * once.
 */
package com.frame.activity.ask;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class AnswerActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here marks the bindings as already cleared.
   */
  private AnswerActivity target;

  /**
   * Kept only so unbind can detach the click listener from the report icon.
   */
  private View viewReport;

  public AnswerActivity_ViewBinding(final AnswerActivity target, View source) {
    this.target = target;

    View view;
    // Each field gets the view with the matching id from source. The description string names the
    // field or method being bound for ViewFinder.
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.ivStudyHead = ViewFinder.findRequiredViewAsType(source, R.id.ivStudyHead, "field 'ivStudyHead'", ImageView.class);
    target.ivStudyIsTop = ViewFinder.findRequiredViewAsType(source, R.id.ivStudyIsTop, "field 'ivStudyIsTop'", ImageView.class);
    target.tvStudyName = ViewFinder.findRequiredViewAsType(source, R.id.tvStudyName, "field 'tvStudyName'", TextView.class);
    target.tvStudyStatus = ViewFinder.findRequiredViewAsType(source, R.id.tvStudyStatus, "field 'tvStudyStatus'", TextView.class);
    target.tvAnsweredPeople = ViewFinder.findRequiredViewAsType(source, R.id.tvAnsweredPeople, "field 'tvAnsweredPeople'", TextView.class);
    target.tvWaterNum = ViewFinder.findRequiredViewAsType(source, R.id.tvWaterNum, "field 'tvWaterNum'", TextView.class);
    target.ivStudyWater = ViewFinder.findRequiredViewAsType(source, R.id.ivStudyWater, "field 'ivStudyWater'", ImageView.class);
    target.tvStudyAnswer = ViewFinder.findRequiredViewAsType(source, R.id.tvStudyAnswer, "field 'tvStudyAnswer'", TextView.class);
    target.tvPublishTime = ViewFinder.findRequiredViewAsType(source, R.id.tvPublishTime, "field 'tvPublishTime'", TextView.class);
    target.llPictures = ViewFinder.findRequiredViewAsType(source, R.id.llPictures, "field 'llPictures'", LinearLayout.class);
    target.etReplyQuestion = ViewFinder.findRequiredViewAsType(source, R.id.etReplyQuestion, "field 'etReplyQuestion'", EditText.class);
    target.tvReply = ViewFinder.findRequiredViewAsType(source, R.id.tvReply, "field 'tvReply'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.ivReport, "method 'onViewClicked'");
    viewReport = view;
    // Taps reach onViewClicked through this listener, so the switch there sees the report icon's
    // id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AnswerActivity target = this.target;
    // A second unbind throws, because the first one nulled the target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
    target.ivStudyHead = null;
    target.ivStudyIsTop = null;
    target.tvStudyName = null;
    target.tvStudyStatus = null;
    target.tvAnsweredPeople = null;
    target.tvWaterNum = null;
    target.ivStudyWater = null;
    target.tvStudyAnswer = null;
    target.tvPublishTime = null;
    target.llPictures = null;
    target.etReplyQuestion = null;
    target.tvReply = null;

    // Detaching the listener drops the report icon's reference to the activity along with the
    // field references above.
    viewReport.setOnClickListener(null);
    viewReport = null;
  }
}
