// Stand-in for the Tencent SuperPlayer's SuperPlayerModel (com.tencent.liteav.demo.play), which is not served: what
// to play, a URL or a video of the video-on-demand cloud (appId and videoId).
package com.tencent.liteav.demo.play;

import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;

public class SuperPlayerModel {
    public int appId;
    public String url;
    public SuperPlayerVideoId videoId;
}
