/*
 * Connects SchoolActivity's fields to its layout views and sends clicks on the search icon
 * (ivSearchkey) to the activity's no-argument onClick through a DebouncingClickListener. Ids come
 * from two R classes: the empty view, its text and the search box use the one imported at the top,
 * and the rest use com.frame.R. Only the search icon has a listener, so it alone is kept in a
 * field for unbind. unbind clears the seven view fields and can run once; a second call throws
 * IllegalStateException.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bornsoft.haichinese.R;
import com.cn.contact.SideLetterBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class SchoolActivity_ViewBinding implements Unbinder {
  private SchoolActivity target;

  private View ivSearchClearView;

  public SchoolActivity_ViewBinding(final SchoolActivity target, View source) {
    this.target = target;

    View view;
    target.llCommonNoData = ViewFinder.findRequiredViewAsType(source, R.id.llEmptyViewContainer, "field 'llCommonNoData'", LinearLayout.class);
    target.tvEmptyView = ViewFinder.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.etSearch = ViewFinder.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    // The field ivSearchClear is bound to id ivSearchkey, and that view also receives the click.
    view = ViewFinder.findRequiredView(source, com.frame.R.id.ivSearchkey, "field 'ivSearchClear' and method 'onClick'");
    target.ivSearchClear = ViewFinder.castView(view, com.frame.R.id.ivSearchkey, "field 'ivSearchClear'", ImageView.class);
    ivSearchClearView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The refresh layout, list and side bar are looked up by their com.frame.R ids and cast to
    // their field types in one call each.
    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.srlSchool, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.rvSchool, "field 'mRecyclerView'", RecyclerView.class);
    target.mSideLetterBar = ViewFinder.findRequiredViewAsType(source, com.frame.R.id.side_bar, "field 'mSideLetterBar'", SideLetterBar.class);
  }

  @Override
  public void unbind() {
    SchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCommonNoData = null;
    target.tvEmptyView = null;
    target.etSearch = null;
    target.ivSearchClear = null;
    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
    target.mSideLetterBar = null;

    // The listener is removed before the reference is dropped, so clicks on the icon no longer
    // reach the unbound activity.
    ivSearchClearView.setOnClickListener(null);
    ivSearchClearView = null;
  }
}
