/*
 * Collects a student's profile (avatar, nickname, country and study purposes) and posts it to the
 * server. Country and purpose values come from pickers launched with request codes 1005 and 1006.
 * Those pickers are fed by a dictionary request whose lists are cached in countryInfos and
 * studyPurposes. onActivityResult copies each picked item's name into the view text and its id
 * into the view tag, and onClick reads both at submit time. The avatar goes through the photo
 * dialog, a crop into avatarFile, then uploadAvatar, whose returned URL is kept in avatarUrl for
 * the submit. Leaving by the title bar or the back key reopens GroupActivity on "tab1".
 */
package com.frame.activity.self;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.CountryChooseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.CompareInfo;
import com.frame.httputils.HttpUtil2;
import com.frame.httputils.OkHttpUtil2;
import com.frame.httputils.RequestBuilder;
import com.frame.view.dialog.PhotoDialog;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUiHelper;
import unnamed.ActivityNavigator;
import unnamed.AvatarHelper;
import unnamed.BitmapUtil;
import unnamed.CollectionUtils;
import unnamed.FileUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.StoragePaths;
import unnamed.ViewUtils;

/**
 * description 完善资料
 */
public class PersonInfoActivity extends BaseTitleActivity {

    @BindView(R.id.etNickName)
    EditText etNickName;
    @BindView(R.id.tvComeFrom)
    TextView tvComeFrom;
    @BindView(R.id.tvStudyPurpose)
    TextView tvStudyPurpose;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;

    /**
     * Crop target: onActivityResult passes its Uri as the crop output and then reads the file back
     * for upload; its path is set once in initViews.
     */
    private File avatarFile;
    @BindView(R.id.ivPersonHead)
    ImageView ivPersonHead;
    private int lastDictType = -1;
    /**
     * Server URL of the uploaded avatar; it stays empty until an upload succeeds, so a submit
     * without a new photo sends an empty profilePicture.
     */
    private String avatarUrl = "";

