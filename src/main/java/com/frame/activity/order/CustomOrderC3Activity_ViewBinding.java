/*
 * Binds CustomOrderC3Activity to its layout. It sets the slot-preview grid, the teacher grid and
 * the Next text field, and sends taps on tvNext and tvPreStep to the activity's onClick through
 * debouncing listeners. unbind nulls the three fields and detaches both listeners, and it throws
 * if the bindings were already cleared.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class CustomOrderC3Activity_ViewBinding implements Unbinder {
	private CustomOrderC3Activity target;

	private View tvNextView;

	private View tvPreStepView;

	public CustomOrderC3Activity_ViewBinding(final CustomOrderC3Activity target, View source) {
		this.target = target;

		View view;
		target.rvSelectPre = ViewFinder.findRequiredViewAsType(source, R.id.rvSelectPre, "field 'rvSelectPre'", RecyclerView.class);
		target.recyclerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		// tvNext is both a field and a click target, so the found view is cast into the field and
		// also gets the listener.
		view = ViewFinder.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onClick'");
		target.tvNext = ViewFinder.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
		tvNextView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = ViewFinder.findRequiredView(source, R.id.tvPreStep, "method 'onClick'");
		tvPreStepView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		CustomOrderC3Activity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes any later unbind call throw instead of running twice.
		this.target = null;

		target.rvSelectPre = null;
		target.recyclerView = null;
		target.tvNext = null;

		// Both listeners capture the activity, so they are detached before the stored views are
		// dropped.
		tvNextView.setOnClickListener(null);
		tvNextView = null;
		tvPreStepView.setOnClickListener(null);
		tvPreStepView = null;
	}
}
