/*
 * Connects LevelTestActivity to its layout. The constructor looks up ten views into the activity's
 * fields. For five clickable views it also keeps a private reference, so their listeners can be
 * removed later. Each listener passes the clicked view to onViewClicked, which can tell them apart
 * by id. unbind clears target first, then the fields, then the listeners.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class LevelTestActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until the first unbind; unbind uses it as the sign that the
	 * bindings are still live.
	 */
	private LevelTestActivity target;
	/**
	 * Kept apart from the activity's fields, so unbind can still detach this listener after those
	 * fields are nulled.
	 */
	private View tvRecommendChooseView;
	private View tvSelfChooseView;
	private View tvCheckAnswerView;
	private View ivReFillView;
	private View tvSkipView;

	public LevelTestActivity_ViewBinding(LevelTestActivity target, View source) {
		this.target = target;

		target.tvTestResult = ViewFinder.findRequiredViewAsType(source, R.id.tvTestResult, "field 'tvTestResult'", TextView.class);
		View view;
		// A view that is both a field and a click target is looked up once, cast to the field's
		// type, and reused for the listener. The description string names both uses.
		view = ViewFinder.findRequiredView(source, R.id.tvRecommendChoose, "field 'tvRecommendChoose' and method 'onViewClicked'");
		target.tvRecommendChoose = ViewFinder.castView(view, R.id.tvRecommendChoose, "field 'tvRecommendChoose'", TextView.class);
		tvRecommendChooseView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = ViewFinder.findRequiredView(source, R.id.tvSelfChoose, "field 'tvSelfChoose' and method 'onViewClicked'");
		target.tvSelfChoose = ViewFinder.castView(view, R.id.tvSelfChoose, "field 'tvSelfChoose'", TextView.class);
		tvSelfChooseView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.svTestResultStudy = ViewFinder.findRequiredViewAsType(source, R.id.svTestResultStudy, "field 'svTestResultStudy'", ScrollView.class);
		target.llTestResult = ViewFinder.findRequiredViewAsType(source, R.id.llTestResult, "field 'llTestResult'", LinearLayout.class);
		target.llTestContainer = ViewFinder.findRequiredViewAsType(source, R.id.llTestContainer, "field 'llTestContainer'", LinearLayout.class);
		target.tvProgress = ViewFinder.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
		view = ViewFinder.findRequiredView(source, R.id.tvCheckAnswer, "field 'tvCheckAnswer' and method 'onViewClicked'");
		target.tvCheckAnswer = ViewFinder.castView(view, R.id.tvCheckAnswer, "field 'tvCheckAnswer'", TextView.class);
		tvCheckAnswerView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = ViewFinder.findRequiredView(source, R.id.ivReFill, "field 'ivReFill' and method 'onViewClicked'");
		target.ivReFill = ViewFinder.castView(view, R.id.ivReFill, "field 'ivReFill'", TextView.class);
		ivReFillView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.pbTest = ViewFinder.findRequiredViewAsType(source, R.id.pbTest, "field 'pbTest'", ProgressBar.class);
		// tvSkip gets a listener but no field on the activity, so only tvSkipView refers to it.
		view = ViewFinder.findRequiredView(source, R.id.tvSkip, "method 'onViewClicked'");
		tvSkipView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		LevelTestActivity target = this.target;
		// Calling unbind a second time throws here, because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTestResult = null;
		target.tvRecommendChoose = null;
		target.tvSelfChoose = null;
		target.svTestResultStudy = null;
		target.llTestResult = null;
		target.llTestContainer = null;
		target.tvProgress = null;
		target.tvCheckAnswer = null;
		target.ivReFill = null;
		target.pbTest = null;

		// Each listener captures target, so removing them stops these views from calling into the
		// activity after unbinding.
		tvRecommendChooseView.setOnClickListener(null);
		tvRecommendChooseView = null;
		tvSelfChooseView.setOnClickListener(null);
		tvSelfChooseView = null;
		tvCheckAnswerView.setOnClickListener(null);
		tvCheckAnswerView = null;
		ivReFillView.setOnClickListener(null);
		ivReFillView = null;
		tvSkipView.setOnClickListener(null);
		tvSkipView = null;
	}
}
