/*
 * Connects BuyOrderClass2Activity's fields to views of its layout and forwards taps on two views
 * to its onClick(View). The constructor looks each view up by id and casts it to the field type.
 * tvBuyNow both fills a field and gets a listener, while tvOrderClass gets only a listener. Both
 * listeners debounce and pass the tapped view, so the activity tells them apart by id. unbind may
 * run once; it nulls every bound field and removes both listeners.
 */
package com.frame.activity.order;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class BuyOrderClass2Activity_ViewBinding implements Unbinder {
    private BuyOrderClass2Activity target;

    /**
     * These views are kept only so that unbind can remove their click listeners. tvOrderClass has
     * no matching field in the activity.
     */
    private View tvBuyNowView;
    private View tvOrderClassView;

    public BuyOrderClass2Activity_ViewBinding(BuyOrderClass2Activity target, View source) {
        this.target = target;

        target.clPaySuccess = ViewFinder.findRequiredViewAsType(source, R.id.clPaySuccess, "field 'clPaySuccess'", ConstraintLayout.class);
        target.ivResultIcon = ViewFinder.findRequiredViewAsType(source, R.id.ivResultIcon, "field 'ivResultIcon'", ImageView.class);
        target.tvResultPrice = ViewFinder.findRequiredViewAsType(source, R.id.tvResultPrice, "field 'tvResultPrice'", TextView.class);
        target.tvResultTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvResultTitle, "field 'tvResultTitle'", TextView.class);
        target.ivTopIcon = ViewFinder.findRequiredViewAsType(source, R.id.ivTopIcon, "field 'ivTopIcon'", ImageView.class);

        // One lookup serves both the field and the click binding, so a missing tvBuyNow fails with
        // a message naming both.
        View ref1 = ViewFinder.findRequiredView(source, R.id.tvBuyNow, "field 'tvBuyNow' and method 'onClick'");
        target.tvBuyNow = ViewFinder.castView(ref1, R.id.tvBuyNow, "field 'tvBuyNow'", TextView.class);
        tvBuyNowView = ref1;
        ref1.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.tvTypeTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvTypeTitle, "field 'tvTypeTitle'", TextView.class);
        target.wvInfo = ViewFinder.findRequiredViewAsType(source, R.id.wvInfo, "field 'wvInfo'", WebView.class);

        View ref2 = ViewFinder.findRequiredView(source, R.id.tvOrderClass, "method 'onClick'");
        tvOrderClassView = ref2;
        ref2.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        BuyOrderClass2Activity target = this.target;
        // A second call throws, because the first sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clPaySuccess = null;
        target.ivResultIcon = null;
        target.tvResultPrice = null;
        target.tvResultTitle = null;
        target.ivTopIcon = null;
        target.tvBuyNow = null;
        target.tvTypeTitle = null;
        target.wvInfo = null;

        tvBuyNowView.setOnClickListener(null);
        tvBuyNowView = null;
        tvOrderClassView.setOnClickListener(null);
        tvOrderClassView = null;
    }
}
