/*
 * Assigns VocabularyDetailActivity's layout fields from the given root view. Clicks on the
 * previous-page, next-page and test views go to its onViewClicked, each through its own debouncing
 * listener. Plain views are only cast and stored, while each clickable view is also kept in a
 * private field so unbind can detach its listener. unbind clears the activity's fields and the
 * three listeners; a repeated call throws IllegalStateException.
 */
package com.frame.activity.vocabulary;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;
import com.frame.view.MyScrollView;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class VocabularyDetailActivity_ViewBinding implements Unbinder {
    private VocabularyDetailActivity target;
    /**
     * These three references exist only for unbind. The activity's own ivPrePage, ivNextPage and
     * tvTest are nulled there, so these fields remain the handles for removing the listeners.
     */
    private View prePageView;
    private View nextPageView;
    private View testView;

    public VocabularyDetailActivity_ViewBinding(VocabularyDetailActivity target, View source) {
        this.target = target;
        target.flVdParent = ViewFinder.findRequiredViewAsType(source, R.id.flVdParent, "field 'flVdParent'", FrameLayout.class);
        target.svVocabularyDetail = ViewFinder.findRequiredViewAsType(source, R.id.svVocabularyDetail, "field 'svVocabularyDetail'", MyScrollView.class);
        target.llBottomNavigation = ViewFinder.findRequiredViewAsType(source, R.id.llBottomNavigation, "field 'llBottomNavigation'", LinearLayout.class);
        target.tvProgress = ViewFinder.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
        // One local is reused for the three clickable views. Each is found as required, cast into
        // its typed field, remembered, and given a listener that passes the clicked view on to
        // onViewClicked.
        View view;
        view = ViewFinder.findRequiredView(source, R.id.ivPrePage, "field 'ivPrePage' and method 'onViewClicked'");
        target.ivPrePage = ViewFinder.castView(view, R.id.ivPrePage, "field 'ivPrePage'", ImageView.class);
        prePageView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.ivNextPage, "field 'ivNextPage' and method 'onViewClicked'");
        target.ivNextPage = ViewFinder.castView(view, R.id.ivNextPage, "field 'ivNextPage'", ImageView.class);
        nextPageView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tvTest, "field 'tvTest' and method 'onViewClicked'");
        target.tvTest = ViewFinder.castView(view, R.id.tvTest, "field 'tvTest'", TextView.class);
        testView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VocabularyDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.flVdParent = null;
        target.svVocabularyDetail = null;
        target.llBottomNavigation = null;
        target.tvProgress = null;
        target.ivPrePage = null;
        target.ivNextPage = null;
        target.tvTest = null;
        // Listeners are removed from the views themselves, because each listener captures the
        // activity and nulling only the references would leave it attached.
        prePageView.setOnClickListener(null);
        prePageView = null;
        nextPageView.setOnClickListener(null);
        nextPageView = null;
        testView.setOnClickListener(null);
        testView = null;
    }
}
