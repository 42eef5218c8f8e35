/*
 * Android screen that loads the signed-in user's profile from the server, shows it in editable
 * fields, and posts the edited profile back. onCreate calls initView, which picks teacher or
 * student mode and starts loadAccountInfo; the response fills both the views and the state fields.
 * Taps go through onClick, and the picker screens it opens report back through onActivityResult,
 * matched by request code. The avatar goes permission check, PhotoDialog, camera or album, crop,
 * an extra copy step on API 29 and above, then uploadHeadImage, which sets the headUrl that
 * saveAccount later sends. Teacher mode decides which rows are shown and which fields are checked
 * and sent.
 */
package com.frame.activity.self;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.CountryChooseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.base.BindMobileActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.CompareInfo;
import com.frame.httputils.HttpUtil2;
import com.frame.httputils.ImageLoaderUtil;
import com.frame.httputils.OkHttpUtil2;
import com.frame.httputils.RequestBuilder;
import com.frame.view.dialog.PhotoDialog;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StoragePaths;
import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.MediaUtil;
import unnamed.MediaUtils;
import unnamed.AppUiHelper;
import unnamed.ActivityNavigator;
import unnamed.DensityUtil;
import unnamed.IoUtils;
import unnamed.BitmapUtil;
import unnamed.CollectionUtils;

/**
 * The state fields below are written by the account load and by the result callbacks, and read
 * back when the submit tap builds the request body.
 */
