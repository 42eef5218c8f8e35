/*
 * Binds the five views of UploadPapersActivity from the inflated layout and routes clicks on each
 * of them to onViewClicked through a DebouncingClickListener. The constructor assigns the activity
 * fields and also keeps each click target in its own field, so unbind can detach every listener
 * later. unbind clears the activity's view fields and all five listeners, and it may run only
 * once.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class UploadPapersActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind. This is the marker unbind checks to detect that the bindings were already
     * cleared.
     */
    private UploadPapersActivity activity;
    private View frontLayoutClick;
    private View frontImageClick;
    private View backLayoutClick;
    private View backImageClick;
    private View confirmClick;

    public UploadPapersActivity_ViewBinding(final UploadPapersActivity activity, View source) {
        this.activity = activity;
        View view;
        // The same view is both the activity's field value and the click target. Its reference is
        // kept so unbind can remove the listener.
        view = ViewFinder.findOptionalView(source, R.id.llFront, "field 'llFront' and method 'onViewClicked'");
        activity.llFront = ViewFinder.castView(view, R.id.llFront, "field 'llFront'", LinearLayout.class);
        frontLayoutClick = view;
        // Each click target passes the tapped view itself to onViewClicked, which switches on the
        // view's id. That lets one method serve all five views.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        view = ViewFinder.findOptionalView(source, R.id.ivFront, "field 'ivFront' and method 'onViewClicked'");
        activity.ivFront = ViewFinder.castView(view, R.id.ivFront, "field 'ivFront'", ImageView.class);
        frontImageClick = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        view = ViewFinder.findOptionalView(source, R.id.llBack, "field 'llBack' and method 'onViewClicked'");
        activity.llBack = ViewFinder.castView(view, R.id.llBack, "field 'llBack'", LinearLayout.class);
        backLayoutClick = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        view = ViewFinder.findOptionalView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        activity.ivBack = ViewFinder.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        backImageClick = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        view = ViewFinder.findOptionalView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onViewClicked'");
        activity.tvConfirm = ViewFinder.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
        confirmClick = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        UploadPapersActivity activity = this.activity;
        // A second unbind throws here instead of working again on fields that are already null.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The activity reference is dropped first, then the activity's view fields, then each
            // listener in turn. After this the activity holds no bound views and no view calls
            // back into it.
            this.activity = null;
            activity.llFront = null;
            activity.ivFront = null;
            activity.llBack = null;
            activity.ivBack = null;
            activity.tvConfirm = null;
            frontLayoutClick.setOnClickListener(null);
            frontLayoutClick = null;
            frontImageClick.setOnClickListener(null);
            frontImageClick = null;
            backLayoutClick.setOnClickListener(null);
            backLayoutClick = null;
            backImageClick.setOnClickListener(null);
            backImageClick = null;
            confirmClick.setOnClickListener(null);
            confirmClick = null;
        }
    }
}
