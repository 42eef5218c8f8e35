/*
 * Connects a TopTeacherActivity to views found under a given root view. The constructor finds each
 * view by resource id and fills the activity's fields. It then attaches debouncing click listeners
 * that forward to onViewClicked for the grade tab, the good-at tab, the back image and the clear
 * image. unbind clears those fields and listeners. A second call to unbind throws, because the
 * target has already been set to null.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopTeacherActivity_ViewBinding implements Unbinder {
    /**
     * Activity being filled. unbind sets it to null, which marks the binding as cleared.
     */
    private TopTeacherActivity target;

    /**
     * These views carry click listeners and are kept so unbind can detach them. The back and clear
     * images have no field in the activity.
     */
    private View viewIvGoBack;
    private View viewIvClearInput;
    private View viewTvTeacherGrade;
    private View viewTvClassGoodAt;

    public TopTeacherActivity_ViewBinding(final TopTeacherActivity target, View source) {
        this.target = target;

        View view;
        target.smartRefreshLayout = unnamed.ViewFinder.findRequiredView(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.etSearch = unnamed.ViewFinder.findRequiredView(source, R.id.etSearch, "field 'etSearch'", EditText.class);
        target.clPvChoose = unnamed.ViewFinder.findRequiredView(source, com.frame.R.id.clPvChoose, "field 'clPvChoose'", ConstraintLayout.class);
        // Each tab is both a field and a click source. The view is found once, then typed as a
        // TextView from that same view before its listener is attached.
        view = unnamed.ViewFinder.findRequiredView(source, com.frame.R.id.tvTeacherGrade, "field 'tvTeacherGrade' and method 'onViewClicked'");
        target.tvTeacherGrade = unnamed.ViewFinder.findRequiredViewAsType(view, com.frame.R.id.tvTeacherGrade, "field 'tvTeacherGrade'", TextView.class);
        viewTvTeacherGrade = view;
        view.setOnClickListener(new unnamed.DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = unnamed.ViewFinder.findRequiredView(source, com.frame.R.id.tvClassGoodAt, "field 'tvClassGoodAt' and method 'onViewClicked'");
        target.tvClassGoodAt = unnamed.ViewFinder.findRequiredViewAsType(view, com.frame.R.id.tvClassGoodAt, "field 'tvClassGoodAt'", TextView.class);
        viewTvClassGoodAt = view;
        view.setOnClickListener(new unnamed.DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerView = unnamed.ViewFinder.findRequiredView(source, com.frame.R.id.rvTeacher, "field 'recyclerView'", RecyclerView.class);
        // The back and clear images are looked up only for their click listeners.
        view = unnamed.ViewFinder.findRequiredView(source, R.id.ivGoBack, "method 'onViewClicked'");
        viewIvGoBack = view;
        view.setOnClickListener(new unnamed.DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = unnamed.ViewFinder.findRequiredView(source, com.frame.R.id.ivClearInput, "method 'onViewClicked'");
        viewIvClearInput = view;
        view.setOnClickListener(new unnamed.DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        TopTeacherActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field first makes any later unbind fail at the null check.
        this.target = null;

        target.smartRefreshLayout = null;
        target.etSearch = null;
        target.clPvChoose = null;
        target.tvTeacherGrade = null;
        target.tvClassGoodAt = null;
        target.recyclerView = null;

        // Detaching each listener releases the hold its anonymous class keeps on the activity.
        viewTvTeacherGrade.setOnClickListener(null);
        viewTvTeacherGrade = null;
        viewTvClassGoodAt.setOnClickListener(null);
        viewTvClassGoodAt = null;
        viewIvGoBack.setOnClickListener(null);
        viewIvGoBack = null;
        viewIvClearInput.setOnClickListener(null);
        viewIvClearInput = null;
    }
}
