/*
 * A ViewPager whose swipes setScrollType can block in one direction or both. Both touch entry
 * points ask isScrollAllowed first. When it refuses, they return false without passing the event
 * on, so the pager neither intercepts nor handles that move.
 */
package com.frame.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * @desc : 可防滑动的ViewPager
 */

class NoScrollViewPager : ViewPager {

    private var scrollType = ScrollType.SCROLL_ALL

    private var startX: Float = 0.toFloat()

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    /**
     * The values are bit flags tested with masks in isScrollAllowed. SCROLL_ALL shares no bit with
     * either mask, so it never blocks.
     */
    enum class ScrollType(val value: Int) {
        SCROLL_NO(0x0001),          //禁止两边，屏蔽滑动
        SCROLL_NO_LEFT(0x0002),     //禁止左边
        SCROLL_NO_RIGHT(0x0004),    //禁止右边
        SCROLL_ALL(0x0008)          //启用滑动
    }

    fun setScrollType(type: ScrollType) {
        this.scrollType = type
    }

    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, y)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, smoothScroll)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item)
    }

    override fun onTouchEvent(me: MotionEvent): Boolean {
        return when(isScrollAllowed(me)) { true -> super.onTouchEvent(me) else -> false }
    }

    override fun onInterceptTouchEvent(me: MotionEvent): Boolean {
        return when(isScrollAllowed(me)) { true -> super.onInterceptTouchEvent(me) else -> false }
    }

    private fun isScrollAllowed(event: MotionEvent): Boolean {
        when(event.action) {
            // Direction is measured from the down position, not from the previous move.
            MotionEvent.ACTION_DOWN -> { startX = event.x }
            MotionEvent.ACTION_MOVE -> {
                // 0x0003 = SCROLL_NO | SCROLL_NO_LEFT
                when(event.x - startX > 0 && (scrollType.value and 0x0003) > 0) {
                    true -> return false
                    false -> {}
                }
                // 0x0005 = SCROLL_NO | SCROLL_NO_RIGHT
                when(event.x - startX < 0 && (scrollType.value and 0x0005) > 0) {
                    true -> return false
                    false -> {}
                }
            }
        }
        // Down, up, cancel and allowed moves all fall through to normal handling.
        return true
    }
}