    /**
     * Dictionary rows cached for the pickers; loadDictionary fills them, and launchPickerIfEmpty
     * sends a whole list in the picker intent under "list".
     */
    private ArrayList<LinkedTreeMap<String, Object>> countryInfos = new ArrayList<>();
    private ArrayList<LinkedTreeMap<String, Object>> studyPurposes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        initViews();

    }

    private void initViews() {
        // Fixed path under StoragePaths.baseDir, so each crop overwrites the previous temp avatar.
        avatarFile = new File(ViewUtils.getFilePath("/temp/temp_avatar.jpg", StoragePaths.baseDir));

        // The left title button does the same as the back key: it opens GroupActivity on its first
        // tab and closes this screen.
        titleBar.getLeftBar().setOnClickListener(v -> {
            GroupActivity.Companion.start(activity, "tab1");
            finish();
        });

    }

    @Override
    public void onBackPressed() {
        GroupActivity.Companion.start(activity, "tab1");
        super.onBackPressed();
    }

    /**
     * Opens the picker at once when its list is cached. Otherwise it fetches the dictionary,
     * appends both lists and retries, and shows a no-data toast if the retry still finds nothing
     * to open.
     */
    private void loadDictionary(int loadType) {
        if (launchPickerIfEmpty(loadType)) return;
        request("hiapp/loadStudentDic.htm", null, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                DataClass dataClass = (DataClass) o;
                LinkedTreeMap data = (LinkedTreeMap) JsonUtils.getMap(dataClass.object, "data");
                // Both lists are filled from one response, so a later tap on the other field can
                // open its picker without a new request.
                countryInfos.addAll((Collection) JsonUtils.getList(data, "countryInfos"));
                studyPurposes.addAll((Collection) JsonUtils.getList(data, "teachingMaterialType"));
                if (!launchPickerIfEmpty(loadType)) {
                    PersonInfoActivity.this.showToast(ViewUtils.getString(PersonInfoActivity.this.activity, R.string.no_data));
                }
            }
        });
    }

    // Opens the picker whose list is already loaded; returns false when nothing could be opened.
    private boolean launchPickerIfEmpty(int loadType) {
        // Only loadType 1 can reach the country branch. Any other type, and a type-1 call whose
        // country list is empty, falls to the study-purpose check, so loadType 2 with
        // studyPurposes loaded goes straight to request 1006.
        if (loadType == 1 && CollectionUtils.isNotEmpty(countryInfos)) {
            ActivityNavigator.startForResult(activity, new Intent(activity, CountryChooseActivity.class).putExtra("list", countryInfos), 1005);
            return true;
        } else if (CollectionUtils.isNotEmpty(studyPurposes)) {
            ActivityNavigator.startForResult(activity, new Intent(activity, StudyPurposeActivity.class).putExtra("list", studyPurposes), 1006);
            return true;
        }
        return false;
    }


    /**
     * No ids are listed here; PersonInfoActivity_ViewBinding wires the avatar, country, purpose
     * and submit views and routes each click to this method.
     */
    @OnClick()
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvSubmit: {
                // The checks stop the submit at the first empty field, in the order nickname,
                // country, purpose; the matching hint string is handed to
                // AppUiHelper.isEmptyInput.
                if (AppUiHelper.isEmptyInput(etNickName, ViewUtils.getString(activity, R.string.nick_name_hint)))
                    return;
                if (AppUiHelper.isEmptyInput(tvComeFrom, ViewUtils.getString(activity, R.string.come_from_hint)))
                    return;
                if (AppUiHelper.isEmptyInput(tvStudyPurpose, ViewUtils.getString(activity, R.string.study_purpose_hint)))
                    return;

                Map<String, Object> parms = new HashMap<>();
                parms.put("profilePicture", avatarUrl);
                parms.put("nickname", etNickName.getText().toString());
                // The tag holds the id stored when the country picker returned, not the displayed
                // name.
                parms.put("fromCountry", tvComeFrom.getTag().toString());
                String purpose = (String) CollectionUtils.valueOrDefault(tvStudyPurpose.getTag().toString(), "");
                // Purpose ids are sent as a list split on commas: a tag of "3,7" becomes ["3",
                // "7"], and a tag with no comma gives a one-element list.
                parms.put("learningPurpose", Arrays.asList(purpose.split(",")));

                submitProfile(parms);

                break;
            }
            case R.id.tvComeFrom:
                loadDictionary(1);
                break;
            case R.id.tvStudyPurpose:
                loadDictionary(2);
                break;
            case R.id.ivPersonHead:
                // The photo dialog opens only when the callback reports both storage permissions
                // granted; a refusal does nothing.
                checkPermissions(granted -> {
                    if ((Boolean) granted) {
                        // This is the same temp path that onActivityResult falls back to for a
                        // camera result when photoDialog is null.
                        showPhotoDialog(ViewUtils.getFilePath("/temp/temp.jpg", StoragePaths.baseDir));
                    }
                }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            default:
                break;
        }

    }

    private void submitProfile(Map<String, Object> parms) {
        parms.put("ENCRYPT_TYPE", "AES");
        // On success the server's message is shown and the screen closes. GroupActivity is
        // reopened on "tab1" unless the launching intent's "from" extra is already "tab1".
        postRequest("hiapp/user/improveStudentV213.htm", parms, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                DataClass dataClass = (DataClass) o;
                PersonInfoActivity.this.showToast(JsonUtils.getString(dataClass.object, "message"));
                PersonInfoActivity.this.finish();
                if (!"tab1".equals(PersonInfoActivity.this.getIntent().getStringExtra("from"))) {
                    GroupActivity.Companion.start(PersonInfoActivity.this.activity, "tab1");
                }
            }
        });
    }

    private PhotoDialog photoDialog;

    private void showPhotoDialog(String path) {

        // A single dialog is created lazily and reused; an open one is dismissed, then shown again
        // with the new path, which onActivityResult later reads through getImagePath.
        if (photoDialog == null)
            photoDialog = new PhotoDialog(activity);

        if (photoDialog.isShowing())
            photoDialog.dismiss();

        photoDialog.setImagePath(path);
        photoDialog.show();


    }

    /**
     * Compresses the image into temp.jpg and uploads it as the "file" part with fileType "images".
     * On success it stores the returned "data" string in avatarUrl and shows the compressed file
     * as a round bitmap in ivPersonHead.
     */
    private void uploadAvatar(String path) {
        showLoading();
        String filePath = ViewUtils.compressImage(path, ViewUtils.count, "temp.jpg");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "hiapp/upload/images.htm";

        HashMap<String, Object> parms = new HashMap<>();
        File file = new File(filePath);
        parms.put("file", file);
        parms.put("fileType", "images");
        uploadFile(requestObject, parms, DataClass.class, new OkHttpUtil2.IRequestFileCallback() {
            @Override
            public <T> void ObjResponse(Boolean isSuccess, T response, IOException e) {
                // The loader is hidden before the result is checked, so it closes on failure as
                // well as on success.
                hideLoading();
                if (HttpUtil2.handleResponse(activity, isSuccess, response)) {
                    DataClass data = (DataClass) response;
                    avatarUrl = JsonUtils.getString(data.object, "data");
                    ivPersonHead.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapUtil.decodeFile(filePath)));
                }
            }

            @Override
            public void ProgressResponse(long progress, long length) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoDialog.REQUEST_CAMERA:
                    // photoDialog is null if no dialog was created in this activity instance; the
                    // fallback is the same temp path showPhotoDialog passes.
                    String imagePath = photoDialog != null ? photoDialog.getImagePath() :
                            ViewUtils.getFilePath("/temp/temp.jpg", StoragePaths.baseDir);
                    // Camera and album results both go to the crop step, which writes its output
                    // into avatarFile.
                    PhotoDialog.cropImage(activity, PhotoDialog.getUriForFile(activity, new File(imagePath)), Uri.fromFile(avatarFile));
                    break;
                case PhotoDialog.REQUEST_ALBUM:
                    Uri imageUri = data.getData();
                    PhotoDialog.cropImage(activity, imageUri, Uri.fromFile(avatarFile));
                    break;
                case PhotoDialog.REQUEST_CROP:
                    // If cropping left no file, nothing is uploaded.
                    if (avatarFile.exists()) {
                        // On Android 10 (API 29) and later the cropped file goes through
                        // AvatarHelper.compressImage, whose callback leads to
                        // copyAndUploadTempAvatar; older versions upload the cropped file
                        // directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AvatarHelper.compressImage(avatarFile.getPath(), o -> onTempAvatarReady(o));
                        } else {
                            uploadAvatar(avatarFile.getPath());
                        }
                    }
                    break;
                case 1004:
                    // Request 1004 sets avatarUrl straight from the "otherUrl" extra, without any
                    // upload.
                    if (data != null) {
                        avatarUrl = data.getStringExtra("otherUrl");
                    }
                    break;
                case 1005:
                    if (data != null) {
                        // The picker returns a CompareInfo under "item"; its name is shown, and
                        // its id is kept as the tag that onClick sends.
                        CompareInfo bean = (CompareInfo) data.getSerializableExtra("item");
                        tvComeFrom.setText(bean.name);
                        tvComeFrom.setTag(bean.id);
                    }
                    break;
                case 1006:
                    if (data != null) {
                        CompareInfo bean = (CompareInfo) data.getSerializableExtra("item");
                        tvStudyPurpose.setText(bean.name);
                        tvStudyPurpose.setTag(bean.id);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void onTempAvatarReady(Object o) {
        // Moves the work to the UI thread, since uploadAvatar shows a loader and later updates
        // ivPersonHead.
        runOnUiThread(() -> copyAndUploadTempAvatar());
    }

    private void copyAndUploadTempAvatar() {
        // Reads "temp_avatar.jpg" through AvatarHelper.assetLoader, writes the first stream to
        // baseDir/temp.jpg and uploads that file; an empty result skips the upload.
        List list = AvatarHelper.assetLoader.loadAssets("temp_avatar.jpg");
        if (CollectionUtils.isNotEmpty(list)) {
            FileUtil.writeStream(StoragePaths.baseDir + "/temp.jpg", (InputStream) list.get(0));
            uploadAvatar(StoragePaths.baseDir + "/temp.jpg");
        }
    }

}
