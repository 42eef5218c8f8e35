/*
 * Binds MyUnlockFragment's five view fields from an inflated view, looking each up by id as a
 * required view of its declared type, with a string naming the field. unbind clears the target and
 * all five fields. Because the target is nulled first, a second unbind finds it null and throws
 * IllegalStateException.
 */
package com.frame.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.ViewFinder;

public class MyUnlockFragment_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared by unbind; null marks the bindings as already cleared.
     */
    private MyUnlockFragment target;

    public MyUnlockFragment_ViewBinding(MyUnlockFragment target, View source) {
        this.target = target;

        target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
        target.llCommonNoData = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
        target.tvEmptyView = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
        target.tvEmptyViewSuggest = ViewFinder.findRequiredViewAsType(source, com.bornsoft.haichinese.R.id.tvEmptyViewSuggest, "field 'tvEmptyViewSuggest'", TextView.class);
    }

    @Override
    public void unbind() {
        MyUnlockFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulled before the fields so that any later unbind call fails the check above.
        this.target = null;

        target.smartRefreshLayout = null;
        target.mRecyclerView = null;
        target.llCommonNoData = null;
        target.tvEmptyView = null;
        target.tvEmptyViewSuggest = null;
    }
}
