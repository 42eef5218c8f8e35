package unnamed;

import java.io.File;

/**
 * Receives the finished recording file.
 */
public interface RecordCallback {
    void onResult(File file);
}
