/*
 * Binds LookSayActivity's fields to views found in a source view and routes clicks on the
 * previous, next and countdown views to onViewClicked through DebouncingClickListener. unbind must
 * run at most once; it clears the fields and removes the listeners.
 */
package com.frame.activity.hskk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class LookSayActivity_ViewBinding implements Unbinder {
    private LookSayActivity target;

    /**
     * The three clickable views are kept so unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private View viewPrePage;
    private View viewNextPage;
    private View viewCountDown;

    /**
     * Views with a click handler are found with findRequiredView and then cast, so the same
     * reference serves both the field and the listener; plain fields use findRequiredViewAsType.
     */
    public LookSayActivity_ViewBinding(final LookSayActivity target, View source) {
        this.target = target;

        View view;
        target.llContainer = ViewFinder.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
        target.tvProgress = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.tvProgress, "field 'tvProgress'", TextView.class);
        view = ViewFinder.findRequiredView(source, com.frame.R.id.ivPrePage, "field 'ivPrePage' and method 'onViewClicked'");
        target.ivPrePage = ViewFinder.castView(view, com.frame.R.id.ivPrePage, "field 'ivPrePage'", ImageView.class);
        viewPrePage = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = ViewFinder.findRequiredView(source, com.frame.R.id.ivNextPage, "field 'ivNextPage' and method 'onViewClicked'");
        target.ivNextPage = ViewFinder.castView(view, com.frame.R.id.ivNextPage, "field 'ivNextPage'", ImageView.class);
        viewNextPage = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivCountDown = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.ivCountDown, "field 'ivCountDown'", ImageView.class);
        view = ViewFinder.findRequiredView(source, com.frame.R.id.llCountDown, "field 'llCountDown' and method 'onViewClicked'");
        target.llCountDown = ViewFinder.castView(view, com.frame.R.id.llCountDown, "field 'llCountDown'", LinearLayout.class);
        viewCountDown = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        LookSayActivity target = this.target;
        // A second call throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llContainer = null;
        target.tvProgress = null;
        target.ivPrePage = null;
        target.ivNextPage = null;
        target.ivCountDown = null;
        target.llCountDown = null;

        // Listeners are removed so the views stop calling into the activity.
        viewPrePage.setOnClickListener(null);
        viewPrePage = null;
        viewNextPage.setOnClickListener(null);
        viewNextPage = null;
        viewCountDown.setOnClickListener(null);
        viewCountDown = null;
    }
}
