/*
 * Connects BuyCourseActivity's fields and clicks to its layout. The constructor looks up each
 * required view in source, stores it in the activity's field, and wraps the five clickable views
 * in debouncing listeners that forward to the activity's onClick. References to those clickable
 * views are kept so unbind can detach their listeners. unbind nulls the activity's view fields and
 * listeners and may run only once; a second call throws IllegalStateException.
 */
package com.frame.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class BuyCourseActivity_ViewBinding implements Unbinder {
    /**
     * Activity being filled in; unbind sets it to null, which is how a repeat call is detected.
     */
    private BuyCourseActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View rbCourseDirView;
    private View rbCourseIntroView;
    private View tvBuyCourseView;
    private View ivIconLeftView;
    private View ivShareView;

    /**
     * Every lookup is a required one, and each passes a description naming the field or method it
     * serves.
     */
    public BuyCourseActivity_ViewBinding(BuyCourseActivity target, View source) {
        this.target = target;

        View view;
        target.nestedScrollView = ViewFinder.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        target.ivTopIcon = ViewFinder.findRequiredViewAsType(source, R.id.ivTopIcon, "field 'ivTopIcon'", ImageView.class);
        target.tvIntroduction = ViewFinder.findRequiredViewAsType(source, R.id.tvIntroduction, "field 'tvIntroduction'", TextView.class);
        target.tvOriginalPrice = ViewFinder.findRequiredViewAsType(source, R.id.tvOriginalPrice, "field 'tvOriginalPrice'", TextView.class);
        target.tvSalePrice = ViewFinder.findRequiredViewAsType(source, R.id.tvSalePrice, "field 'tvSalePrice'", TextView.class);
        target.llCourseFlag = ViewFinder.findRequiredViewAsType(source, R.id.llCourseFlag, "field 'llCourseFlag'", LinearLayout.class);
        target.tvBuyPersons = ViewFinder.findRequiredViewAsType(source, R.id.tvBuyPersons, "field 'tvBuyPersons'", TextView.class);
        target.tvExpireTime = ViewFinder.findRequiredViewAsType(source, R.id.tvExpireTime, "field 'tvExpireTime'", TextView.class);
        // Views that are both fields and click targets are looked up once and cast to their type
        // into the field. Each gets a listener that calls target.onClick with the clicked view, so
        // onClick's switch on the view id picks the action.
        view = ViewFinder.findRequiredView(source, R.id.rbCourseDir, "field 'rbCourseDir' and method 'onClick'");
        target.rbCourseDir = ViewFinder.findRequiredViewAs(view, R.id.rbCourseDir, "field 'rbCourseDir'", RadioButton.class);
        rbCourseDirView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.rbCourseIntro, "field 'rbCourseIntro' and method 'onClick'");
        target.rbCourseIntro = ViewFinder.findRequiredViewAs(view, R.id.rbCourseIntro, "field 'rbCourseIntro'", RadioButton.class);
        rbCourseIntroView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llCourseDir = ViewFinder.findRequiredViewAsType(source, R.id.llCourseDir, "field 'llCourseDir'", LinearLayout.class);
        target.tvStudyProgress = ViewFinder.findRequiredViewAsType(source, R.id.tvStudyProgress, "field 'tvStudyProgress'", TextView.class);
        target.rvCourseDir = ViewFinder.findRequiredViewAsType(source, R.id.rvCourseDir, "field 'rvCourseDir'", RecyclerView.class);
        target.wvCourseIntro = ViewFinder.findRequiredViewAsType(source, R.id.wvCourseIntro, "field 'wvCourseIntro'", WebView.class);
        view = ViewFinder.findRequiredView(source, R.id.tvBuyCourse, "field 'tvBuyCourse' and method 'onClick'");
        target.tvBuyCourse = ViewFinder.findRequiredViewAs(view, R.id.tvBuyCourse, "field 'tvBuyCourse'", TextView.class);
        tvBuyCourseView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back and share icons have no field; only their listeners are set.
        view = ViewFinder.findRequiredView(source, R.id.ivIconLeft, "method 'onClick'");
        ivIconLeftView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.ivShare, "method 'onClick'");
        ivShareView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target is copied and cleared first, so a second unbind hits the null check and throws.
        BuyCourseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nestedScrollView = null;
        target.ivTopIcon = null;
        target.tvIntroduction = null;
        target.tvOriginalPrice = null;
        target.tvSalePrice = null;
        target.llCourseFlag = null;
        target.tvBuyPersons = null;
        target.tvExpireTime = null;
        target.rbCourseDir = null;
        target.rbCourseIntro = null;
        target.llCourseDir = null;
        target.tvStudyProgress = null;
        target.rvCourseDir = null;
        target.wvCourseIntro = null;
        target.tvBuyCourse = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the activity.
        rbCourseDirView.setOnClickListener(null);
        rbCourseDirView = null;
        rbCourseIntroView.setOnClickListener(null);
        rbCourseIntroView = null;
        tvBuyCourseView.setOnClickListener(null);
        tvBuyCourseView = null;
        ivIconLeftView.setOnClickListener(null);
        ivIconLeftView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
    }
}
