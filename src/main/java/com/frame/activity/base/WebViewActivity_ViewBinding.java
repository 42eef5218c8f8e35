/*
 * Fills WebViewActivity's progress bar and web view fields by looking up required views by id in
 * the given source view, and clears them again on unbind.
 */
package com.frame.activity.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.frame.R;

import unnamed.ViewFinder;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;
    target.mPbWebView = ViewFinder.findRequiredViewAsType(source, R.id.pbWebView, "field 'mPbWebView'", ProgressBar.class);
    target.mWebView = ViewFinder.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // Because the first unbind sets target to null, a second unbind throws here instead of quietly
    // doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mPbWebView = null;
    target.mWebView = null;
  }
}
