/*
 * Connects a StudyPurposeActivity to its layout. The constructor looks up the title, grid and OK
 * button in source and assigns them to the activity's fields. OK clicks are sent to the activity's
 * onClick through a DebouncingClickListener. unbind clears these links once.
 */
package com.frame.activity.self;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

public class StudyPurposeActivity_ViewBinding implements Unbinder {
  private StudyPurposeActivity target;

  private View btnOkView;

  public StudyPurposeActivity_ViewBinding(final StudyPurposeActivity target, View source) {
    this.target = target;

    View view;
    target.tvStudyPurposeTitle = ViewFinder.findRequiredView(source, R.id.tvStudyPurposeTitle, "field 'tvStudyPurposeTitle'", TextView.class);
    target.recyclerView = ViewFinder.findRequiredView(source, com.bornsoft.haichinese.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The OK button is looked up once as a plain View for the listener and again as a Button for
    // the field. btnOkView is kept so unbind can detach the listener.
    view = ViewFinder.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onClick'");
    target.btnOk = ViewFinder.findRequiredViewAsType(view, R.id.btnOk, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the target reachable, so its fields can be cleared after this.target is
    // set to null.
    StudyPurposeActivity target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStudyPurposeTitle = null;
    target.recyclerView = null;
    target.btnOk = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
