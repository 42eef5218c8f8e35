package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ResourceUtils;

/**
 * Bitmap reading, cutting and saving. A bitmap that cannot be made comes back as null.
 */
public class BitmapUtil {

    public static Bitmap decodeFile(String path) {
        return ImageUtils.getBitmap(path);
    }

    public static Bitmap loadBitmap(String path) {
        return decodeFile(path);
    }

    public static Bitmap getBitmap(int resId) {
        return ImageUtils.getBitmap(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ResourceUtils.getDrawable(resId);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawable == null ? null : ImageUtils.drawable2Bitmap(drawable);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return ImageUtils.bitmap2Drawable(bitmap);
    }

    /**
     * The largest centred circle of the bitmap, outside it transparent.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return ImageUtils.toRound(bitmap);
    }

    public static Bitmap circleCrop(Bitmap bitmap) {
        return toRoundBitmap(bitmap);
    }

    /**
     * The width x height part whose top left corner is at (x, y).
     */
    public static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
        return ImageUtils.clip(bitmap, x, y, width, height);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height, boolean recycle) {
        return ImageUtils.scale(bitmap, width, height, recycle);
    }

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return ImageUtils.save(bitmap, path, format);
    }

    /**
     * Width and height of the image file, read without decoding it.
     */
    public static int[] getImageSize(String path) {
        return ImageUtils.getSize(path);
    }
}
