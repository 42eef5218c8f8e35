/*
 * Connects a TeacherDetailActivity to views found under a given root view. The constructor looks
 * up each view by resource id and stores it in the matching field of the activity. It also sends
 * clicks on the back image to the activity's onViewClicked through a debouncing listener. unbind
 * reverses this by clearing those fields and the click listener. Each binding can be unbound once,
 * because unbind nulls its target and a second call throws.
 */
package com.frame.activity.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class TeacherDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this binding fills. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private TeacherDetailActivity target;

    /**
     * The back view is kept here only so unbind can detach its click listener, since the activity
     * has no field for it.
     */
    private View viewIvBack;

    public TeacherDetailActivity_ViewBinding(final TeacherDetailActivity target, View source) {
        this.target = target;

        View view;
        target.ivTeacherHead = unnamed.ViewFinder.findRequiredView(source, R.id.ivTeacherHead, "field 'ivTeacherHead'", ImageView.class);
        target.llIsSigned = unnamed.ViewFinder.findRequiredView(source, R.id.llIsSigned, "field 'llIsSigned'", LinearLayout.class);
        target.llStars = unnamed.ViewFinder.findRequiredView(source, R.id.llStars, "field 'llStars'", LinearLayout.class);
        target.tvTeacherName = unnamed.ViewFinder.findRequiredView(source, R.id.tvTeacherName, "field 'tvTeacherName'", TextView.class);
        target.tvTeacherExperience = unnamed.ViewFinder.findRequiredView(source, R.id.tvTeacherExperience, "field 'tvTeacherExperience'", TextView.class);
        target.tflGoodAt = unnamed.ViewFinder.findRequiredView(source, R.id.tflGoodAt, "field 'tflGoodAt'", TagFlowLayout.class);
        target.ivTeacherEvaluateAudio = unnamed.ViewFinder.findRequiredView(source, R.id.ivTeacherEvaluateAudio, "field 'ivTeacherEvaluateAudio'", ImageView.class);
        target.llTeacherAudio = unnamed.ViewFinder.findRequiredView(source, R.id.llTeacherAudio, "field 'llTeacherAudio'", LinearLayout.class);
        target.tvTeacherMottoContent = unnamed.ViewFinder.findRequiredView(source, R.id.tvTeacherMottoContent, "field 'tvTeacherMottoContent'", TextView.class);
        target.tvTeacherIntroduceContent = unnamed.ViewFinder.findRequiredView(source, R.id.tvTeacherIntroduceContent, "field 'tvTeacherIntroduceContent'", TextView.class);
        target.recyclerView = unnamed.ViewFinder.findRequiredView(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The back image is looked up only to attach a click listener, so no type is requested and
        // nothing is written into the activity.
        view = unnamed.ViewFinder.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new unnamed.DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the field be cleared at once while the activity's views are still
        // reached through the local.
        TeacherDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTeacherHead = null;
        target.llIsSigned = null;
        target.llStars = null;
        target.tvTeacherName = null;
        target.tvTeacherExperience = null;
        target.tflGoodAt = null;
        target.ivTeacherEvaluateAudio = null;
        target.llTeacherAudio = null;
        target.tvTeacherMottoContent = null;
        target.tvTeacherIntroduceContent = null;
        target.recyclerView = null;

        // Removing the listener drops the anonymous listener's hold on the activity through the
        // captured target.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
