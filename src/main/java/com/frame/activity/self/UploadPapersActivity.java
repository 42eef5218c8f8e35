/*
 * Lets the user supply a front and a back image under the "证件上传" title, uploads each one and
 * returns the two server URLs to the calling screen. URLs already known arrive as Intent extras
 * and replace the placeholder layouts. Tapping either side sets frontSide, asks for storage
 * permissions and opens a PhotoDialog. The camera or album result comes back through
 * onActivityResult and passes through processSelectedImage to uploadImage, whose callback uses
 * frontSide to pick which URL and preview to update. Confirm returns both URLs with RESULT_OK, but
 * only when neither URL is empty.
 */
package com.frame.activity.self;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.HttpUtil2;
import com.frame.httputils.ImageLoaderUtil;
import com.frame.httputils.OkHttpUtil2;
import com.frame.httputils.RequestBuilder;
import com.frame.view.dialog.PhotoDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import unnamed.StoragePaths;
import unnamed.ViewUtils;
import unnamed.PhotoUtil;
import unnamed.StreamUtil;
import unnamed.FileUtil2;
import unnamed.BitmapUtil;
import unnamed.MapUtil;
import unnamed.ObjectUtil;

public class UploadPapersActivity extends BaseTitleActivity {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivFront)
    ImageView ivFront;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.llFront)
    LinearLayout llFront;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;
    /**
     * Server URLs of the two images. They start from the Intent extras and are replaced by each
     * successful upload; both must be non-empty before tvConfirm can finish the screen.
     */
    private String frontUrl, backUrl;
    private PhotoDialog photoDialog;
    /**
     * Chooses the side that an upload response updates. It is read when the response arrives, not
     * when the upload starts, so the value at response time decides which side changes.
     */
    private boolean frontSide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_papers);
        initView();
    }

    /**
     * A side whose extra is non-empty hides its placeholder layout and shows its image view loaded
     * from the URL. A missing or empty extra leaves the placeholder visible.
     */
    private void initView() {
        setTitleText("证件上传");
        frontUrl = getIntent().getStringExtra("frontUrl");
        backUrl = getIntent().getStringExtra("backUrl");
        if (ObjectUtil.isNotEmpty(frontUrl)) {
            ImageLoaderUtil.loadImage(context, frontUrl, ivFront);
            llFront.setVisibility(View.GONE);
            ivFront.setVisibility(View.VISIBLE);
        }
        if (ObjectUtil.isNotEmpty(backUrl)) {
            llBack.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImage(context, backUrl, ivBack);
        }
    }

    /**
     * The placeholder and the image view of a side both start a new pick, so an image that is
     * already uploaded can be replaced by tapping it.
     */
    @OnClick({R.id.llFront, R.id.ivFront, R.id.llBack, R.id.ivBack, R.id.tvConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivFront:
            case R.id.llFront:
                frontSide = true;
                pickImage();
                break;
            case R.id.llBack:
            case R.id.ivBack:
                frontSide = false;
                pickImage();
                break;
            case R.id.tvConfirm:
                // Front is checked first, so when both URLs are missing only the front hint is
                // shown.
                if (ObjectUtil.isEmpty(frontUrl)) {
                    showTip(R.string.upload_front_hint);
                    return;
                } else if (ObjectUtil.isEmpty(backUrl)) {
                    showTip(R.string.upload_back_hint);
                    return;
                }
                Intent data = new Intent();
                data.putExtra("frontUrl", frontUrl);
                data.putExtra("backUrl", backUrl);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }


    /**
     * 从相册或相机中获取图片
     */
    private void pickImage() {
        // The dialog opens only from the permission callback. If permission is refused, nothing
        // further happens.
        requestPermissions(this::onPermissionResult, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void onPermissionResult(Object object) {
        boolean isGranted = (boolean) object;
        if (isGranted) {
            // Camera captures always target the same temp.jpg under the app directory, so each
            // capture overwrites the previous one.
            showPhotoDialog(ViewUtils.getFilePath("/temp/temp.jpg", StoragePaths.appDir));
        }
    }

    private void showPhotoDialog(String path) {
        // The dialog is created once and reused. An instance that is still showing is dismissed
        // before its save path is set and it is shown again.
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(context);
        }
        if (photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        //设置图片存储地址
        photoDialog.setSavePath(path);
        photoDialog.show();
    }

    /**
     * Exactly API level Q goes through a media scan and copyToTempAndUpload. Every other level,
     * newer ones included, uploads the path directly.
     */
    private void processSelectedImage(String path) {
        // Android 10 上先把图片复制到临时文件再上传
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            PhotoUtil.scanFile(path, object -> runUploadOnUiThread(path, object));
        } else {
            uploadImage(path);
        }
    }

    private void runUploadOnUiThread(String path, Object object) {
        // Moves the copy and upload onto the UI thread, because uploadImage shows loading and
        // changes views.
        runOnUiThread(() -> copyToTempAndUpload(path));
    }

    private void copyToTempAndUpload(String path) {
        // Only the first opened stream is written to temp_upload.jpg. An empty result skips the
        // upload and shows no message.
        List tempPhotos = PhotoUtil.loader.openStreams(FileUtil2.fromPath(path));
        if (ObjectUtil.isNotEmpty(tempPhotos)) {
            StreamUtil.writeToFile(StoragePaths.appDir + "/temp_upload.jpg", (InputStream) tempPhotos.get(0));
            uploadImage(StoragePaths.appDir + "/temp_upload.jpg");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // For this result the image is read from the dialog's save path, or from the fixed
                // temp path if the dialog no longer exists. For 5634 the path comes from the
                // returned Intent.
                case PhotoDialog.REQUEST_CAMERA: {
                    String path = photoDialog != null ? photoDialog.getSavePath()
                            : ViewUtils.getFilePath("/temp/temp.jpg", StoragePaths.appDir);
                    processSelectedImage(path);
                    break;
                }
                case PhotoDialog.REQUEST_ALBUM: {
                    String path = ViewUtils.getPathFromIntent(data);
                    // An album result that yields no usable path returns without uploading.
                    if (ObjectUtil.isEmpty(path)) {
                        return;
                    }
                    processSelectedImage(path);
                    break;
                }
            }
        }
    }

    private void uploadImage(String filePath) {
        showLoading();
        // The picked file is compressed into temp.jpg in the image cache directory. That
        // compressed copy is what gets posted, and it is also decoded later for the preview.
        String compressedPath = ViewUtils.compressImage(filePath, ViewUtils.imageCacheDir, "temp.jpg");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "hiapp/upload/images.htm";
        HashMap<String, Object> files = new HashMap<>();
        // The multipart body carries the compressed file under "file" and a fileType field set to
        // "images".
        files.put("file", new File(compressedPath));
        files.put("fileType", "images");
        postFile(requestObject, files, DataClass.class, new OkHttpUtil2.IRequestFileCallback() {
            @Override
            public void ProgressResponse(long curresnt, long total) {
            }

            @Override
            public <T> void ObjResponse(Boolean isSuccess, T object, IOException e) {
                dismissLoading();
                // Loading is dismissed whatever the outcome. When handleResponse rejects the
                // response, neither URL nor preview changes.
                if (HttpUtil2.handleResponse(context, isSuccess, object)) {
                    DataClass dc = (DataClass) object;
                    if (frontSide) {
                        // The new URL comes from the "data" key of the response. The preview shows
                        // the local compressed bitmap instead of reloading that URL.
                        frontUrl = MapUtil.getString(dc.object, "data");
                        llFront.setVisibility(View.GONE);
                        ivFront.setVisibility(View.VISIBLE);
                        ivFront.setImageBitmap(BitmapUtil.decodeFile(compressedPath));
                    } else {
                        backUrl = MapUtil.getString(dc.object, "data");
                        llBack.setVisibility(View.GONE);
                        ivBack.setVisibility(View.VISIBLE);
                        ivBack.setImageBitmap(BitmapUtil.decodeFile(compressedPath));
                    }
                }
            }
        });
    }
}