public class MyAccountActivity extends BaseTitleActivity {
    @BindView(R.id.ivAccountHead)
    ImageView ivAccountHead;
    @BindView(R.id.etAccountName)
    EditText etAccountName;
    @BindView(R.id.etNickName)
    EditText etNickName;
    @BindView(R.id.etRealName)
    EditText etRealName;
    @BindView(R.id.tvMobile)
    TextView tvMobile;
    @BindView(R.id.tvMale)
    TextView tvMale;
    @BindView(R.id.tvFemale)
    TextView tvFemale;
    @BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.tvComeFrom)
    TextView tvComeFrom;
    @BindView(R.id.tvStudyPurpose)
    TextView tvStudyPurpose;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.etIntroduction)
    EditText etIntroduction;
    @BindView(R.id.etMotto)
    EditText etMotto;
    @BindView(R.id.tvGoodAtMark)
    TextView tvGoodAtMark;
    @BindView(R.id.tvAudioIntro)
    TextView tvAudioIntro;
    @BindView(R.id.llComeFrom)
    LinearLayout llComeFrom;
    @BindView(R.id.llStudyPurpose)
    LinearLayout llStudyPurpose;
    private PhotoDialog photoDialog;
    /**
     * Holds the "data" map of the account response once it arrives; the audio intro tap reads
     * introAudioFileId from this map rather than from the introAudioFileId field.
     */
    private LinkedTreeMap<String, Object> accountInfo;
    /**
     * -1 means no choice yet and blocks submit; the taps set 1 for male and 0 for female, and a
     * loaded value other than 0 or 1 marks neither option but still passes the submit check.
     */
    private int gender = -1;
    /**
     * Avatar URL sent as profilePicture; the account load sets it, and an avatar upload or a
     * request 1004 result replaces it.
     */
    private String headUrl = "";
    /**
     * Target of every crop; the crop result is acted on only if this file exists.
     */
    private File tempAvatarFile;
    /**
     * Dictionary caches filled by loadStudentDic; while the needed list is non-empty, a tap opens
     * the chooser without a new request.
     */
    private ArrayList<LinkedTreeMap<String, Object>> countryList = new ArrayList<>();
    private ArrayList<LinkedTreeMap<String, Object>> materialTypeList = new ArrayList<>();
    /**
     * Study purpose ids; the 1006 result replaces them all, and the submit check needs at least
     * one for students.
     */
    private ArrayList<String> studyPurposes = new ArrayList<>();
    private boolean isTeacher = false;
    private ArrayList<Map<String, Object>> labelList = new ArrayList<>();
    /**
     * Set only from the 1007 result; it is sent together with introAudioFileId, and only while
     * that id is non-empty.
     */
    private String introAudioUrl = "";
    private String introAudioFileId = "";
    /**
     * Whether this list is empty decides which AppUiHelper label routine the tag row tap calls.
     */
    private List<LinkedTreeMap<String, Object>> selectedLabels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initView();
    }

    private void initView() {
        setTitleResource(R.string.my_account);
        // Crop output path under StoragePaths.rootDir, resolved once here so every crop writes to
        // the same file.
        tempAvatarFile = new File(ViewUtils.getTempPath("/temp/temp_avatar.jpg", StoragePaths.rootDir));
        // Only the exact extra "TEACHER" selects teacher mode; a missing or different value means
        // student, and calling equals on the constant avoids a null dereference.
        isTeacher = "TEACHER".equals(getIntent().getStringExtra("type"));
        // Country and study purpose apply only to students, so teachers never see these rows.
        if (isTeacher) {
            llComeFrom.setVisibility(View.GONE);
            llStudyPurpose.setVisibility(View.GONE);
        }
        loadAccountInfo();
    }

    /**
     * GETs the account and, on success, copies each field into its view; the teacher-only rows are
     * made visible only after this response, so they depend on it.
     */
    private void loadAccountInfo() {
        get("hiapp/user/myAccountV213.htm", null, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object object) {
                onAccountLoaded((DataClass) object);
            }

            void onAccountLoaded(DataClass response) {
                accountInfo = (LinkedTreeMap) JsonUtils.getMap(response.object, "data");
                ViewUtils.setText(etAccountName, JsonUtils.getString(accountInfo, "userName"));
                // Once the server has a user name the field is locked, so the name can only be
                // typed while it is still empty.
                if (CollectionUtils.isNotEmpty(JsonUtils.getString(accountInfo, "userName"))) {
                    etAccountName.setEnabled(false);
                }
                ViewUtils.setText(etNickName, JsonUtils.getString(accountInfo, "nickname"));
                ViewUtils.setText(etRealName, JsonUtils.getString(accountInfo, "realName"));
                // The real name is editable only when changeRealName is exactly "YES"; a missing
                // or other value disables it.
                etRealName.setEnabled("YES".equals(JsonUtils.getString(accountInfo, "changeRealName")));
                ViewUtils.setText(tvMobile, JsonUtils.getString(accountInfo, "mobile"));

                headUrl = JsonUtils.getString(accountInfo, "profilePicture");
                if (isTeacher) {
                    // Teacher heads use the same 95:132 ratio that the crop uses; a height of 264
                    // px gives 264 * 95 / 132 = 190 px width, and multiplying before dividing
                    // keeps the integer result exact here.
                    ivAccountHead.getLayoutParams().width = ivAccountHead.getLayoutParams().height * 95 / 132;
                    ImageLoaderUtil.loadImage(context, headUrl, ivAccountHead, R.drawable.ic_default_teacher_head);
                } else {
                    ImageLoaderUtil.loadCircleCropPic(context, headUrl, ivAccountHead, R.drawable.head_default);
                }

                LinkedTreeMap countryInfo = (LinkedTreeMap) JsonUtils.getMap(accountInfo, "countryInfo");
                // The text is only for display; the tag holds the code that submit sends, and the
                // 1005 result updates both.
                tvComeFrom.setText(JsonUtils.getString(countryInfo, "countryCode"));
                tvComeFrom.setTag(JsonUtils.getString(countryInfo, "countryCode"));
                // addAll appends to what the list already holds rather than replacing it.
                studyPurposes.addAll((Collection) JsonUtils.getList(accountInfo, "learningPurpose"));
                gender = JsonUtils.getInt(accountInfo, "gender");
                int maleImg, femaleImg;
                // Works like a radio pair: 1 marks male, 0 marks female, anything else leaves both
                // unmarked.
                if (gender == 1) {
                    maleImg = R.drawable.single_choosed;
                } else {
                    maleImg = R.drawable.single_unchoose;
                }
                if (gender == 0) {
                    femaleImg = R.drawable.single_choosed;
                } else {
                    femaleImg = R.drawable.single_unchoose;
                }
                ViewUtils.setDrawable(tvMale, maleImg, 18, 18, DensityUtil.dpToPx(3.0F));
                ViewUtils.setDrawable(tvFemale, femaleImg, 18, 18, DensityUtil.dpToPx(3.0F));
                ViewUtils.setText(tvBirthday, JsonUtils.getString(accountInfo, "birthday"));
                tvBirthday.setTag(JsonUtils.getString(accountInfo, "birthday"));
                ViewUtils.setText(etEmail, JsonUtils.getString(accountInfo, "mail"));
                ViewUtils.setText(etIntroduction, JsonUtils.getString(accountInfo, "introduction"));
                if (isTeacher) {
                    ViewUtils.setText(etMotto, JsonUtils.getString(accountInfo, "motto"));
                    labelList.addAll((Collection) JsonUtils.getList(accountInfo, "labelInfoList"));
                    introAudioFileId = JsonUtils.getString(accountInfo, "introAudioFileId");
                    boolean canEdit = "YES".equals(JsonUtils.getString(accountInfo, "editLabel"));
                    String labels = "";
                    // Each name gets a leading comma and the first character is cut off
                    // afterwards: ["A","B"] gives ",A,B" and then "A,B"; an empty list leaves ""
                    // and skips the cut.
                    for (int i = 0; i < labelList.size(); i++) {
                        labels += "," + JsonUtils.getString(labelList.get(i), "labelName");
                    }
                    if (CollectionUtils.isNotEmpty(labels)) {
                        labels = labels.substring(1);
                    }
                    // When editLabel is not "YES" the row shows the in-review text, turns grey and
                    // ignores taps, so the labels cannot be changed.
                    tvGoodAtMark.setText(canEdit ? labels : ViewUtils.getString(context, R.string.in_review));
                    tvGoodAtMark.setEnabled(canEdit);
                    tvGoodAtMark.setTextColor(ViewUtils.getColor(canEdit ? R.color.color_3 : R.color.color_9));

                    // Only a non-empty file id switches the label to the uploaded text; otherwise
                    // the layout's own text stays.
                    if (CollectionUtils.isNotEmpty(introAudioFileId)) {
                        tvAudioIntro.setText(ViewUtils.getString(context, R.string.uploaded));
                    }
                }
                ViewUtils.setVisible(findViewById(R.id.llMotto), isTeacher);
                ViewUtils.setVisible(findViewById(R.id.llGoodAtMark), isTeacher);
                ViewUtils.setVisible(findViewById(R.id.llAudioIntro), isTeacher);
            }
        });
    }

    /**
     * type 1 opens the country chooser and type 2 the study purpose chooser. If the cached list is
     * empty, both dictionaries are fetched and appended, and the chooser is tried again; if it is
     * still empty, a no-data toast is shown.
     */
    private void loadStudentDic(int type, ArrayList studyPurposeList) {
        if (openChooserIfEmpty(type, studyPurposeList)) {
            return;
        }

        get("hiapp/loadStudentDic.htm", null, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object object) {
                onDictLoaded((DataClass) object);
            }

            void onDictLoaded(DataClass response) {
                LinkedTreeMap data = (LinkedTreeMap) JsonUtils.getMap(response.object, "data");
                countryList.addAll((Collection) JsonUtils.getList(data, "countryInfos"));
                materialTypeList.addAll((Collection) JsonUtils.getList(data, "teachingMaterialType"));

                if (!openChooserIfEmpty(type, studyPurposeList)) {
                    showToast(ViewUtils.getString(context, R.string.no_data));
                }
            }
        });
    }

    /**
     * Returns true only when it started a chooser, which happens only when the list for this type
     * is non-empty; any other type returns false. Request codes 1005 and 1006 match the branches
     * in onActivityResult.
     */
    private boolean openChooserIfEmpty(int type, ArrayList studyPurposeList) {
        if (type == 1 && CollectionUtils.isNotEmpty(countryList)) {
            ActivityNavigator.startForResult(context, new Intent(context, CountryChooseActivity.class)
                    .putExtra("chooseType", "chooseCountry").putExtra("list", countryList), 1005);
            return true;
        }
        if (type == 2 && CollectionUtils.isNotEmpty(materialTypeList)) {
            ActivityNavigator.startForResult(context, new Intent(context, StudyPurposeActivity.class)
                    .putExtra("list", materialTypeList).putExtra("choosedList", studyPurposeList), 1006);
            return true;
        }
        return false;
    }

    /**
     * Dispatches every bound tap by view id; the submit branch returns early on the first failed
     * check.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAccountHead:
                // Storage permissions are requested first; the result is passed to
                // handleCameraPermission, which opens the photo dialog only if permission was
                // granted.
                checkPermissions(rs -> handleCameraPermission(rs),
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
            case R.id.tvBirthday:
                // Calendar.MONTH counts from zero, so +1 gives the month number: index 4 becomes
                // 5. Years run from 100 years back to the current year.
                Calendar calendar = Calendar.getInstance();
                HashMap<String, Integer> params = new HashMap<>();
                params.put("minYear", calendar.get(Calendar.YEAR) - 100);
                params.put("maxYear", calendar.get(Calendar.YEAR));
                params.put("minMonth", calendar.get(Calendar.MONTH) + 1);
                params.put("minDay", calendar.get(Calendar.DAY_OF_MONTH));
                ViewUtils.showDatePicker(context, params, tvBirthday);
                break;
            case R.id.tvMale:
                // The gender value and both drawables are changed together so the marks always
                // match what will be sent.
                gender = 1;
                ViewUtils.setDrawable(tvMale, R.drawable.single_choosed, 18, 18, DensityUtil.dpToPx(3.0F));
                ViewUtils.setDrawable(tvFemale, R.drawable.single_unchoose, 18, 18, DensityUtil.dpToPx(3.0F));
                break;
            case R.id.tvFemale:
                gender = 0;
                ViewUtils.setDrawable(tvMale, R.drawable.single_unchoose, 18, 18, DensityUtil.dpToPx(3.0F));
                ViewUtils.setDrawable(tvFemale, R.drawable.single_choosed, 18, 18, DensityUtil.dpToPx(3.0F));
                break;
            case R.id.tvComeFrom:
                // The country chooser gets no preselected list; only the study purpose chooser
                // receives the current selections.
                loadStudentDic(1, null);
                break;
            case R.id.tvStudyPurpose:
                loadStudentDic(2, studyPurposes);
                break;
            case R.id.tvMobile:
                // Request code 5636; its result writes the new number back into tvMobile, which
                // submit sends as mobile.
                ActivityNavigator.startForResult(context, new Intent(context, BindMobileActivity.class)
                        .putExtra("mobile", tvMobile.getText().toString()), 5636);
                break;
            case R.id.tvAudioIntro:
                // Passes the id from the loaded account map, so an id returned earlier by 1007 in
                // this session is not passed here.
                ActivityNavigator.startForResult(context, new Intent(context, AudioIntroActivity.class)
                        .putExtra("introAudioFileId",
                                JsonUtils.getString(accountInfo, "introAudioFileId")), 1007);
                break;
            case R.id.tvGoodAtMark:
                // Both branches receive the same lists and tvGoodAtMark; only whether
                // selectedLabels is empty picks the routine.
                if (CollectionUtils.isEmpty(selectedLabels)) {
                    AppUiHelper.loadLabels(context, selectedLabels, labelList, tvGoodAtMark);
                } else {
                    AppUiHelper.showLabelDialog(context, selectedLabels, labelList, tvGoodAtMark);
                }
                break;
            case R.id.tvSubmit:
                // Checks run in order: nickname, then for students the country and study purposes,
                // then gender; the first failure shows its message and nothing is sent.
                if (AppUiHelper.checkEmptyField(etNickName, ViewUtils.getString(context, R.string.nick_name_hint))) {
                    return;
                }
                if (!isTeacher) {
                    if (AppUiHelper.checkEmptyField(tvComeFrom, ViewUtils.getString(context, R.string.come_from_hint))) {
                        return;
                    }
                    if (CollectionUtils.isEmpty(studyPurposes)) {
                        showToast(R.string.study_purpose_hint);
                        return;
                    }
                }
                if (gender < 0) {
                    showToast(ViewUtils.getString(context, R.string.gender_hint));
                    return;
                }
                // Most values go through putIfValid, but mail is always put, even as an empty
                // string; labels go in when non-empty, and the audio pair only when the file id is
                // non-empty.
                Map<String, Object> body = new HashMap<>();
                AppUiHelper.putIfValid(body, "userName", etAccountName.getText().toString());
                AppUiHelper.putIfValid(body, "profilePicture", headUrl);
                AppUiHelper.putIfValid(body, "nickname", etNickName.getText().toString());
                AppUiHelper.putIfValid(body, "realName", etRealName.getText().toString());
                AppUiHelper.putIfValid(body, "mobile", tvMobile.getText().toString());
                if (!isTeacher) {
                    // Sends the tag, not the shown text; the account load and the 1005 result set
                    // both to the same code.
                    AppUiHelper.putIfValid(body, "countryCode", tvComeFrom.getTag().toString());
                    AppUiHelper.putIfValid(body, "learningPurpose", studyPurposes);
                }
                AppUiHelper.putIfValid(body, "gender", Integer.valueOf(gender));
                AppUiHelper.putIfValid(body, "birthday", tvBirthday.getText().toString());
                body.put("mail", etEmail.getText().toString());
                AppUiHelper.putIfValid(body, "introduction", etIntroduction.getText().toString());
                AppUiHelper.putIfValid(body, "motto", etMotto.getText().toString());
                if (CollectionUtils.isNotEmpty(labelList)) {
                    body.put("labelInfoList", labelList);
                }
                if (CollectionUtils.isNotEmpty(introAudioFileId)) {
                    body.put("introAudio", introAudioUrl);
                    body.put("introAudioFileId", introAudioFileId);
                }
                // The map built above is passed on; saveAccount adds its own entry to it before
                // posting.
                saveAccount(body);
                break;
        }
    }

    /**
     * rs is the permission result cast to Boolean; the save path matches the temp.jpg path that
     * the camera branch of onActivityResult reads.
     */
    private void handleCameraPermission(Object rs) {
        if ((Boolean) rs) {
            showPhotoDialog(ViewUtils.getTempPath("/temp/temp.jpg", StoragePaths.rootDir));
        }
    }

    /**
     * Adds ENCRYPT_TYPE "AES" to the caller's map and POSTs it; on success it shows the server's
     * message, returns RESULT_OK to the caller and closes this screen.
     */
    private void saveAccount(Map<String, Object> params) {
        params.put("ENCRYPT_TYPE", "AES");
        post("hiapp/user/editMyAccountV213.htm", params, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object object) {
                onSaveDone((DataClass) object);
            }

            void onSaveDone(DataClass response) {
                showToast(JsonUtils.getString(response.object, "message"));
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * One dialog is created lazily and reused; dismissing a showing one lets show start again with
     * the new save path.
     */
    private void showPhotoDialog(String photoPath) {
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(context);
        }

        if (photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        photoDialog.setSavePath(photoPath); // 设置照片的临时存储地址
        photoDialog.show();
    }

    /**
     * Uploads the file as "file" with fileType "images"; on success, headUrl becomes the returned
     * "data" string. The preview is decoded from the local file, not loaded from the URL, and is
     * circle-cropped only for students. Upload progress is ignored.
     */
    private void uploadHeadImage(String filePath) {
        startLoading();

        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "hiapp/upload/images.htm";

        HashMap<String, Object> params = new HashMap<>();
        params.put("file", new File(filePath));
        params.put("fileType", "images");
        upload(requestObject, params, DataClass.class, new OkHttpUtil2.IRequestFileCallback() {
            @Override
            public <T> void ObjResponse(Boolean result, T response, IOException e) {
                // Loading stops before the response is checked, so the indicator clears on failure
                // as well.
                stopLoading();
                if (HttpUtil2.handleResponse(context, result, response)) {
                    DataClass dataClass = (DataClass) response;
                    headUrl = JsonUtils.getString(dataClass.object, "data");
                    if (isTeacher) {
                        ivAccountHead.setImageBitmap(BitmapUtil.decodeFile(filePath));
                    } else {
                        ivAccountHead.setImageBitmap(BitmapUtil.circleCrop(BitmapUtil.decodeFile(filePath)));
                    }
                }
            }

            @Override
            public void ProgressResponse(long bytesRead, long totalLength) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera wrote to temp.jpg through the photo dialog; the crop reads it and
                // writes to tempAvatarFile, with the 95:132 ratio for teachers.
                case PhotoDialog.REQUEST_CAMERA: // 打开相机回调
                    String tempPath = ViewUtils.getTempPath("/temp/temp.jpg", StoragePaths.rootDir);
                    if (isTeacher) {
                        PhotoDialog.startCrop(context, PhotoDialog.getUriForFile(context, new File(tempPath)), Uri.fromFile(tempAvatarFile), 95, 132);
                    } else {
                        PhotoDialog.startCrop(context, PhotoDialog.getUriForFile(context, new File(tempPath)), Uri.fromFile(tempAvatarFile));
                    }
                    break;
                // The album returns the chosen image as the intent's data URI, which becomes the
                // crop source.
                case PhotoDialog.REQUEST_ALBUM: // 打开图库选择回调
                    if (isTeacher) {
                        PhotoDialog.startCrop(context, data.getData(), Uri.fromFile(tempAvatarFile), 95, 132);
                    } else {
                        PhotoDialog.startCrop(context, data.getData(), Uri.fromFile(tempAvatarFile));
                    }
                    break;
                case PhotoDialog.REQUEST_CROP: // 切割回调
                    // If the crop produced no file, nothing is uploaded and headUrl keeps its old
                    // value.
                    if (tempAvatarFile.exists()) {
                        // On API 29 and above, the cropped file is not uploaded directly. It goes
                        // through MediaUtil.pick and is then copied to rootDir/temp.jpg.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // The pick callback leads to onAvatarCopyReady, which moves the copy
                            // and upload onto the UI thread.
                            MediaUtil.pick(tempAvatarFile.getPath(), result -> onAvatarCopyReady(result));
                        } else {
                            uploadHeadImage(tempAvatarFile.getPath());
                        }
                    }
                    break;
                case 5636:
                    if (data != null) {
                        tvMobile.setText(data.getStringExtra("mobile"));
                    }
                    break;
                case 1007:
                    if (data != null) {
                        introAudioUrl = data.getStringExtra("introAudioUrl");
                        introAudioFileId = data.getStringExtra("introAudioFileId");
                        tvAudioIntro.setText(ViewUtils.getString(context, R.string.uploaded));
                    }
                    break;
                case 1005:
                    if (data != null) {
                        // item.id is the country code; it sets both the displayed text and the tag
                        // that submit reads.
                        CompareInfo item = (CompareInfo) data.getSerializableExtra("item");
                        tvComeFrom.setText(item.id);
                        tvComeFrom.setTag(item.id);
                    }
                    break;
                case 1006:
                    if (data != null) {
                        CompareInfo item = (CompareInfo) data.getSerializableExtra("item");
                        studyPurposes.clear();
                        // The id string is split on commas: "3,7" becomes ["3","7"], replacing all
                        // earlier purposes.
                        studyPurposes.addAll(Arrays.asList(item.id.split(",")));
                    }
                    break;
                case 1004:
                    if (data != null) {
                        // Only headUrl changes here; the avatar view is not refreshed.
                        headUrl = data.getStringExtra("otherUrl");
                    }
                    break;
            }
        }
    }

    /**
     * The result value is ignored; this only moves the work onto the UI thread.
     */
    private void onAvatarCopyReady(Object result) {
        runOnUiThread(() -> copyAvatarAndUpload());
    }

    /**
     * Reads "temp_avatar.jpg" through MediaUtils.assetReader, writes the first stream to
     * rootDir/temp.jpg and uploads that copy; an empty result does nothing, so no upload takes
     * place.
     */
    private void copyAvatarAndUpload() {
        List list = MediaUtils.assetReader.open("temp_avatar.jpg");
        if (CollectionUtils.isNotEmpty(list)) {
            IoUtils.writeStream(StoragePaths.rootDir + "/temp.jpg", (InputStream) list.get(0));
            uploadHeadImage(StoragePaths.rootDir + "/temp.jpg");
        }
    }
}
