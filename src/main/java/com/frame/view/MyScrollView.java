/*
 * A ScrollView that intercepts only when the base class and an inner gesture detector agree, plus
 * an optional detector supplied by the caller. It reports each new vertical scroll offset to a
 * listener.
 */
package com.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import unnamed.DebugLog;

public class MyScrollView extends ScrollView {

    /**
     * Read by the inner detector's onScroll. False keeps that detector from reporting a scroll, so
     * moves are not intercepted.
     */
    private boolean canScroll = true;
    private GestureDetector innerGestureDetector;
    private GestureDetector gestureDetector;
    private ScrollListener onScrollListener;

    public MyScrollView(Context context)
    {
        super(context);
        innerGestureDetector = new GestureDetector(new GestureListener());
    }

    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        innerGestureDetector = new GestureDetector(new GestureListener());
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean superIntercept = super.onInterceptTouchEvent(ev);
        // The inner detector sees every event that reaches interception, including DOWN, so it can
        // follow a gesture from its start.
        boolean innerScroll = innerGestureDetector.onTouchEvent(ev);
        boolean intercept = superIntercept && innerScroll;
        DebugLog.info("TEST",superIntercept + "   " + innerScroll);
        // When an outside detector is set, its result replaces intercept as the final answer.
        boolean outer = gestureDetector == null || gestureDetector.onTouchEvent(ev);
        // Both the base-and-inner result and the outer detector must be true; a null outer
        // detector counts as true.
        return intercept && outer;
    }

    @Override public void requestChildFocus(View child, View focused) {
        // As in the nested variant, focus from a WebView is dropped so the view does not jump to
        // it.
        if (focused instanceof WebView) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    public void setIsCanScroll(boolean isCanScroll)
    {
        this.canScroll = isCanScroll;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    public void setOnScrollListener(ScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(onScrollListener != null) {
            // Only the new vertical offset t is passed on.
            onScrollListener.onScroll(t);
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning canScroll means a scroll gesture registers with the detector only while
            // scrolling is enabled.
            return canScroll;
        }
    }
}
