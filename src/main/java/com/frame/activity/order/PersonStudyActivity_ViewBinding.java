/*
 * Connects PersonStudyActivity to its layout. The constructor looks up the overlay, the question
 * list and the skip label into the activity's fields. It sends clicks on tvSkipTest, tvStartTest
 * and tvNext to the activity's onClick with the clicked view, which the activity tells apart by
 * id. unbind clears target, the three fields and the three listeners, and can run only once.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class PersonStudyActivity_ViewBinding implements Unbinder {
	private PersonStudyActivity target;
	private View tvSkipTestView;
	private View tvStartTestView;
	private View tvNextView;

	public PersonStudyActivity_ViewBinding(PersonStudyActivity target, View source) {
		this.target = target;

		target.clChooseLevel = ViewFinder.findRequiredViewAsType(source, R.id.clChooseLevel, "field 'clChooseLevel'", ConstraintLayout.class);
		// This list view's id comes from a different R class than the other views, matching the
		// activity's own @BindView for recyclerView.
		target.recyclerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		View view;
		view = ViewFinder.findRequiredView(source, R.id.tvSkipTest, "field 'tvSkipTest' and method 'onClick'");
		target.tvSkipTest = ViewFinder.castView(view, R.id.tvSkipTest, "field 'tvSkipTest'", TextView.class);
		tvSkipTestView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// Start and next have no field on the activity, so the references kept here are the only
		// way to remove their listeners.
		view = ViewFinder.findRequiredView(source, R.id.tvStartTest, "method 'onClick'");
		tvStartTestView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = ViewFinder.findRequiredView(source, R.id.tvNext, "method 'onClick'");
		tvNextView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		PersonStudyActivity target = this.target;
		// A repeated unbind throws, because the first call nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.clChooseLevel = null;
		target.recyclerView = null;
		target.tvSkipTest = null;

		tvSkipTestView.setOnClickListener(null);
		tvSkipTestView = null;
		tvStartTestView.setOnClickListener(null);
		tvStartTestView = null;
		tvNextView.setOnClickListener(null);
		tvNextView = null;
	}
}
