package unnamed;

/**
 * The picture-collection helper under the name the account screen uses; see {@link MediaUtil}.
 */
public class MediaUtils {
    public static final MediaUtil.Reader assetReader = MediaUtil.cache;
}
