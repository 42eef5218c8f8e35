/*
 * Looks up AllWordsActivity's list, empty-view container and empty-view text in the given root
 * view and assigns them to its fields. unbind sets the three fields back to null and throws
 * IllegalStateException if called again. No click listeners are attached here.
 */
package com.frame.activity.vocabulary;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.ViewFinder;

public class AllWordsActivity_ViewBinding implements Unbinder {
    private AllWordsActivity target;

    public AllWordsActivity_ViewBinding(AllWordsActivity target, View source) {
        this.target = target;
        target.llCommonNoData = ViewFinder.findRequiredViewAsType(source, R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
        target.tvEmptyView = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AllWordsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind fail at the check above instead of
        // touching the activity again.
        this.target = null;
        target.llCommonNoData = null;
        target.tvEmptyView = null;
        target.mRecyclerView = null;
    }
}
