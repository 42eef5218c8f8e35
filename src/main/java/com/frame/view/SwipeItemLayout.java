/*
 * Lays its children side by side, the first at the full layout width and the rest beyond its right
 * edge, and shows the menu by scrolling the layout itself, with getScrollX running from 0 (closed)
 * to the menu width (open). A Scroller animates open and close, advanced frame by frame in
 * computeScroll, while dragTo follows the finger directly. The nested listener keeps the row under
 * the current gesture and the row left open between gestures, deciding in onInterceptTouchEvent
 * whether a gesture is a swipe and then feeding it to that row in onTouchEvent.
 */
package com.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list item whose first child is the content and whose other children form a menu (e.g. a
 * delete button) hidden on the right. Swiping the item left reveals the menu; the RecyclerView
 * drives the swipe through {@link OnSwipeItemTouchListener}.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Animates open and close; computeScroll applies each step.
     */
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content is exactly the layout width, so the menu starts off screen to the right;
            // menu children may take up to that width.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            // Each child's height spec follows its own layout height.
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The layout is as tall as its tallest child, within the parent's limits.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // E.g. a 1080 px layout with one 200 px menu child puts the content at 0..1080 and the
            // menu at 1080..1280, so a scrollX of 200 reveals the menu.
            int right = left + child.getMeasuredWidth();
            // Every child fills the layout's height.
            child.layout(left, 0, right, getHeight());
            left = right;
        }
    }

    /** Total width of the menu children. */
    public int getMenuWidth() {
        int width = 0;
        // Starts at index 1 to skip the content.
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // Any partial scroll counts as open.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /** Follows the finger; x is clamped between closed and fully open. */
    void dragTo(int x) {
        // Stops a running animation so it does not fight the finger.
        scroller.forceFinished(true);
        // E.g. with a 200 px menu, 260 becomes 200 and -30 becomes 0.
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        // A 200 ms animation from the current offset; invalidate starts the computeScroll calls.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps requesting frames until the scroller reports it has finished.
            invalidate();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default children wrap their width and match the layout's height.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Added to a RecyclerView: a horizontal drag on a SwipeItemLayout row opens or closes its
     * menu, and touching any other row closes the open one. Taps pass through to the rows.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        /**
         * The swipe row under the current gesture, or null when the gesture began elsewhere.
         */
        private SwipeItemLayout touched;
        /**
         * The row left open by an earlier gesture, closed when another touch begins elsewhere.
         */
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        /**
         * The row's offset at touch down, so a drag continues from there, e.g. an open row at 200
         * dragged right by 50 px goes to 150.
         */
        private int startScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Touching another row or empty space closes the open row; touching the open
                    // row itself keeps it for dragging.
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                    }
                    downX = e.getX();
                    downY = e.getY();
                    startScroll = touched == null ? 0 : touched.getScrollX();
                    dragging = false;
                    // Touch down is never intercepted, so taps still reach the rows.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A swipe starts only once horizontal movement passes the touch slop and
                    // exceeds vertical movement, leaving vertical scrolls to the RecyclerView;
                    // from then on returning true sends the rest of the gesture to onTouchEvent.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // Keeps the RecyclerView's parent from taking over the horizontal gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                default:
                    return dragging;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left makes downX - x positive and reveals more of the
                    // menu.
                    touched.dragTo(startScroll + (int) (downX - e.getX()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps by the halfway point, e.g. with a 200 px menu, 120 opens and 80
                    // closes.
                    if (touched.getScrollX() > touched.getMenuWidth() / 2) {
                        touched.open();
                        opened = touched;
                    } else {
                        touched.close();
                        opened = null;
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /** The same swipe handling under the name the withdraw screen uses. */
    public static class ItemTouchListener extends OnSwipeItemTouchListener {
        /**
         * Adds nothing to the swipe handling it inherits.
         */
        public ItemTouchListener(Context context) {
            super(context);
        }
    }
}
