/*
 * Stand-in for the X5 web view (com.pritalio.x5web.utils.X5WebView, built on Tencent's X5 browser
 * engine): that engine is not rebuilt, so this view hands on to android.webkit.WebView, with
 * JavaScript on for the pages' native bridge and links kept in the view.
 */
package com.pritalio.x5web.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
    }
}
