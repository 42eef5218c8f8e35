package unnamed;

import java.io.InputStream;

/**
 * Other names for FileUtil.writeStream.
 */
public class StreamUtil {

    public static boolean writeStream(String path, InputStream in) {
        return FileUtil.writeStream(path, in);
    }

    public static boolean writeToFile(String path, InputStream in) {
        return FileUtil.writeStream(path, in);
    }
}
