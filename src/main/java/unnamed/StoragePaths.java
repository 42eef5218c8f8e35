package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Where the app keeps its files, and the session values the screens share.
 *
 * All files live under one root, the app's external files directory (its internal one when
 * there is no external storage). The screens name that root in several ways (ROOT_DIR, rootDir,
 * appDir, baseDir ...); they are one directory. Recordings go to "temp_record" under it, images
 * to "image", and Glide's disk cache to "glide".
 */
public class StoragePaths {

    public static final String ROOT_DIR = rootDirectory();
    public static final String BASE_DIR = ROOT_DIR;
    public static final String CACHE_DIR = ROOT_DIR;
    public static final String rootDir = ROOT_DIR;
    public static final String rootPath = ROOT_DIR;
    public static final String appDir = ROOT_DIR;
    public static final String baseDir = ROOT_DIR;
    public static final String basePath = ROOT_DIR;
    public static final String tempDir = ROOT_DIR;

    public static final String IMAGE_DIR = ROOT_DIR + "/image";
    public static final String imageDir = IMAGE_DIR;
    /** Glide's disk cache, cleared with the cache. */
    public static final String imageCacheDir = ROOT_DIR + "/glide";
    /** Recordings, cleared with the cache. */
    public static final String recordDir = ROOT_DIR + "/temp_record";
    public static final String dirPath = recordDir;
    public static final String audioCacheDir = recordDir;

    /** Parts of preference keys and file names. */
    public static final String PREFIX = "";
    public static final String fileSuffix = "";
    public static final String nameSuffix = "";

    /** The preference that holds the device number sent with each request. */
    public static final String equipmentNoKey = "key_equipment_no";

    /** The logged-in user's id, as the server sent it (a number or its text). */
    public static Object userId;
    public static String userType;
    public static String token;
    public static boolean isLoggedIn;
    public static String channel;
    public static String imei;

    private static String rootDirectory() {
        Context app = Utils.getApp();
        File dir = app.getExternalFilesDir(null);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
