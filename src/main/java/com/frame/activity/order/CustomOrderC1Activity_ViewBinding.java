/*
 * Binds CustomOrderC1Activity to its layout. It assigns the date TextView and the length grid to
 * the activity's fields, and routes clicks on llCalender and tvNext to the activity's onClick
 * through debouncing listeners. unbind reverses this by nulling the fields and detaching the
 * listeners, and it may run only once.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class CustomOrderC1Activity_ViewBinding implements Unbinder {
	private CustomOrderC1Activity target;

	/**
	 * Kept only so unbind can detach its listener later.
	 */
	private View llCalenderView;

	private View tvNextView;

	public CustomOrderC1Activity_ViewBinding(final CustomOrderC1Activity target, View source) {
		this.target = target;

		View view;
		target.tvChooseCalendar = ViewFinder.findRequiredViewAsType(source, R.id.tvChooseCalendar, "field 'tvChooseCalendar'", TextView.class);
		target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvStudyLong, "field 'recyclerView'", RecyclerView.class);
		// The description string names the bound method and is passed along to the finder with the
		// id.
		view = ViewFinder.findRequiredView(source, R.id.llCalender, "method 'onClick'");
		llCalenderView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = ViewFinder.findRequiredView(source, R.id.tvNext, "method 'onClick'");
		tvNextView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		CustomOrderC1Activity target = this.target;
		// A second unbind finds target already null and throws instead of clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvChooseCalendar = null;
		target.recyclerView = null;

		// Listeners are detached so the views no longer keep the captured activity reachable.
		llCalenderView.setOnClickListener(null);
		llCalenderView = null;
		tvNextView.setOnClickListener(null);
		tvNextView = null;
	}
}
