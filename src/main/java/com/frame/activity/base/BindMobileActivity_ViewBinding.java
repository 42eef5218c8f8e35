/*
 * Connects BindMobileActivity's annotated fields and its click handler to the views under a given
 * root view. The constructor looks up each required view by id, casts it to the field's type and
 * assigns it to the target. The three clickable views also get a DebouncingClickListener that
 * forwards to target.onClick, and they are kept in fields so unbind can remove those listeners.
 * unbind may run only once: it drops the target reference, sets the five view fields to null and
 * detaches the three listeners.
 */
package com.frame.activity.base;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class BindMobileActivity_ViewBinding implements Unbinder {
	private BindMobileActivity target;
	/**
	 * Kept only so that unbind can remove the listeners that were set on these views.
	 */
	private View areaCodeView;
	private View smsCodeView;
	private View mobileView;

	public BindMobileActivity_ViewBinding(BindMobileActivity target, View source) {
		this.target = target;

		View areaCode = ViewFinder.findRequiredView(source, R.id.tvChooseAreaCode, "field 'tvChooseAreaCode' and method 'onClick'");
		target.tvChooseAreaCode = ViewFinder.castView(areaCode, R.id.tvChooseAreaCode, "field 'tvChooseAreaCode'", TextView.class);
		areaCodeView = areaCode;
		// doClick passes on the tapped view itself, so the activity's single onClick can switch on
		// its id.
		areaCode.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The text fields have no click handler, so each is found and cast in one call and isn't
		// stored for unbind.
		target.etBindMobile = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.etBindMobile, "field 'etBindMobile'", EditText.class);
		target.etBindSmsCode = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.etBindSmsCode, "field 'etBindSmsCode'", EditText.class);
		View smsCode = ViewFinder.findRequiredView(source, com.frame.R.id.btnBindSmsCode, "field 'btnBindSmsCode' and method 'onClick'");
		target.btnBindSmsCode = ViewFinder.castView(smsCode, com.frame.R.id.btnBindSmsCode, "field 'btnBindSmsCode'", Button.class);
		smsCodeView = smsCode;
		smsCode.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View mobile = ViewFinder.findRequiredView(source, com.frame.R.id.btnBindMobile, "field 'btnBindMobile' and method 'onClick'");
		target.btnBindMobile = ViewFinder.castView(mobile, com.frame.R.id.btnBindMobile, "field 'btnBindMobile'", Button.class);
		mobileView = mobile;
		mobile.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		BindMobileActivity target = this.target;
		// The first call clears target, so a second call throws instead of running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvChooseAreaCode = null;
		target.etBindMobile = null;
		target.etBindSmsCode = null;
		target.btnBindSmsCode = null;
		target.btnBindMobile = null;

		// Each listener captures the activity, so removing it stops the views from keeping a
		// reference to it.
		areaCodeView.setOnClickListener(null);
		areaCodeView = null;
		smsCodeView.setOnClickListener(null);
		smsCodeView = null;
		mobileView.setOnClickListener(null);
		mobileView = null;
	}
}
