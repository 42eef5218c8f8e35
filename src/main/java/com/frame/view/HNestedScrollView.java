/*
 * A vertical NestedScrollView that stops intercepting a touch once the finger has moved sideways
 * past the system touch slop. Horizontally scrolling children then keep the gesture.
 */
package com.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * 在nestedScrollView中处理相应水平方向（scrollX）的滑动
 */
public class HNestedScrollView extends NestedScrollView {



    public HNestedScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * lastTouchX is the screen X of the latest ACTION_DOWN; touchSlop is the scaled slop that
     * every constructor sets.
     */
    private int lastTouchX, touchSlop;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 24 px, a move 30 px sideways from the down point returns
                // false, so the child keeps the event; a 10 px drift goes on to the parent's usual
                // check.
                if (Math.abs(((int) ev.getRawX()) - lastTouchX) > touchSlop) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
