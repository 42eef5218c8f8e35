package unnamed;

import android.content.Context;

/**
 * The uploader under the name the audio introduction screen uses, which fills an
 * {@link UploadModel.UploadRequest}.
 */
public class VodUploader extends Uploader {

    public VodUploader(Context context, String customKey) {
        super(context, customKey);
    }

    public void upload(UploadModel.UploadRequest request) {
        upload(request.sign, request.filePath);
    }
}
