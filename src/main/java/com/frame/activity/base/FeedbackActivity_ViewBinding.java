/*
 * Assigns FeedbackActivity's grid and its text field from the root view by id and type, and sets
 * both fields to null on unbind. unbind throws if it is called a second time, because the first
 * call clears the target.
 */
package com.frame.activity.base;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ViewFinder;

public class FeedbackActivity_ViewBinding implements Unbinder {
	private FeedbackActivity target;

	public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
		this.target = target;

		target.rvFeedback = ViewFinder.findRequiredViewAsType(source, R.id.rvFeedback, "field 'rvFeedback'", RecyclerView.class);
		target.etFeedbackContent = ViewFinder.findRequiredViewAsType(source, R.id.etFeedbackContent, "field 'etFeedbackContent'", EditText.class);
	}

	@Override
	public void unbind() {
		FeedbackActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvFeedback = null;
		target.etFeedbackContent = null;
	}
}
