package com.frame.activity.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.frame.R;

import unnamed.CollectionUtils;

/**
 * Shows a web page. Extras: "type" is "type_load_url" to load "url", or "type_load_content" to
 * show the HTML in "data"; "title" is the bar title (the page's own title when absent);
 * "isClose" adds a Close button that leaves at once; "isHideBackBtn" hides the bar's back button.
 * Back goes back through the pages first.
 *
 * A payment page ends the flow by opening a URL that contains "paySuccess": the screen then
 * closes with RESULT_OK, which callers take as a successful payment. Any other way out returns
 * RESULT_CANCELED.
 */
public class WebViewActivity extends BaseTitleActivity {
    private static final String PAY_SUCCESS_MARK = "paySuccess";

    @BindView(R.id.pbWebView)
    ProgressBar mPbWebView;
    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        boolean hasTitle = CollectionUtils.isNotEmpty(title);
        if (hasTitle) {
            setTitleText(title);
        }
        if (intent.getBooleanExtra("isHideBackBtn", false)) {
            hideLeftBar();
        }
        if (intent.getBooleanExtra("isClose", false)) {
            titleBar.setRightText(getString(R.string.close));
            titleBar.getRightBar().setOnClickListener(v -> finish());
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPbWebView.setProgress(newProgress);
                mPbWebView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!hasTitle && pageTitle != null) {
                    setTitleText(pageTitle);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                checkPaySuccess(url);
            }
        });

        if ("type_load_content".equals(intent.getStringExtra("type"))) {
            mWebView.loadDataWithBaseURL(null, intent.getStringExtra("data"), "text/html", "utf-8", null);
        } else {
            String url = intent.getStringExtra("url");
            mWebView.loadUrl(url == null ? "" : url);
        }
    }

    private void checkPaySuccess(String url) {
        if (url != null && url.contains(PAY_SUCCESS_MARK)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
