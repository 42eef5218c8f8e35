/*
 * Shares a title, text, image and link through one ShareSDK Platform, choosing the ShareParams
 * shape by the platform's name. share maps the name to a local type code and then dispatches: Line
 * gets plain text, KakaoTalk plain text with a share type, Facebook a web page, and Wechat or
 * WechatMoments an image. Every path attaches the same listener before calling share, and that
 * listener reports the outcome as a long toast on the activity.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.frame.R;

import java.util.HashMap;

/**
 * 分享.
 */

public class ShareHelper {

    private Activity activity;
    private Platform platform;
    private ShareActionListener listener;

    /**
     * 初始化分享api.
     *
     * @param activity Activity
     * @param platform Platform
     */
    public ShareHelper(Activity activity, Platform platform) {
        this.activity = activity;
        this.platform = platform;
        // One listener per helper, reused by every share call.
        this.listener = new ShareActionListener();
    }

    /**
     * 按平台分享.
     *
     * @param title 标题
     * @param text  内容
     * @param image 图片链接（或本地路径）
     * @param url   分享链接
     */
    public void share(String title, String text, String image, String url) {

        final String TAG_LINE = "Line";
        final String TAG_FB = "Facebook";
        final String TAG_KAKAO = "KakaoTalk";
        final String TAG_WECHAT = "Wechat";
        final String TAG_WECHAT_MOMENTS = "WechatMoments";

        final int LINE = 0;
        final int FB = 1;
        final int KAKAO = 2;
        final int WECHAT = 3;
        final int WECHAT_MOMENTS = 4;

        // -1 matches no case below, so a platform with any other name shares nothing and gets no
        // callback, hence no toast.
        int type = -1;

        // Switching on a String throws NullPointerException if getName() returns null.
        switch (platform.getName()) {
            case TAG_LINE:
                type = LINE;
                break;
            case TAG_FB:
                type = FB;
                break;
            case TAG_KAKAO:
                type = KAKAO;
                break;
            case TAG_WECHAT:
                type = WECHAT;
                break;
            case TAG_WECHAT_MOMENTS:
                type = WECHAT_MOMENTS;
                break;
            default:
                break;
        }
        // The codes are local to this call and only group the name cases; Wechat and WechatMoments
        // fall through to the same image share.
        switch (type) {
            case LINE:
                shareText(title, text, url);
                break;
            case KAKAO:
                shareTextWithType(title, text, url);
                break;
            case FB:
                shareWebPage(title, text, url);
                break;
            case WECHAT:
            case WECHAT_MOMENTS:
                shareImage(title, text, image, url);
                break;
            default:
                break;
        }
    }

    /**
     * 分享纯文字.
     */
    private void shareText(final String title, final String content, final String url) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        if (CollectionUtils.isNotEmpty(title)) {
            sp.setTitle(title);
        }
        // Title, content and url are joined by newlines, skipping empty parts: title "Hi", content
        // "Body" and an empty url give "Hi\nBody"; a null title adds nothing, so a lone url still
        // starts with a newline.
        sp.setText((title == null ? "" : title) + (CollectionUtils.isEmpty(content) ? "" : ("\n" + content)) + (CollectionUtils.isEmpty(url) ? "" : ("\n" + url)));
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    /**
     * 分享网页类型.
     */
    private void shareWebPage(final String title, final String content, final String url) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        if (CollectionUtils.isNotEmpty(title)) {
            sp.setTitle(title);
        }
        if (CollectionUtils.isNotEmpty(content)) {
            sp.setText(content);
        }
        if (CollectionUtils.isNotEmpty(url)) {
            sp.setUrl(url);
        }
        // Unlike the text paths, title, text and url are each set separately and only when
        // non-empty.
        sp.setShareType(1);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    private void shareTextWithType(final String title, final String content, final String url) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        // Same joined text as shareText, but with no separate title and with share type 19.
        sp.setText((title == null ? "" : title) + (CollectionUtils.isEmpty(content) ? "" : ("\n" + content)) + (CollectionUtils.isEmpty(url) ? "" : ("\n" + url)));
        sp.setShareType(19);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    /**
     * 分享图片.
     *
     * @param title   标题
     * @param content 内容
     * @param image   图片链接（或本地路径）
     * @param url     分享链接
     */
    private void shareImage(final String title, final String content, final String image, final String url) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        if (CollectionUtils.isNotEmpty(title)) {
            sp.setTitle(title);
        }
        if (CollectionUtils.isNotEmpty(content)) {
            sp.setText(content);
        }
        // An image passing CharCheckUtil.isUrl goes in as a remote URL; any other non-empty value
        // is taken as a local file path; otherwise no image is set.
        if (CharCheckUtil.isUrl(image)) {
            sp.setImageUrl(image);
        } else if (CollectionUtils.isNotEmpty(image)) {
            sp.setImagePath(image);
        }
        // A link switches the share type from 2 to 4 and is attached; without one only the title,
        // text and image go out.
        if (CollectionUtils.isNotEmpty(url)) {
            sp.setShareType(4);
            sp.setUrl(url);
        } else {
            sp.setShareType(2);
        }
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    /**
     * 分享监听.
     */
    class ShareActionListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            Toast.makeText(activity, R.string.share_complete, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            throwable.printStackTrace();
            throwable.toString();
            Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_LONG).show();
        }
    }
}
