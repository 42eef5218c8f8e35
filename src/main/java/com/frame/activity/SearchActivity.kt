/*
 * Shows a search box with the user's past searches as clickable tags, and opens TextbookActivity
 * with the query in the "key" extra and "from" set to "search". Typing Enter, tapping the search
 * icon or tapping a tag all start the search. A tag tap or a non-empty typed query is stored
 * through StudyDataStore, and the displayed list is refreshed. The tag adapter and refreshHistory
 * share historyList, so setupHistoryTags must run before the first refreshHistory.
 */
package com.frame.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.frame.R
import com.frame.activity.base.BaseTitleActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*
import unnamed.ActivityUtil
import unnamed.EmptyUtil
import unnamed.HistoryItem
import unnamed.KeyboardUtil
import unnamed.ListUtils
import unnamed.MessageDialog
import unnamed.SizeUtil
import unnamed.StudyDataStore
import unnamed.ViewUtil

class SearchActivity : BaseTitleActivity() {
    private val historyStore = StudyDataStore()
    /**
     * This same instance is given to the tag adapter, so it is only cleared and refilled in place
     * and never reassigned; the adapter and the tag click handler both index into it.
     */
    private val historyList = mutableListOf<HistoryItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initViews()
    }

    private fun initViews() {
        hideTitleBar()
        etSearch?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                doSearch()
            }
            // Returning false leaves the key event unconsumed, so the text field still gets its
            // normal Enter handling.
            false
        }
        setupHistoryTags(historyList)
        refreshHistory(null, false)
        // The keyboard request is posted 100 ms later instead of being made directly inside
        // onCreate.
        etSearch?.postDelayed({ KeyboardUtil.showKeyboard(etSearch!!) }, 100)
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivSearchBack -> finish()
            R.id.ivSearchIcon -> doSearch()
            R.id.ivClearAll -> {
                MessageDialog.Builder(context, MessageDialog.Type.TYPE_SIMPLE)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.confirm_clear_search_history)
                    .setPositiveButton(R.string.confirm, object : MessageDialog.OnConfirmListener {
                        override fun onClick(view: View?, str: String?) {
                            // Passing true empties both the on-screen list and the stored history.
                            refreshHistory(null, true)
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .build()
                    .show()
            }
        }
    }

    private fun doSearch() {
        val str = etSearch?.text.toString()
        // The result screen opens even for an empty query; only non-empty text is added to the
        // history.
        ActivityUtil.startActivity(
            Intent(context, TextbookActivity::class.java)
                .putExtra("key", str)
                .putExtra("from", "search")
        )
        if (EmptyUtil.isNotEmpty(str)) {
            refreshHistory(historyStore.addHistory(str), false)
        }
    }

    private fun refreshHistory(list: List<HistoryItem>?, delAll: Boolean) {
        historyList.clear()
        if (delAll) {
            historyStore.clearHistory()
        } else {
            // A null or empty argument falls back to the stored history, so refreshHistory(null,
            // false) reloads everything from historyStore.
            val recentHistory = if (EmptyUtil.isEmpty(list)) historyStore.getHistory() else list!!
            historyList.addAll(recentHistory)
            // The copy is reordered in place before display; the store's own list is left in its
            // order.
            ListUtils.reverse(historyList)
        }
        tflSearchHistory?.adapter?.notifyDataChanged()
        // Exactly one of the two views is shown: the history title when there are entries, the
        // empty hint when there are none.
        ViewUtil.setVisible(llHistoryTitle, historyList.size > 0)
        ViewUtil.setVisible(tvNullHint, historyList.size == 0)
    }

    private fun setupHistoryTags(tags: List<HistoryItem>) {
        tflSearchHistory?.setAdapter(object : TagAdapter<HistoryItem>(tags) {
            override fun getView(fl: FlowLayout, i: Int, item: HistoryItem): View {
                val tvTag =
                    LayoutInflater.from(context).inflate(R.layout.flow_layout_tv, fl, false) as TextView
                tvTag.setPadding(
                    SizeUtil.dp2px(12f),
                    SizeUtil.dp2px(6f),
                    SizeUtil.dp2px(12f),
                    SizeUtil.dp2px(6f)
                )
                tvTag.text = item.data
                return tvTag
            }
        })
        // A tag tap searches its text, records it again in the store and reloads the list from the
        // store; returning true consumes the click.
        tflSearchHistory?.setOnTagClickListener { _, pos, _ ->
            ActivityUtil.startActivity(
                Intent(context, TextbookActivity::class.java)
                    .putExtra("key", tags[pos].data)
                    .putExtra("from", "search")
            )
            historyStore.addHistory(tags[pos].data)
            refreshHistory(null, false)
            true
        }
    }
}
