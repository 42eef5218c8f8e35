package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos on Android 10, where a picture is read through the media store rather than by its
 * path: scanFile puts a file into the media store, and loader opens pictures again.
 */
public class PhotoUtil {

    public static final StreamLoader loader = new StreamLoader();

    /**
     * Adds the file to the media store; the callback gets the content Uri it was given (null when
     * the scan failed), on the scanner's thread.
     */
    public static void scanFile(String path, DataCallback callback) {
        MediaScannerConnection.scanFile(Utils.getApp(), new String[]{path}, null,
                (scannedPath, uri) -> callback.dataCallback(uri));
    }

    /**
     * Opens input streams on pictures. The caller reads and closes them.
     */
    public static class StreamLoader {

        /**
         * The file itself, or else the media store picture stored under its path.
         */
        public List<InputStream> openStreams(File file) {
            List<InputStream> streams = new ArrayList<>();
            if (file.canRead()) {
                try {
                    streams.add(new FileInputStream(file));
                    return streams;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return query(MediaStore.Images.Media.DATA + "=?", file.getAbsolutePath());
        }

        /**
         * Every media store picture with this file name, newest first.
         */
        public List<InputStream> loadAssets(String fileName) {
            return query(MediaStore.Images.Media.DISPLAY_NAME + "=?", fileName);
        }

        private List<InputStream> query(String selection, String arg) {
            List<InputStream> streams = new ArrayList<>();
            ContentResolver resolver = Utils.getApp().getContentResolver();
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try (Cursor cursor = resolver.query(images, new String[]{MediaStore.Images.Media._ID}, selection,
                    new String[]{arg}, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    Uri uri = Uri.withAppendedPath(images, String.valueOf(cursor.getLong(0)));
                    InputStream in = resolver.openInputStream(uri);
                    if (in != null) {
                        streams.add(in);
                    }
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            return streams;
        }
    }
}
