package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide under this app's name: with(context) starts a load that follows the context's lifecycle.
 */
public class ImageLoader {
    private final Glide glide;

    public ImageLoader(Glide glide) {
        this.glide = glide;
    }

    public Glide getGlide() {
        return glide;
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
