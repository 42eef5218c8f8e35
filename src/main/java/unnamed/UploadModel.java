package unnamed;

/**
 * What an upload takes and gives: the request forms, the listener and the result.
 */
public class UploadModel {

    /** A file to upload with the signature from hiapp/tencent/uploadSign.htm. */
    public static class UploadParams {
        /** The upload signature. */
        public String key;
        public String filePath;
    }

    /** The same request as {@link UploadParams}, as the audio introduction screen fills it. */
    public static class UploadRequest {
        public String sign;
        public String filePath;
    }

    /** code 0 is success, with the stored file's id and url; otherwise message says why. */
    public static class UploadResult {
        public int code;
        public String message;
        public String fileId;
        public String url;
    }

    /** Called on the main thread. */
    public interface UploadListener {
        void onProgress(long uploadBytes, long totalBytes);

        void onResult(UploadResult result);
    }
}
