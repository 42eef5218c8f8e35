/*
 * Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform): the sharing and social sign-in
 * service is not rebuilt. It never shares or signs in by itself: share() reports an error to the
 * listener, and authorize() reports an error unless a test has imported account data into getDb(),
 * in which case it reports completion. Reports come on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    /** What is shared: text, a link, an image, and the kind of share. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        reportError(ACTION_SHARE, "sharing to " + name + " is not available in this build");
    }

    public void authorize() {
        if (db.exportData() == null) {
            reportError(ACTION_AUTHORIZING, "signing in with " + name + " is not available in this build");
            return;
        }
        final PlatformActionListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        });
    }

    private void reportError(final int action, final String message) {
        final PlatformActionListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onError(Platform.this, action, new IllegalStateException(message));
                }
            }
        });
    }
}
