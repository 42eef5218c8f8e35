/*
 * Hosts the home screen's tabs. A RadioGroup chooses among three fragments created with the
 * activity; switchFragment adds each one on first use and afterwards hides and shows them instead
 * of recreating them. The first tab comes from the "tab" extra, or from the user type when that
 * extra is empty. Later navigation goes through the companion's navigateToTab, which relaunches
 * with clear-top and single-top so onNewIntent reads the "to" extra. View clicks and back presses
 * go to the current fragment first.
 */
package com.frame.activity.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.frame.R
import com.frame.activity.live.ClassCalendarSActivity
import com.frame.fragment.base.Tab1Fragment
import com.frame.fragment.base.Tab4Fragment
import unnamed.ActivityNavigator
import unnamed.BaseFragment
import unnamed.ObjectUtil
import unnamed.PlayerHelper
import unnamed.StudyActions
import unnamed.StudyFragment
import unnamed.ViewUtil

class GroupActivity : BaseActivity() {
    /**
     * Null until the first switch; until then onViewClicked returns null.
     */
    private var currentFragment: BaseFragment? = null
    private val tab1Fragment = Tab1Fragment()
    private val tab2Fragment = StudyFragment()
    private val tab4Fragment = Tab4Fragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group)
        initTabs()
    }

    private fun initTabs() {
        // rbTab3 has no branch here, so checking it switches no fragment.
        findViewById<RadioGroup>(R.id.rgHomeTabs)?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbTab1 -> switchFragment(tab1Fragment)
                R.id.rbTab2 -> switchFragment(tab2Fragment)
                R.id.rbTab4 -> switchFragment(tab4Fragment)
            }

        }

        val tab = intent.getStringExtra("tab")
        if (ObjectUtil.isNotEmpty(tab)) {
            selectTab(tab)
        } else {
            // The default tab is posted to the RadioGroup's queue, so it is chosen after onCreate
            // returns rather than inside it.
            findViewById<RadioGroup>(R.id.rgHomeTabs)?.post(object : Runnable {
                override fun run() {
                    selectDefaultTab()
                }
            })
        }

    }

    /**
     * Checking a button fires the listener in initTabs; null or unknown names leave the selection
     * as it is.
     */
    fun selectTab(tab: String?) {
        when (tab) {
            "tab1" -> findViewById<RadioGroup>(R.id.rgHomeTabs).check(R.id.rbTab1)
            "tab2" -> findViewById<RadioGroup>(R.id.rgHomeTabs).check(R.id.rbTab2)
            "tab3" -> findViewById<RadioGroup>(R.id.rgHomeTabs).check(R.id.rbTab3)
            "tab4" -> findViewById<RadioGroup>(R.id.rgHomeTabs).check(R.id.rbTab4)
        }
    }

    fun switchTab(tab: String?) = selectTab(tab)

    override fun applyStatusBar() {
        ViewUtil.setStatusBar(mBActivity, Color.WHITE, false, true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // "to" carries either one of two commands or a tab name passed on to selectTab.
        when {
            "gotoClassCalendarSActivity" == intent.getStringExtra("to") -> ActivityNavigator.startActivity(ClassCalendarSActivity::class.java)
            "switch_by_user_type" == intent.getStringExtra("to") -> selectDefaultTab()
            else -> selectTab(intent.getStringExtra("to"))
        }
    }

    fun onViewClicked(view: View?): Unit? {
        return currentFragment?.onViewClicked(view)
    }

    private fun switchFragment(target: BaseFragment) {
        val ft = supportFragmentManager.beginTransaction()
        // Choosing the fragment already shown does nothing, not even the onResume call below.
        if (currentFragment != target) {
            if (currentFragment != null) ft.hide(currentFragment!!)
            // The tag is built from the fragment's toString; checking isAdded and the tag keeps
            // the same fragment from being added twice.
            if (!target.isAdded && supportFragmentManager.findFragmentByTag("TAG_$target") == null) {
                ft.add(R.id.flContainer, target, "TAG_$target")
            }
            if (target.isHidden) ft.show(target)
            currentFragment = target
            // The commit is skipped while finishing or destroyed, though currentFragment still
            // changes; executePendingTransactions applies it at once, so the fragment is attached
            // and shown before onResume is called on it.
            if (!isFinishing && !isDestroyed) {
                ft.commit()
                supportFragmentManager.executePendingTransactions()
            }
            target.onResume()
        }
    }

    fun isCurrentFragment(target: BaseFragment?): Boolean {
        return currentFragment == target
    }

    fun selectDefaultTab() {
        // FOLLOWER users start on tab2; every other type, including none, starts on tab1.
        if ("FOLLOWER" == StudyActions.getUserType()) {
            selectTab("tab2")
        } else {
            selectTab("tab1")
        }
    }

    private var lastBackPressTime: Long = 0L

    override fun onBackPressed() {
        if (currentFragment?.handleBackPressed() == true) return
        // Two presses under 2000 ms apart exit: presses at 10000 and 11500 ms differ by 1500, so
        // cookies are cleared and the activity closes.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            PlayerHelper.clearCookies()
            super.onBackPressed()
        } else {
            showToast(R.string.double_click_exit)
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    companion object {
        /** This companion under the names that Java screens reach it by. */
        @JvmField val companion = this

        /**
         * Points to the same companion object as companion.
         */
        @JvmField val instance = this

        /** navigateToTab under the names the sign-in, registration, test and profile screens call. */
        fun start(mBActivity: BaseActivity?, tab: String?) = navigateToTab(mBActivity, tab)

        /**
         * Another name for navigateToTab.
         */
        fun openTab(mBActivity: BaseActivity?, tab: String?) = navigateToTab(mBActivity, tab)

        /**
         * Another name for navigateToTab.
         */
        fun switchTab(mBActivity: BaseActivity?, tab: String?) = navigateToTab(mBActivity, tab)

        /**
         * The tab goes in "to", not "tab". A new instance ignores it in onCreate and picks the
         * default tab, while an existing one receives it in onNewIntent.
         */
        fun navigateToTab(mBActivity: BaseActivity?, tab: String?) {
            ActivityNavigator.startActivity(Intent(mBActivity, GroupActivity::class.java)
                .putExtra("to", tab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
    }
}
