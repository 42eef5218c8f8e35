/*
 * NestedScrollView that leaves moves over a registered view to that view instead of intercepting
 * them, and ignores focus requests from WebView children.
 */
package com.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {

    private View controlledView;

    public MyNestedScrollView(Context context) {
        this(context, null);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null turns the hit test off.
     */
    public void setViewControl(View controlledView) {
        this.controlledView = controlledView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Skipping the base call keeps a WebView that gains focus from making the container scroll
        // to it.
        if (focused instanceof WebView) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent eve) {
        // Raw Y is in screen coordinates, so the controlled view's bounds are taken on screen
        // as well.
        if (eve.getAction() == MotionEvent.ACTION_MOVE && controlledView != null) {
            int[] location = new int[2];
            controlledView.getLocationOnScreen(location);
            int top = location[1],
                    bottom = top + controlledView.getHeight(),
                    y = (int) eve.getRawY();
            // Only the vertical span is tested, so a move at any X between the view's top and
            // bottom edges, inclusive, is left to the children.
            if (top <= y && y <= bottom) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(eve);
    }

}
