package com.pritalio.libclass.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the media engine writes its log. XdyClassActivity uploads the same file when the class is
 * left.
 */
public class FileUtil {
    private static final String LOG_FILE = "agora-rtc.log";

    /**
     * Makes the log folder (under the app's external files, or its internal files when there is no
     * external storage) and returns the log file's path.
     */
    public static String initializeLogFile(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, "log");
        folder.mkdirs();
        return new File(folder, LOG_FILE).getAbsolutePath();
    }
}
