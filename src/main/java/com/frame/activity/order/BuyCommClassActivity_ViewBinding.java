/*
 * Connects BuyCommClassActivity to its layout. The constructor finds the required tvBuyNow,
 * tvBuyProtocol, rvLive1V1 and cbBuyProtocol views in source and writes them into the activity's
 * fields. It gives tvBuyNow a debounced click listener that calls the activity's onClick. unbind
 * nulls those fields, removes the listener, and throws if called again.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class BuyCommClassActivity_ViewBinding implements Unbinder {
    private BuyCommClassActivity target;

    private View viewTvBuyNow;

    public BuyCommClassActivity_ViewBinding(final BuyCommClassActivity target, View source) {
        this.target = target;

        View view;
        // tvBuyNow is found once as a View because it serves both as a field, after the cast, and
        // as the click source kept in viewTvBuyNow.
        view = ViewFinder.findRequiredView(source, R.id.tvBuyNow, "field 'tvBuyNow' and method 'onClick'");
        target.tvBuyNow = ViewFinder.castView(view, R.id.tvBuyNow, "field 'tvBuyNow'", TextView.class);
        viewTvBuyNow = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onClick(v);
            }
        });
        target.tvBuyProtocol = ViewFinder.findRequiredViewAsType(source, R.id.tvBuyProtocol, "field 'tvBuyProtocol'", TextView.class);
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvLive1V1, "field 'recyclerView'", RecyclerView.class);
        target.cbBuyProtocol = ViewFinder.findRequiredViewAsType(source, R.id.cbBuyProtocol, "field 'cbBuyProtocol'", CheckBox.class);
    }

    @Override
    public void unbind() {
        BuyCommClassActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvBuyNow = null;
        target.tvBuyProtocol = null;
        target.recyclerView = null;
        target.cbBuyProtocol = null;

        // Only tvBuyNow has a listener, so it is the only view kept here for detaching.
        viewTvBuyNow.setOnClickListener(null);
        viewTvBuyNow = null;
    }
}
