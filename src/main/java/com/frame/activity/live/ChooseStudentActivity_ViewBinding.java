/*
 * Connects the views of ChooseStudentActivity's layout to its fields and routes the confirm button
 * to its onClick through a debouncing listener. unbind reverses both, and may run only once per
 * binding.
 */
package com.frame.activity.live;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class ChooseStudentActivity_ViewBinding implements Unbinder {
    private ChooseStudentActivity activity;
    private View viewConfirm;

    /**
     * Every lookup is a required lookup with a description string, so a missing id fails here at
     * bind time rather than later in the activity.
     */
    public ChooseStudentActivity_ViewBinding(ChooseStudentActivity activity, View view) {
        this.activity = activity;
        activity.etSearch = ViewFinder.findRequiredViewAsType(view, R.id.etSearch, "field 'etSearch'", EditText.class);
        activity.ivSearchkey = ViewFinder.findRequiredViewAsType(view, com.frame.R.id.ivSearchkey, "field 'ivSearchkey'", ImageView.class);
        activity.ivHeadIcon = ViewFinder.findRequiredViewAsType(view, com.frame.R.id.ivHeadIcon, "field 'ivHeadIcon'", ImageView.class);
        activity.tvStuNickName = ViewFinder.findRequiredViewAsType(view, com.frame.R.id.tvStuNickName, "field 'tvStuNickName'", TextView.class);
        activity.tvStuMobile = ViewFinder.findRequiredViewAsType(view, com.frame.R.id.tvStuMobile, "field 'tvStuMobile'", TextView.class);
        activity.tvStuEmail = ViewFinder.findRequiredViewAsType(view, com.frame.R.id.tvStuEmail, "field 'tvStuEmail'", TextView.class);
        activity.llStudentDetail = ViewFinder.findRequiredViewAsType(view, com.frame.R.id.llStudentDetail, "field 'llStudentDetail'", LinearLayout.class);
        // The view parameter is reassigned here, which only works because every field lookup above
        // has already searched from the root. The confirm view is kept so unbind can detach its
        // listener.
        view = ViewFinder.findRequiredView(view, com.frame.R.id.tvConfirm, "method 'onClick'");
        this.viewConfirm = view;
        // The anonymous listener captures the activity, which is why unbind must detach it.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                activity.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseStudentActivity activity2 = this.activity;
        if (activity2 == null) {
            // A second unbind on the same binding throws, because the activity reference was
            // cleared the first time.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity2.etSearch = null;
        activity2.ivSearchkey = null;
        activity2.ivHeadIcon = null;
        activity2.tvStuNickName = null;
        activity2.tvStuMobile = null;
        activity2.tvStuEmail = null;
        activity2.llStudentDetail = null;
        // Removing the listener drops the confirm view's path back to the activity; the view
        // reference is then released as well.
        this.viewConfirm.setOnClickListener(null);
        this.viewConfirm = null;
    }
}
