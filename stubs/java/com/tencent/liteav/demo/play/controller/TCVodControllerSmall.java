// Stand-in for the Tencent SuperPlayer's TCVodControllerSmall (com.tencent.liteav.demo.play.controller), which is
// not served: the layer of the stand-in player's controls (back, full screen) while it plays in the page.
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.widget.FrameLayout;

public class TCVodControllerSmall extends FrameLayout {

    public TCVodControllerSmall(Context context) {
        super(context);
    }

    /** Shows or hides the controls. */
    public void setControllerVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
