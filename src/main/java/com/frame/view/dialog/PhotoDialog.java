package com.frame.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.FileProvider;

import com.frame.R;

import java.io.File;

/**
 * Take a photo or pick one from the album, for the activity that opens the dialog. The result
 * comes back to that activity's onActivityResult: {@link #REQUEST_CAMERA} with the photo written
 * to the path set here (read it back with getPhotoPath), {@link #REQUEST_ALBUM} with the picked
 * image's Uri as the Intent's data. startCrop then crops an image into a file, answering
 * {@link #REQUEST_CROP}.
 */
public class PhotoDialog extends Dialog {
    public static final int REQUEST_CAMERA = 5633;
    public static final int REQUEST_ALBUM = 5634;
    public static final int REQUEST_CROP = 5635;

    private final Activity activity;
    private String photoPath;

    public PhotoDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimationBottomInOut);
        findViewById(R.id.tvPhotoCamera).setOnClickListener(view -> takePhoto());
        findViewById(R.id.tvPhotoAlbum).setOnClickListener(view -> pickFromAlbum());
        findViewById(R.id.tvPhotoCancel).setOnClickListener(view -> dismiss());
    }

    /** The file the camera writes the photo to. */
    public void setPhotoPath(String path) {
        this.photoPath = path;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setImagePath(String path) {
        setPhotoPath(path);
    }

    public String getImagePath() {
        return getPhotoPath();
    }

    public void setSavePath(String path) {
        setPhotoPath(path);
    }

    public String getSavePath() {
        return getPhotoPath();
    }

    private void takePhoto() {
        File file = new File(photoPath);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        dismiss();
    }

    /**
     * The content Uri under which the manifest's FileProvider hands a file under StoragePaths' root to
     * another app; from Android 7 an Intent that carries a file Uri out of the app throws.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
        dismiss();
    }

    /** Crops the image at source into output, square; the activity gets {@link #REQUEST_CROP}. */
    public static void startCrop(Context context, Uri source, Uri output) {
        startCrop(context, source, output, 1, 1);
    }

    /** Crops with the width to height ratio aspectX : aspectY. */
    public static void startCrop(Context context, Uri source, Uri output, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
    }

    public static void cropImage(Context context, Uri source, Uri output) {
        startCrop(context, source, output);
    }
}
