/*
 * Connects Tab1Fragment's bound fields to views found in the source view and routes clicks on nine
 * views to onViewClicked through DebouncingClickListener. The constructor fills fields and
 * attaches listeners. unbind nulls the fields, detaches every listener and clears the target, so
 * it can run only once. Each lookup passes ViewFinder a description of the field and/or method the
 * view serves.
 */
package com.frame.fragment.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class Tab1Fragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here to detect a second call.
     */
    private Tab1Fragment target;

    /**
     * Holds every view that received a click listener so that unbind can detach it. Seven of these
     * views have no matching field in the fragment.
     */
    private View tvHomeSearchView;
    private View ivTab1HeadView;
    private View ivConsultView;
    private View llGoodTeacherTView;
    private View llMyClassListTView;
    private View tvBuyClassView;
    private View tvOrderClassView;
    private View tvMyClassListSView;
    private View tvGoodTeacherSView;

    public Tab1Fragment_ViewBinding(Tab1Fragment target, View source) {
        this.target = target;

        // Views that are fields only are looked up and cast in a single call.
        target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.srlTab1, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        // tvHomeSearch is both a field and a click source. It is found once, cast for the field
        // and kept for unbind.
        View tvHomeSearchView = ViewFinder.findRequiredView(source, R.id.tvHomeSearch, "field 'tvHomeSearch' and method 'onViewClicked'");
        target.tvHomeSearch = ViewFinder.castView(tvHomeSearchView, R.id.tvHomeSearch, "field 'tvHomeSearch'", TextView.class);
        this.tvHomeSearchView = tvHomeSearchView;
        // Forwards to onViewClicked, which switches on the clicked view's id. The debouncing base
        // class sits in between.
        tvHomeSearchView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // Like the search view, the head image is both a field and a click source.
        View ivTab1HeadView = ViewFinder.findRequiredView(source, R.id.ivTab1Head, "field 'ivTab1Head' and method 'onViewClicked'");
        target.ivTab1Head = ViewFinder.castView(ivTab1HeadView, R.id.ivTab1Head, "field 'ivTab1Head'", ImageView.class);
        this.ivTab1HeadView = ivTab1HeadView;
        ivTab1HeadView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.ivTab1Vip = ViewFinder.findRequiredViewAsType(source, R.id.ivTab1Vip, "field 'ivTab1Vip'", ImageView.class);
        target.tvChangeLanguage = ViewFinder.findRequiredViewAsType(source, R.id.tvChangeLanguage, "field 'tvChangeLanguage'", TextView.class);
        target.bannerAdv = ViewFinder.findRequiredViewAsType(source, R.id.bannerAdv, "field 'bannerAdv'", Banner.class);
        target.rvBlock = ViewFinder.findRequiredViewAsType(source, R.id.rvBlock, "field 'rvBlock'", RecyclerView.class);
        target.rvTab1 = ViewFinder.findRequiredViewAsType(source, R.id.rvTab1, "field 'rvTab1'", RecyclerView.class);

        // From here on the views only carry click listeners: ivConsult, llGoodTeacherT,
        // llMyClassListT, tvBuyClass, tvOrderClass, tvMyClassListS and tvGoodTeacherS.
        View ivConsultView = ViewFinder.findRequiredView(source, R.id.ivConsult,
                "method 'onViewClicked'");
        this.ivConsultView = ivConsultView;
        ivConsultView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        View llGoodTeacherTView = ViewFinder.findRequiredView(source, R.id.llGoodTeacherT,
                "method 'onViewClicked'");
        this.llGoodTeacherTView = llGoodTeacherTView;
        llGoodTeacherTView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        View llMyClassListTView = ViewFinder.findRequiredView(source, R.id.llMyClassListT,
                "method 'onViewClicked'");
        this.llMyClassListTView = llMyClassListTView;
        llMyClassListTView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        View tvBuyClassView = ViewFinder.findRequiredView(source, R.id.tvBuyClass,
                "method 'onViewClicked'");
        this.tvBuyClassView = tvBuyClassView;
        tvBuyClassView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        View tvOrderClassView = ViewFinder.findRequiredView(source, R.id.tvOrderClass,
                "method 'onViewClicked'");
        this.tvOrderClassView = tvOrderClassView;
        tvOrderClassView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View tvMyClassListSView = ViewFinder.findRequiredView(source, R.id.tvMyClassListS,
                "method 'onViewClicked'");
        this.tvMyClassListSView = tvMyClassListSView;
        tvMyClassListSView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View tvGoodTeacherSView = ViewFinder.findRequiredView(source, R.id.tvGoodTeacherS,
                "method 'onViewClicked'");
        this.tvGoodTeacherSView = tvGoodTeacherSView;
        tvGoodTeacherSView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        Tab1Fragment target = this.target;
        // A second call finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the fragment's view fields so it no longer refers to this view hierarchy.
        target.smartRefreshLayout = null;
        target.tvHomeSearch = null;
        target.ivTab1Head = null;
        target.ivTab1Vip = null;
        target.tvChangeLanguage = null;
        target.bannerAdv = null;
        target.rvBlock = null;
        target.rvTab1 = null;

        // The anonymous listeners capture target, so detaching them also drops their reference to
        // the fragment.
        tvHomeSearchView.setOnClickListener(null);
        tvHomeSearchView = null;
        ivTab1HeadView.setOnClickListener(null);
        ivTab1HeadView = null;
        ivConsultView.setOnClickListener(null);
        ivConsultView = null;
        llGoodTeacherTView.setOnClickListener(null);
        llGoodTeacherTView = null;
        llMyClassListTView.setOnClickListener(null);
        llMyClassListTView = null;
        tvBuyClassView.setOnClickListener(null);
        tvBuyClassView = null;
        tvOrderClassView.setOnClickListener(null);
        tvOrderClassView = null;
        tvMyClassListSView.setOnClickListener(null);
        tvMyClassListSView = null;
        tvGoodTeacherSView.setOnClickListener(null);
        tvGoodTeacherSView = null;
    }
}
