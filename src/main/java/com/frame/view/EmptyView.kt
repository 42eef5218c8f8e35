/*
 * A placeholder view that inflates its own layout and starts hidden. Callers fill in the message
 * and the suggestion through chainable setters, then show it with setEmptyVisible(true).
 */
package com.frame.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.frame.R
import unnamed.CollectionUtils
import unnamed.ViewUtils

/**
 * @desc : 缺省显示页，布局代码逻辑全部在这里处理
 */

class EmptyView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null) : LinearLayout(mContext, attrs) {

    /**
     * Each getter looks the child up again on every access and returns null if the layout lacks
     * that id.
     */
    val emptyViewImg get() = findViewById<ImageView?>(R.id.ivEmptyView)

    val emptyViewMsg get() = findViewById<TextView?>(R.id.tvEmptyView)

    val emptyViewSuggestMsg get() = findViewById<TextView?>(R.id.tvEmptyViewSuggest)

    val emptyViewContainer get() = findViewById<LinearLayout?>(R.id.llEmptyViewContainer)


    init {
        View.inflate(mContext, R.layout.include_empty_view, this)
        // The inner container is forced visible, so showing or hiding depends only on this view's
        // own visibility.
        emptyViewContainer!!.visibility = View.VISIBLE
        visibility = View.GONE
    }

    fun setEmptyVisible(isVisible: Boolean): EmptyView {
        visibility = if (isVisible) VISIBLE else GONE
        return this
    }

    fun setEmptyMsg(msgId: Int): EmptyView {
        findViewById<TextView?>(R.id.tvEmptyView)!!.text = ViewUtils.getString(mContext, msgId)
        return this
    }

    fun setEmptyMsg(msg: String?): EmptyView {
        // A null message shows as an empty string; the !! throws if tvEmptyView is missing.
        findViewById<TextView?>(R.id.tvEmptyView)!!.text = CollectionUtils.valueOrDefault(msg, "")
        return this
    }

    fun setEmptySuggest(msgId: Int): EmptyView {
        findViewById<TextView?>(R.id.tvEmptyViewSuggest)!!.text = ViewUtils.getString(mContext, msgId)
        return this
    }

    fun setEmptySuggest(msg: String?): EmptyView {
        findViewById<TextView?>(R.id.tvEmptyViewSuggest)!!.text = CollectionUtils.valueOrDefault(msg, "")
        return this
    }
}
