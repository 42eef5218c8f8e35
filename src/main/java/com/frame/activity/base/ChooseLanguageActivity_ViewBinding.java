/*
 * Connects ChooseLanguageActivity's five language rows to the views under a given root view. For
 * each row it looks up the view by id, casts it to TextView, assigns it to the target's field,
 * keeps it in a field of its own, and sets a DebouncingClickListener that forwards the tapped view
 * to target.onClick. unbind may run only once: it drops the target, sets the five activity fields
 * to null, and detaches and forgets the five stored views.
 */
package com.frame.activity.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ChooseLanguageActivity_ViewBinding implements Unbinder {
	private ChooseLanguageActivity target;
	/**
	 * These five references exist only so that unbind can remove the listeners it set.
	 */
	private View cnView;
	private View enView;
	private View koView;
	private View jaView;
	private View thaiView;

	public ChooseLanguageActivity_ViewBinding(ChooseLanguageActivity target, View source) {
		this.target = target;

		// All five rows use the same steps, and all of them call the same onClick, which tells
		// them apart by view id.
		View cn = ViewFinder.findRequiredView(source, R.id.tvLanguageCN, "field 'tvLanguageCN' and method 'onClick'");
		target.tvLanguageCN = ViewFinder.castView(cn, R.id.tvLanguageCN, "field 'tvLanguageCN'", TextView.class);
		cnView = cn;
		// The listener captures target, so the row keeps the activity reachable until unbind
		// clears the listener.
		cn.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View en = ViewFinder.findRequiredView(source, R.id.tvLanguageEn, "field 'tvLanguageEn' and method 'onClick'");
		target.tvLanguageEn = ViewFinder.castView(en, R.id.tvLanguageEn, "field 'tvLanguageEn'", TextView.class);
		enView = en;
		en.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View ko = ViewFinder.findRequiredView(source, R.id.tvLanguageKo, "field 'tvLanguageKo' and method 'onClick'");
		target.tvLanguageKo = ViewFinder.castView(ko, R.id.tvLanguageKo, "field 'tvLanguageKo'", TextView.class);
		koView = ko;
		ko.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View ja = ViewFinder.findRequiredView(source, R.id.tvLanguageJa, "field 'tvLanguageJa' and method 'onClick'");
		target.tvLanguageJa = ViewFinder.castView(ja, R.id.tvLanguageJa, "field 'tvLanguageJa'", TextView.class);
		jaView = ja;
		ja.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View thai = ViewFinder.findRequiredView(source, R.id.tvLanguageThai, "field 'tvLanguageThai' and method 'onClick'");
		target.tvLanguageThai = ViewFinder.castView(thai, R.id.tvLanguageThai, "field 'tvLanguageThai'", TextView.class);
		thaiView = thai;
		thai.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		ChooseLanguageActivity target = this.target;
		// The first call sets target to null, so a repeated call is caught here instead of
		// dereferencing the view fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvLanguageCN = null;
		target.tvLanguageEn = null;
		target.tvLanguageKo = null;
		target.tvLanguageJa = null;
		target.tvLanguageThai = null;

		// Clearing each listener before dropping its view reference removes the link from the view
		// back to the activity.
		cnView.setOnClickListener(null);
		cnView = null;
		enView.setOnClickListener(null);
		enView = null;
		koView.setOnClickListener(null);
		koView = null;
		jaView.setOnClickListener(null);
		jaView = null;
		thaiView.setOnClickListener(null);
		thaiView = null;
	}
}
