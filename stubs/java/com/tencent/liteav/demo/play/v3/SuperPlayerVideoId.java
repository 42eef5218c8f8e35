// Stand-in for the Tencent SuperPlayer's SuperPlayerVideoId (com.tencent.liteav.demo.play.v3), which is not
// served: a video of the Tencent video-on-demand cloud, named by its file id.
package com.tencent.liteav.demo.play.v3;

public class SuperPlayerVideoId {
    public String fileId;
}
