package unnamed;

/**
 * The banner's image loader under this app's name: a subclass shows each banner page's image
 * (a URL or a drawable id) in its ImageView.
 */
public abstract class BaseImageLoader extends com.youth.banner.loader.ImageLoader {
}
