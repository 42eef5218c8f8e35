/*
 * Attaches three views to a RecordDetailActivity. The constructor looks each id up in source
 * through ViewFinder, passing a description of the field, and stores each view in the activity's
 * field with the expected type. unbind clears those fields and the stored target, and a second
 * call throws IllegalStateException because the target is already null.
 */
package com.frame.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;
import com.youth.banner.Banner;

import unnamed.ViewFinder;

public class RecordDetailActivity_ViewBinding implements Unbinder {
    private RecordDetailActivity target;

    public RecordDetailActivity_ViewBinding(RecordDetailActivity target, View source) {
        this.target = target;

        target.bannerRecord = ViewFinder.findRequiredViewAsType(source, R.id.bannerRecord, "field 'bannerRecord'", Banner.class);
        target.tvRecordDetailTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvRecordDetailTitle, "field 'tvRecordDetailTitle'", TextView.class);
        target.rvRecordDetail = ViewFinder.findRequiredViewAsType(source, R.id.rvRecordDetail, "field 'rvRecordDetail'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RecordDetailActivity target = this.target;
        // Clearing target before the fields means any later unbind call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerRecord = null;
        target.tvRecordDetailTitle = null;
        target.rvRecordDetail = null;
    }
}
