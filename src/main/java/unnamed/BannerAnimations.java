package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

/**
 * The banner's page animations under the app's name.
 */
public final class BannerAnimations {
    /** The plain slide from page to page. */
    public static final Class<? extends ViewPager.PageTransformer> PAGE_TRANSFORMER = DefaultTransformer.class;
}
