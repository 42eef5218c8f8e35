/*
 * Binds an UploadMandarinActivity to its layout. The constructor fills the placeholder, preview
 * and confirm fields from source and routes clicks on all three to onViewClicked through
 * DebouncingClickListener instances. Each clicked view is kept so unbind can detach its listener.
 * unbind also clears the activity's fields and can run only once.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class UploadMandarinActivity_ViewBinding implements Unbinder {
  private UploadMandarinActivity target;

  private View llMandarinView;

  private View ivMandarinView;

  private View tvConfirmView;

  public UploadMandarinActivity_ViewBinding(final UploadMandarinActivity target, View source) {
    this.target = target;

    View view;
    // Each view is looked up twice: untyped for the listener, then cast for the field. The text
    // passed with each lookup names the field and method that need the view.
    view = ViewFinder.findRequiredView(source, R.id.llMandarin, "field 'llMandarin' and method 'onViewClicked'");
    target.llMandarin = ViewFinder.findRequiredViewAsType(view, R.id.llMandarin, "field 'llMandarin'", LinearLayout.class);
    llMandarinView = view;
    // The tapped view is passed through, so onViewClicked can tell the three targets apart by id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ivMandarin, "field 'ivMandarin' and method 'onViewClicked'");
    target.ivMandarin = ViewFinder.findRequiredViewAsType(view, R.id.ivMandarin, "field 'ivMandarin'", ImageView.class);
    ivMandarinView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = ViewFinder.findRequiredViewAsType(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the target reachable, so its fields can be cleared after this.target is
    // nulled.
    UploadMandarinActivity target = this.target;
    // Nulling target on the first call makes any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMandarin = null;
    target.ivMandarin = null;
    target.tvConfirm = null;

    // Detaching the listeners stops the views from calling into an unbound activity.
    llMandarinView.setOnClickListener(null);
    llMandarinView = null;
    ivMandarinView.setOnClickListener(null);
    ivMandarinView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
