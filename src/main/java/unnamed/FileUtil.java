package unnamed;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.InputStream;

public class FileUtil {

    /**
     * Copies the stream into the file at path, creating its folders, and closes the stream.
     * Returns false when the copy fails.
     */
    public static boolean writeStream(String path, InputStream in) {
        return FileIOUtils.writeFileFromIS(path, in);
    }
}
