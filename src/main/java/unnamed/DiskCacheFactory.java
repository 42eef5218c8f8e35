package unnamed;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

/**
 * Glide's disk cache in the given folder, at most size bytes.
 */
public class DiskCacheFactory extends DiskLruCacheFactory {

    public DiskCacheFactory(String folder, long size) {
        super(folder, size);
    }
}
