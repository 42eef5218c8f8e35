/*
 * Forwards stream writing to FileUtil.writeStream and returns its boolean result as is.
 */
package unnamed;

import java.io.InputStream;

/**
 * Another name for FileUtil.writeStream.
 */
public class IoUtils {

    public static boolean writeStream(String path, InputStream in) {
        return FileUtil.writeStream(path, in);
    }
}
