package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache choices for ImageOptions.cacheStrategy.
 */
public class CacheStrategy {

    /** Small local icons and animations: only the decoded result is cached. */
    public static final DiskCacheStrategy ICON = DiskCacheStrategy.RESOURCE;
}
