/*
 * Wires Live1v1Activity to its layout. The constructor finds each required view in source by id
 * and stores the typed ones in the activity's fields. It also gives five views a debounced click
 * listener that passes every click to the activity's single onClick. Views that carry a listener
 * are kept in this object's own fields so unbind can detach the listeners later. unbind may run
 * only once per binding.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class Live1v1Activity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value is how unbind detects a second
     * call.
     */
    private Live1v1Activity target;

    /**
     * Kept only so unbind can remove the click listener; the other four view fields below serve
     * the same purpose.
     */
    private View viewTvBuyNow;

    private View viewIvBack;

    private View viewClGoodTeacher;

    private View viewClMyClassList;

    private View viewClOrderClass;

    public Live1v1Activity_ViewBinding(final Live1v1Activity target, View source) {
        this.target = target;

        View view;
        target.tvNotice = ViewFinder.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", TextView.class);
        target.tvClassHourTotal = ViewFinder.findRequiredViewAsType(source, R.id.tvClassHourTotal, "field 'tvClassHourTotal'", TextView.class);
        target.tvClassHourLeft = ViewFinder.findRequiredViewAsType(source, R.id.tvClassHourLeft, "field 'tvClassHourLeft'", TextView.class);
        // tvBuyNow is both a field and a click source, so it is found once as a plain View, then
        // cast for the field and reused for the listener.
        view = ViewFinder.findRequiredView(source, R.id.tvBuyNow, "field 'tvBuyNow' and method 'onClick'");
        target.tvBuyNow = ViewFinder.castView(view, R.id.tvBuyNow, "field 'tvBuyNow'", TextView.class);
        viewTvBuyNow = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // All five listeners call the same onClick, so the activity must tell the sources
                // apart, for example by the id of v.
                target.onClick(v);
            }
        });
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvLive1V1, "field 'recyclerView'", RecyclerView.class);
        // ivBack, clGoodTeacher, clMyClassList and clOrderClass get no field in the activity; they
        // are looked up only to receive the click listener.
        view = ViewFinder.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.clGoodTeacher, "method 'onClick'");
        viewClGoodTeacher = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.clMyClassList, "method 'onClick'");
        viewClMyClassList = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.clOrderClass, "method 'onClick'");
        viewClOrderClass = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        Live1v1Activity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes any later unbind call fail the null check
        // above.
        this.target = null;

        target.tvNotice = null;
        target.tvClassHourTotal = null;
        target.tvClassHourLeft = null;
        target.tvBuyNow = null;
        target.recyclerView = null;

        // Detaching the listeners stops the anonymous listeners, which reference target, from
        // reaching the activity after unbinding.
        viewTvBuyNow.setOnClickListener(null);
        viewTvBuyNow = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewClGoodTeacher.setOnClickListener(null);
        viewClGoodTeacher = null;
        viewClMyClassList.setOnClickListener(null);
        viewClMyClassList = null;
        viewClOrderClass.setOnClickListener(null);
        viewClOrderClass = null;
    }
}
