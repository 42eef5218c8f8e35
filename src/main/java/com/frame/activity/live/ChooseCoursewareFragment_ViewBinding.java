/*
 * Connects ChooseCoursewareFragment to its inflated view: it assigns the refresh layout, list and
 * confirm button and sends confirm clicks through a DebouncingClickListener to onClick; unbind
 * clears them.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ChooseCoursewareFragment_ViewBinding implements Unbinder {
    private ChooseCoursewareFragment target;

    private View confirmView;

    public ChooseCoursewareFragment_ViewBinding(final ChooseCoursewareFragment target, View source) {
        this.target = target;

        View view;
        target.smartRefreshLayout = ViewFinder.findViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = ViewFinder.findViewAsType(source, com.frame.R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
        // The confirm view is both a field and a click target, so it is found once and then cast
        // to TextView for the field.
        view = ViewFinder.findView(source, com.frame.R.id.tvConfirm, "field 'tvConfirm' and method 'onClick'");
        target.tvConfirm = ViewFinder.castView(view, com.frame.R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        ChooseCoursewareFragment target = this.target;
        // A second unbind throws; nulling target first makes any later call reach this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.smartRefreshLayout = null;
        target.mRecyclerView = null;
        target.tvConfirm = null;

        // The listener is removed so the view no longer refers back to this binding's target.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
