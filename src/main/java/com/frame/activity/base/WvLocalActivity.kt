/*
 * Shows an HTML string passed in the "data" extra inside a WebView, under the "title" extra or
 * with no title bar when that is empty. Zoom is supported by gesture, with no on-screen controls.
 * The feedback view is marked selected only when the "type" extra equals "contactInfo.htm".
 * onViewClicked opens FeedbackActivity whichever view calls it.
 */
package com.frame.activity.base

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.frame.R
import unnamed.ActivityNavigator
import unnamed.CollectionUtils
import unnamed.ViewUtils

class WvLocalActivity : BaseTitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wv_local)
        initWebView()
    }

    private fun initWebView() {
        val title = intent.getStringExtra("title")
        // Hides the title bar when CollectionUtils.isEmpty reports the title extra empty.
        if (CollectionUtils.isEmpty(title)) {
            hideTitleBar()
        } else {
            setTitleText(title)
        }

        val settings = findViewById<WebView>(R.id.wvLocal)?.settings
        settings?.useWideViewPort = false
        settings?.loadWithOverviewMode = true
        settings?.setSupportZoom(true)
        settings?.builtInZoomControls = false
        settings?.displayZoomControls = false

        val content = intent?.getStringExtra("data")
        // The HTML string is loaded as text/html in UTF-8, with no base URL or history URL.
        findViewById<WebView>(R.id.wvLocal)?.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        ViewUtils.setSelected(findViewById<TextView>(R.id.tvIWillFeedback), "contactInfo.htm" == intent.getStringExtra("type"))
    }

    fun onViewClicked(view: View) {
        ActivityNavigator.start(FeedbackActivity::class.java)
    }
}
