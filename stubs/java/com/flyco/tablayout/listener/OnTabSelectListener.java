// Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout.listener), which is not served.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** The current tab changed to position. */
    void onTabSelect(int position);

    /** The tab at position, already current, was tapped again. */
    void onTabReselect(int position);
}
