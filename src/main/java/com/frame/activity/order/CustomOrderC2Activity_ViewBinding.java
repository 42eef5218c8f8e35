/*
 * Binds CustomOrderC2Activity to its layout. It fills the start-date TextView and weekday grid
 * fields and sends taps on tvPreStep and tvNext to the activity's onClick through debouncing
 * listeners. unbind clears the fields and listeners and throws if called a second time.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class CustomOrderC2Activity_ViewBinding implements Unbinder {
	private CustomOrderC2Activity target;

	private View tvPreStepView;

	private View tvNextView;

	public CustomOrderC2Activity_ViewBinding(final CustomOrderC2Activity target, View source) {
		this.target = target;

		View view;
		target.tvSelectedPre = ViewFinder.findRequiredViewAsType(source, R.id.tvSelectedPre, "field 'tvSelectedPre'", TextView.class);
		// The grid id comes from a different R class than the other ids, matching the activity's
		// own annotation for this field.
		target.recyclerView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		view = ViewFinder.findRequiredView(source, R.id.tvPreStep, "method 'onClick'");
		tvPreStepView = view;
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
		CustomOrderC2Activity target = this.target;
		// Once target is null, any later unbind throws here, so the clearing below runs only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvSelectedPre = null;
		target.recyclerView = null;

		// Listeners are removed before the view references are dropped, because each anonymous
		// listener holds the activity.
		tvPreStepView.setOnClickListener(null);
		tvPreStepView = null;
		tvNextView.setOnClickListener(null);
		tvNextView = null;
	}
}
