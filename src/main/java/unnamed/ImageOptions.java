package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options whose chained calls keep this type.
 */
public class ImageOptions extends BaseRequestOptions<ImageOptions> {

    public ImageOptions cacheStrategy(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }
}
