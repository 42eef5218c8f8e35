/*
 * Binds UpdateActivity's notice text, re-download button and download progress bar, and routes
 * re-download clicks to onViewClicked together with the clicked view. unbind reverses this and may
 * be called only once.
 */
package com.frame.activity.base;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class UpdateActivity_ViewBinding implements Unbinder {
    private UpdateActivity target;

    /**
     * Kept so unbind can remove the listener set in the constructor.
     */
    private View reDownLoadView;

    public UpdateActivity_ViewBinding(UpdateActivity target, View source) {
        this.target = target;

        target.mTvNotifyUpdate = ViewFinder.findRequiredView(source, R.id.tvNotifyUpdate, "field 'mTvNotifyUpdate'", TextView.class);
        View btnReDownLoad = ViewFinder.findRequiredView(source, R.id.btnReDownLoad, "field 'mBtnReDownLoad' and method 'onViewClicked'");
        target.mBtnReDownLoad = ViewFinder.findRequiredViewAsType(btnReDownLoad, R.id.btnReDownLoad, "field 'mBtnReDownLoad'", Button.class);
        reDownLoadView = btnReDownLoad;
        // Clicks pass through DebouncingClickListener, and the clicked view is handed on so
        // onViewClicked receives the button.
        btnReDownLoad.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPbDownload = ViewFinder.findRequiredView(source, R.id.pbDownload, "field 'mPbDownload'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        UpdateActivity target = this.target;
        // Throws on a second call, since target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvNotifyUpdate = null;
        target.mBtnReDownLoad = null;
        target.mPbDownload = null;

        reDownLoadView.setOnClickListener(null);
        reDownLoadView = null;
    }
}
