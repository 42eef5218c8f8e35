/*
 * Connects ClassChangeRecActivity to its layout. The constructor finds the empty view container,
 * the empty text, the refresh layout and the list by id and stores them in the activity's fields.
 * unbind clears them and may run only once.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.ViewFinder;

public class ClassChangeRecActivity_ViewBinding implements Unbinder {
    private ClassChangeRecActivity target;

    /**
     * Each view is required, so a missing id fails at bind time rather than when the field is
     * first used.
     */
    public ClassChangeRecActivity_ViewBinding(ClassChangeRecActivity target, View source) {
        this.target = target;

        target.llCommonNoData = ViewFinder.findRequiredViewAsType(source, R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
        target.tvEmptyView = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
        target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ClassChangeRecActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the view fields so the activity no longer refers to the bound views.
        target.llCommonNoData = null;
        target.tvEmptyView = null;
        target.smartRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
