/*
 * A RelativeLayout for video views that every constructor prepares through init(); when the view
 * is detached from its window, it removes all of its child views.
 */
package com.pritalio.libclass.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XdyVideoGridContainer extends RelativeLayout implements Runnable {
    public XdyVideoGridContainer(Context context) {
        super(context);
        init();
    }

    public XdyVideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XdyVideoGridContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Lets RelativeLayout finish its own detach work before the child video views are removed.
        super.onDetachedFromWindow();
        clearAllVideo();
    }

    private void clearAllVideo() {
        removeAllViews();
    }

    @Override
    public void run() {
    }

    private void init() {

    }

    public void removeUserVideo(int uid, boolean local) {
    }
}
