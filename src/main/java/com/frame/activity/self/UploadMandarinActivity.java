/*
 * Lets the user choose or capture a certificate photo, uploads it, and returns the server's URL to
 * the caller as "mandarinUrl". A tap on the placeholder or preview asks for storage permissions,
 * then opens PhotoDialog on a temp path. The picked or captured file arrives in onActivityResult,
 * which passes its path to prepareUpload. On API 29 the file goes through MediaUtil and is copied
 * to temp_upload.jpg first; on other levels it is uploaded directly. imageUrl is the shared state:
 * it is seeded from the "url" extra, replaced after each successful upload, and checked before
 * confirming.
 */
package com.frame.activity.self;

import android.Manifest;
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

import unnamed.BitmapUtil;
import unnamed.CollectionUtils;
import unnamed.FileUtil2;
import unnamed.JsonUtils;
import unnamed.MediaUtil;
import unnamed.StoragePaths;
import unnamed.StreamUtil;
import unnamed.ViewUtils;

/**
 * description: 上传普通话证书
 */
public class UploadMandarinActivity extends BaseTitleActivity {

    @BindView(R.id.llMandarin)
    LinearLayout llMandarin;
    @BindView(R.id.ivMandarin)
    ImageView ivMandarin;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    private PhotoDialog photoDialog;//拍照或跳转本地文件选择dialog

    /**
     * Holds the server URL of the uploaded image, not a local path. While it is empty, confirm
     * refuses to finish.
     */
    private String imageUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandarin);
        initViews();
    }

    private void initViews() {
        setTitleText("普通话上传证书");

        // When the caller passes a "url", that image is loaded into the preview and the
        // placeholder is hidden; otherwise the layout's default visibility stays.
        imageUrl = getIntent().getStringExtra("url");
        if(CollectionUtils.notEmpty(imageUrl)){
            ImageLoaderUtil.loadImage(context,imageUrl,ivMandarin);

            llMandarin.setVisibility(View.GONE);
            ivMandarin.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.llMandarin,R.id.ivMandarin,R.id.tvConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both the placeholder and the preview open the picker, so tapping the preview
            // replaces the current image.
            case R.id.ivMandarin:
            case R.id.llMandarin:
                checkPermissions(this::handlePermission,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case R.id.tvConfirm:
                // Confirm is blocked until an upload has succeeded or a "url" was passed in.
                if (CollectionUtils.isEmpty(imageUrl)) {
                    showMessage(R.string.upload_mandarin_hint);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("mandarinUrl", imageUrl);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void handlePermission(Object granted) {
        // The dialog opens only when granted is true; a refusal does nothing.
        if ((boolean) granted) {
            showPhotoDialog(ViewUtils.buildPath("/temp/temp.jpg", StoragePaths.ROOT_DIR));
        }
    }

    /**
     * 弹出照片dialog
     */
    private void showPhotoDialog(String path) {
        // The dialog is created once and reused. An open one is dismissed before its path is reset
        // and it is shown again.
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(context);
        }
        if (photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        photoDialog.setPhotoPath(path);
        photoDialog.show();
    }

    /** *******************************************************************************
     *
     *  图片上传操作  :　API 29 上先经 MediaUtil 处理再上传
     *
     *  *******************************************************************************/
    private void prepareUpload(String path) {
        // This is an equality test, so only API 29 takes the MediaUtil path; both lower and higher
        // levels upload directly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // The callback's state argument is passed on to onCopyResult, which ignores it and
            // uses only path.
            MediaUtil.pick(path,state ->{
                onCopyResult(path,state);
            });
        } else {
            uploadImage(path);
        }
    }

    private void onCopyResult(String path, Object state){
        // Moves copyAndUpload, and the view changes that follow from it, onto the UI thread,
        // whatever thread MediaUtil calls back on.
        runOnUiThread(() ->{
            copyAndUpload(path);
        });
    }

    private void copyAndUpload(String source){
        // The source file's bytes go to MediaUtil.Companion.pick. An empty result ends the upload
        // silently, with no message to the user.
        List streams = MediaUtil.Companion.pick(FileUtil2.readBytes(source));
        if(!CollectionUtils.notEmpty(streams)){
            return;
        }else{
            // Only the first stream is used. It is written to the same fixed file on every call,
            // overwriting any earlier copy.
            StreamUtil.writeStream(StoragePaths.ROOT_DIR + "/temp_upload.jpg",(InputStream) streams.get(0));
            uploadImage(StoragePaths.ROOT_DIR + "/temp_upload.jpg");
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        // The matching hideLoading is the first step of ObjResponse, so the spinner stops whenever
        // a response arrives, whether it succeeded or failed.
        showLoading();
        // The file sent and previewed is the copy compressImage writes from path into DEFAULT_DIR as
        // "temp.jpg". It is final so the callback decodes the same file.
        final String filePath = ViewUtils.compressImage(path,ViewUtils.DEFAULT_DIR,"temp.jpg");
        RequestBuilder.RequestObject ro = new RequestBuilder.RequestObject();
        // Posts the file together with "fileType" = "images" to this endpoint.
        ro.method = "hiapp/upload/images.htm";
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", new File(filePath));//使用返回的图片地址初始化文件
        params.put("fileType", "images");
        postRequest(ro, params, DataClass.class, new OkHttpUtil2.IRequestFileCallback() {
            @Override
            public <T> void ObjResponse(Boolean isError, T obj, IOException e) {
                hideLoading();
                // handleResponse decides success; on failure imageUrl and both views keep their
                // previous state.
                if (HttpUtil2.handleResponse(context, isError, obj)) {
                    DataClass dc = (DataClass) obj;
                    // The "data" entry of the response object becomes the URL returned on confirm.
                    imageUrl = JsonUtils.getString(dc.object, "data");
                    llMandarin.setVisibility(View.GONE);
                    ivMandarin.setVisibility(View.VISIBLE);
                    // The preview is decoded from the local compressed file, not downloaded from
                    // the returned URL.
                    ivMandarin.setImageBitmap(BitmapUtil.decodeFile(filePath));
                }
            }

            @Override
            public void ProgressResponse(long writeSize, long totalSize) {
            }
        });
    }

    //--------------------------------------------------------------------------------------------------
    //  选择图片后回调
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous image stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoDialog.REQUEST_ALBUM: // 从相册选取
                    // An album result with no resolvable path is dropped without a message.
                    String path = ViewUtils.getPathFromIntent(data);
                    if (!CollectionUtils.isEmpty(path)) {
                        prepareUpload(path);
                    }
                    break;
                // 5633 is a camera capture. The image is read from the path that showPhotoDialog
                // set on photoDialog, or from the same default path if the dialog is gone.
                case PhotoDialog.REQUEST_CAMERA: // 拍照
                    prepareUpload(photoDialog != null ? photoDialog.getPhotoPath()
                            : ViewUtils.buildPath("/temp/temp.jpg", StoragePaths.ROOT_DIR));
                    break;
                default:
                    break;
            }
        }
    }
}
