/*
 * Connects ChooseDetailCourseActivity to its inflated layout: the constructor assigns the refresh
 * layout, list and search field and routes confirm clicks through a DebouncingClickListener to
 * onClick; unbind reverses it.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ChooseDetailCourseActivity_ViewBinding implements Unbinder {
    private ChooseDetailCourseActivity target;

    private View confirmView;

    public ChooseDetailCourseActivity_ViewBinding(final ChooseDetailCourseActivity target, View source) {
        this.target = target;

        View view;
        target.smartRefreshLayout = ViewFinder.findViewAsType(source, R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
        target.etSearch = ViewFinder.findViewAsType(source, com.bornsoft.haichinese.R.id.etSearch, "field 'etSearch'", EditText.class);
        view = ViewFinder.findView(source, R.id.tvConfirm, "method 'onClick'");
        // Held so unbind can remove the listener from the confirm view.
        confirmView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseDetailCourseActivity target = this.target;
        // Calling unbind twice throws; target is nulled first so this check catches any later
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled and the listener removed, so the binding keeps no link between the
        // views and the activity.
        target.smartRefreshLayout = null;
        target.mRecyclerView = null;
        target.etSearch = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
