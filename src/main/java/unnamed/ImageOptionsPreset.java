package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Ready-made Glide options to apply to ImageOptions.
 */
public class ImageOptionsPreset {

    /** Glide's own defaults: automatic disk caching. */
    public static final RequestOptions STANDARD = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC);
}
