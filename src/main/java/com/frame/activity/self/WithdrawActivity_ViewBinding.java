/*
 * Binds the three view fields of WithdrawActivity from the layout and forwards tvSubmit clicks to
 * onClick through a DebouncingClickListener. unbind clears those fields and the listener, and a
 * second call throws.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class WithdrawActivity_ViewBinding implements Unbinder {
    private WithdrawActivity activity;
    private View submitClick;

    public WithdrawActivity_ViewBinding(final WithdrawActivity activity, View source) {
        this.activity = activity;
        activity.recyclerView = ViewFinder.findViewAsType(source, R.id.rvAccount, "field 'recyclerView'", RecyclerView.class);
        activity.etWithdraw = ViewFinder.findViewAsType(source, R.id.etWithdraw, "field 'etWithdraw'", EditText.class);
        activity.tvBalanceAvailable = ViewFinder.findViewAsType(source, R.id.tvBalanceAvailable, "field 'tvBalanceAvailable'", TextView.class);
        // tvSubmit is not a field of the activity. Its reference is kept here only so unbind can
        // remove the listener.
        View view = ViewFinder.findOptionalView(source, R.id.tvSubmit, "method 'onClick'");
        submitClick = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        WithdrawActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The activity reference is cleared first, which is what makes any later unbind throw.
            this.activity = null;
            activity.recyclerView = null;
            activity.etWithdraw = null;
            activity.tvBalanceAvailable = null;
            submitClick.setOnClickListener(null);
            submitClick = null;
        }
    }
}
