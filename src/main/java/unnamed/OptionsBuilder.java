package unnamed;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;

/**
 * Glide's builder, as a ConfigModule sees it.
 */
public class OptionsBuilder {
    private final GlideBuilder builder;

    public OptionsBuilder(GlideBuilder builder) {
        this.builder = builder;
    }

    public OptionsBuilder setDiskCacheFactory(DiskCache.Factory factory) {
        builder.setDiskCache(factory);
        return this;
    }
}
