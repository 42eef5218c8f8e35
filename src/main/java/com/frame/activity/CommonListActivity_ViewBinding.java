/*
 * Looks up the four views that CommonListActivity uses, by id and expected class, and stores them
 * in its fields. unbind sets those fields back to null and may run only once.
 */
package com.frame.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.ViewFinder;

public class CommonListActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; a null value means the bindings were already cleared.
     */
    private CommonListActivity target;

    public CommonListActivity_ViewBinding(CommonListActivity target, View view) {
        this.target = target;
        // Each lookup passes the field's name as a description, together with the class the view
        // is returned as.
        target.llCommonNoData =
                ViewFinder.findRequiredViewAsType(view,
                        R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
        target.tvEmptyView =
                ViewFinder.findRequiredViewAsType(view,
                        R.id.tvEmptyView, "field 'tvEmptyView'",
                        TextView.class);
        target.smartRefreshLayout =
                ViewFinder.findRequiredViewAsType(view,
                        com.frame.R.id.srlCommonList, "field 'smartRefreshLayout'",
                        SmartRefreshLayout.class);
        target.mRecyclerView =
                ViewFinder.findRequiredViewAsType(view,
                        com.frame.R.id.rvCommonList, "field 'mRecyclerView'",
                        RecyclerView.class);
    }

    @Override
    public void unbind() {
        CommonListActivity target = this.target;
        // A second call throws because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
        }
        // Drops the activity's references to these views once unbound.
        target.llCommonNoData = null;
        target.tvEmptyView = null;
        target.smartRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
