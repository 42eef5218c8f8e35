package unnamed;

import com.youth.banner.loader.ImageLoader;

/**
 * The banner's ImageLoader under the app's name: puts each banner page's image into its view.
 */
public abstract class BaseImageLoader extends ImageLoader {
}
