/*
 * Binds the activity's three views from the inflated layout into its fields, and clears those
 * fields on unbind. findRequiredView gets a field description for each id. unbind may run only
 * once: a second call finds target null and throws.
 */
package com.frame.activity.ask;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;

import unnamed.ViewFinder;

public class PublishQuestionActivity_ViewBinding implements Unbinder {
    private PublishQuestionActivity target;

    public PublishQuestionActivity_ViewBinding(PublishQuestionActivity target, View source)
    {
        this.target = target;

        target.mRecyclerView = ViewFinder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.etQuestionContent = ViewFinder.findRequiredView(source, com.frame.R.id.etQuestionContent, "field 'etQuestionContent'", EditText.class);
        target.rvUploadImg = ViewFinder.findRequiredView(source, com.frame.R.id.rvUploadImg, "field 'rvUploadImg'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        PublishQuestionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call fail at once.
        this.target = null;

        target.mRecyclerView = null;
        target.etQuestionContent = null;
        target.rvUploadImg = null;
    }
}
