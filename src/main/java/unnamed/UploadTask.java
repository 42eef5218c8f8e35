package unnamed;

/**
 * The upload request, result and listener as the recording screen names them.
 */
public class UploadTask {

    public static class UploadParams {
        /** The upload signature. */
        public String folder;
        public String path;
    }

    public static class UploadResult extends UploadModel.UploadResult {
    }

    /** Called on the main thread. */
    public interface UploadListener {
        void onUploadProgress(long uploadBytes, long totalBytes);

        void onUploadResult(UploadResult result);
    }
}
