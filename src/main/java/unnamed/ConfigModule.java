package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

/**
 * A Glide module (declared in the manifest as meta-data with the value "GlideModule") written
 * against this app's names for Glide's builder, Glide and its registry.
 */
public interface ConfigModule extends GlideModule {

    void applyOptions(Context context, OptionsBuilder builder);

    void registerComponents(Context context, ImageLoader imageLoader, ComponentRegistry registry);

    @Override
    default void applyOptions(Context context, GlideBuilder builder) {
        applyOptions(context, new OptionsBuilder(builder));
    }

    @Override
    default void registerComponents(Context context, Glide glide, Registry registry) {
        registerComponents(context, new ImageLoader(glide), new ComponentRegistry(registry));
    }
}
