package unnamed;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;

public class FileUtil2 {

    /**
     * Deletes the directory at path with all it holds; a missing directory is left alone.
     */
    public static boolean deleteDir(String path) {
        return FileUtils.delete(path);
    }

    /**
     * The bytes of the file at path, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        return FileIOUtils.readFile2BytesByStream(path);
    }

    public static File fromPath(String path) {
        return new File(path);
    }
}
