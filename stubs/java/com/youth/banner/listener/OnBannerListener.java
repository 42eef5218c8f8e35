// Stand-in for the banner library's OnBannerListener (com.youth.banner.listener, version 1), which is not served.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** The page at position was tapped. */
    void OnBannerClick(int position);
}
