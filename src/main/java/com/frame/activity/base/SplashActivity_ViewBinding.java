/*
 * Wires SplashActivity's views and its click handler: the constructor looks up each required view
 * in source and stores it in the activity's fields, and unbind nulls them again. The
 * start-experience view is also kept in startExperienceView, so unbind can remove the listener the
 * constructor attached.
 */
package com.frame.activity.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    /**
     * Held only so unbind can detach the click listener.
     */
    private View startExperienceView;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.llChooseLanguageType = ViewFinder.findRequiredView(source, R.id.llChooseLanguageType, "field 'llChooseLanguageType'", LinearLayout.class);
        target.flBannerSplash = ViewFinder.findRequiredView(source, R.id.flBannerSplash, "field 'flBannerSplash'", FrameLayout.class);
        target.vpGuide = ViewFinder.findRequiredView(source, R.id.vpGuide, "field 'vpGuide'", ViewPager.class);
        // Fetched first as a plain View because it serves both as the click source and as the
        // field, then cast to TextView for the field.
        View tvStartExperience = ViewFinder.findRequiredView(source, R.id.tvStartExperience, "field 'tvStartExperience' and method 'onViewClicked'");
        target.tvStartExperience = ViewFinder.findRequiredViewAsType(tvStartExperience, R.id.tvStartExperience, "field 'tvStartExperience'", TextView.class);
        startExperienceView = tvStartExperience;
        // Clicks pass through DebouncingClickListener before reaching onViewClicked.
        tvStartExperience.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.rvChooseLanguage = ViewFinder.findRequiredView(source, R.id.rvChooseLanguage, "field 'rvChooseLanguage'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws; clearing target first marks the binding as spent before the
        // fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llChooseLanguageType = null;
        target.flBannerSplash = null;
        target.vpGuide = null;
        target.tvStartExperience = null;
        target.rvChooseLanguage = null;

        startExperienceView.setOnClickListener(null);
        startExperienceView = null;
    }
}
