/*
 * Connects LeaveMessageActivity to its layout. The constructor looks up the hint web view and the
 * message box into the activity's fields and sends clicks on the tvNext view to onClick. unbind
 * reverses this once, clearing the fields and the listener.
 */
package com.frame.activity.order;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class LeaveMessageActivity_ViewBinding implements Unbinder {
	private LeaveMessageActivity target;
	private View tvNextView;

	public LeaveMessageActivity_ViewBinding(LeaveMessageActivity target, View source) {
		this.target = target;

		target.wvHint = ViewFinder.findRequiredViewAsType(source, R.id.wvHint, "field 'wvHint'", WebView.class);
		target.etLeaveMsg = ViewFinder.findRequiredViewAsType(source, R.id.etLeaveMsg, "field 'etLeaveMsg'", EditText.class);
		View view;
		view = ViewFinder.findRequiredView(source, R.id.tvNext, "method 'onClick'");
		tvNextView = view;
		view.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick();
			}
		});
	}

	@Override
	public void unbind() {
		LeaveMessageActivity target = this.target;
		// A second unbind finds target already null and throws, so the bindings can be cleared
		// only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.wvHint = null;
		target.etLeaveMsg = null;

		tvNextView.setOnClickListener(null);
		tvNextView = null;
	}
}
