package unnamed;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Prepares a cropped avatar for upload on Android 10: compressImage shrinks the file and puts it
 * into the media store, and assetLoader opens it from there by its file name.
 */
public class AvatarHelper {

    public static final PhotoUtil.StreamLoader assetLoader = PhotoUtil.loader;

    /**
     * Re-encodes the picture as JPEG at quality 80 in place, then scans it; the callback gets the
     * scan's Uri, on the scanner's thread.
     */
    public static void compressImage(String path, DataCallback callback) {
        Bitmap bitmap = BitmapUtil.decodeFile(path);
        if (bitmap != null) {
            ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG, 80, true);
        }
        PhotoUtil.scanFile(path, callback);
    }
}
