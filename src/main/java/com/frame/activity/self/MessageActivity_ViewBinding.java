/*
 * Looks up the four views that MessageActivity needs and stores them in its fields, with no
 * listeners attached; unbind clears those fields and throws if called a second time.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.ViewFinder;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // The two empty-view ids come from the R class imported above, while the refresh layout and
    // list use com.frame.R.
    target.llCommonNoData = ViewFinder.findRequiredViewAsType(source, R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
    target.tvEmptyView = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.srlCommon, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvCommon, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCommonNoData = null;
    target.tvEmptyView = null;
    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
