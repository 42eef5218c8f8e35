/*
 * Drives the screen where a user applies to become a teacher, as a form that is loaded from the
 * server, edited and sent back. On creation it fetches the option lists (certificate types,
 * academic careers, teaching experience, Mandarin levels). Only after those arrive does it fetch
 * the user's saved application, so the saved values overwrite the defaults taken from the first
 * list entries. Files, recordings and the school choice are handled by child screens started for a
 * result; onActivityResult stores the returned URLs and file ids in fields that the submit handler
 * validates and posts. The avatar goes through a camera or album pick, a 95:132 crop, and then an
 * upload that returns the stored picture URL.
 */
package com.frame.activity.self;

import android.Manifest;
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
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.base.BindMobileActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.CompareInfo;
import com.frame.dataclass.bean.NameValue;
import com.frame.dataclass.bean.PickerValue;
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
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BitmapUtil;
import unnamed.ActivityNavigator;
import unnamed.DensityUtil;
import unnamed.FileUtil;
import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.MediaUtil;
import unnamed.ObjectUtil;
import unnamed.PlayerHelper;
import unnamed.StoragePaths;
import unnamed.ViewUtil;

public class ApplyTeacherActivity extends BaseTitleActivity {

  @BindView(R.id.ivAccountHead)
  ImageView ivAccountHead;
  @BindView(R.id.llRejectReason)
  LinearLayout llRejectReason;
  @BindView(R.id.llCover)
  LinearLayout llCover;
  @BindView(R.id.etNickName)
  EditText etNickName;
  @BindView(R.id.etRealName)
  EditText etRealName;
  @BindView(R.id.tvChooseCredentialType)
  TextView  tvChooseCredentialType;
  @BindView(R.id.etCredentialNo)
  EditText etCredentialNo;
  @BindView(R.id.tvChooseCredentialPhoto)
  TextView tvChooseCredentialPhoto;
  @BindView(R.id.tvMale)
  TextView tvMale;
  @BindView(R.id.tvFemale)
  TextView tvFemale;
  @BindView(R.id.tvBirthday)
  TextView tvBirthday;
  @BindView(R.id.tvMobile)
  TextView tvMobile;
  @BindView(R.id.etEmail)
  EditText etEmail;
  @BindView(R.id.tvGraduateInstitutions)
  TextView tvGraduateInstitutions;
  @BindView(R.id.llOtherSchool)
  LinearLayout llOtherSchool;
  @BindView(R.id.etGraduateInstitutions)
  EditText etGraduateInstitutions;
  @BindView(R.id.tvEducation)
  TextView tvEducation;
  @BindView(R.id.tvEducationExperience)
  TextView   tvEducationExperience;
  @BindView(R.id.tvAudioIntro)
  TextView   tvAudioIntro;
  @BindView(R.id.etForeignLanguages)
  EditText   etForeignLanguages;
  @BindView(R.id.etSelfIntroduction)
  EditText   etSelfIntroduction;
  @BindView(R.id.etMotto)
  EditText   etMotto;
  @BindView(R.id.tvMandarinLevel)
  TextView   tvMandarinLevel;
  @BindView(R.id.tvMandarinRecord)
  TextView   tvMandarinRecord;
  @BindView(R.id.tvUploadCredential)
  TextView   tvUploadCredential;
  @BindView(R.id.tvGoodAtMark)
  TextView   tvGoodAtMark;
  @BindView(R.id.tvOtherThing)
  TextView   tvOtherThing;
  @BindView(R.id.llSubmit)
  LinearLayout llSubmit;
  @BindView(R.id.tvSubmit)
  TextView     tvSubmit;
  @BindView(R.id.tvRejectReason)
  TextView     tvRejectReason;

  /**
   * Raw server map for the saved application; it is null until loadTeacherInfo succeeds, and
   * submit reads its "id" from it.
   */
  private LinkedTreeMap teacherInfo;
  private PhotoDialog photoDialog;
  private File        avatarFile;

  /**
   * Uses 1 for male, 0 for female and -1 for not chosen yet; submit refuses to continue while it
   * is below zero.
   */
  private int gender = -1;

  /**
   * One scratch list shared by all four pickers; each picker case clears and refills it from its
   * own dictionary list before showing.
   */
  private ArrayList<NameValue> pickerItems        = new ArrayList<>();
  /**
   * These four dictionary lists are replaced wholesale by loadTeacherDictionary; each entry is
   * read through MapUtil for its "name" and "id".
   */
  private ArrayList<Object>    certTypes          = new ArrayList<>();
  private ArrayList<Object>    academicCareers    = new ArrayList<>();
  private ArrayList<Object>    teachingExperiences = new ArrayList<>();
  private ArrayList<Object>    mandarinLevels     = new ArrayList<>();

  /**
   * An empty string in these fields means nothing has been uploaded or chosen yet, and the submit
   * checks and optional request keys test for that.
   */
  private String profilePicture       = "";
  private String certFrontPath        = "";
  private String certBackPath         = "";
  private String mandarinQualificationUrl = "";
  private String recordUrl            = "";
  private String recordFileId         = "";
  /**
   * Label maps with at least a "labelName"; they are filled from the saved application, passed to
   * the label picker and sent unchanged as "labelIdList".
   */
  private ArrayList<Map<String, Object>> labelIdList     = new ArrayList<>();
  private String introAudioUrl        = "";
  private String introAudioFileId     = "";
  private String otherMaterialsUrl    = "";

  /**
   * Label options for the "good at" picker; while this list is empty, the click handler takes the
   * load-then-show path.
   */
  private List<LinkedTreeMap<String, Object>> goodAtOptions = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_apply_teacher);
    initView();
    // The crop output goes to this file; it is set after initView starts the asynchronous
    // dictionary load and is only read later, in onActivityResult.
    avatarFile = new File(ViewUtil.buildPath("/temp/temp_avatar.jpg", StoragePaths.appDir));
  }

  private void initView() {
    setTitleText("申请成为老师");

    // Both gender options start unselected, matching gender == -1, until loadTeacherInfo or a tap
    // changes them.
    ViewUtil.setDrawable(tvMale, R.drawable.single_unchoose, 18, 18, DensityUtil.dp2px(3.0F));
    ViewUtil.setDrawable(tvFemale, R.drawable.single_unchoose, 18, 18, DensityUtil.dp2px(3.0F));
    loadTeacherDictionary();
  }

  /**
   * Leaves to wherever the screen was opened from: when the "from" extra is "tab4" it finishes,
   * otherwise it switches the group host to "tab1". super.onBackPressed runs in both cases.
   */
  @Override
  public void onBackPressed() {
    if ("tab4".equals(getIntent().getStringExtra("from"))) {
      finish();
    } else {
      GroupActivity.instance.switchTab(context, "tab1");
    }
    super.onBackPressed();
  }

  /**
   * Requires each of certTypeList and teachingExperienceList to hold at least one entry, because
   * the first entry of each is read without a size check.
   */
  private void loadTeacherDictionary() {
    request("hiapp/loadTeacherDic.htm", null, new LoadingObserver(this, true) {
      @Override
      public void onSuccess(Object dataClass) {
        handleData((DataClass) dataClass);
      }

      public void handleData(DataClass dataClass) {
        LinkedTreeMap dataMap = (LinkedTreeMap) MapUtil.getMap(dataClass.object, "data");
        certTypes = (ArrayList) MapUtil.getList(dataMap, "certTypeList");
        teachingExperiences = (ArrayList) MapUtil.getList(dataMap, "teachingExperienceList");
        academicCareers = (ArrayList) MapUtil.getList(dataMap, "academicCareerList");
        mandarinLevels = (ArrayList) MapUtil.getList(dataMap, "mandarinLevelList");

        // The first certificate type and first teaching experience become defaults, with the id
        // kept as the view's tag; loadTeacherInfo later replaces the text but leaves these tags.
        tvChooseCredentialType.setText(MapUtil.getString(certTypes.get(0), "name"));
        tvChooseCredentialType.setTag(MapUtil.getString(certTypes.get(0), "id"));
        tvEducationExperience.setText(MapUtil.getString(teachingExperiences.get(0), "name"));
        tvEducationExperience.setTag(MapUtil.getString(teachingExperiences.get(0), "id"));

        // Chained here, not in initView, so the saved values always land after the defaults and
        // override them.
        loadTeacherInfo();
      }
    });
  }

  private void loadTeacherInfo() {
    request("hiapp/user/teacherInfoV213.htm", null, new LoadingObserver(this, true) {
      @Override
      public void onSuccess(Object dataClass) {
        handleData((DataClass) dataClass);
      }

      public void handleData(DataClass dataClass) {
        teacherInfo = (LinkedTreeMap) MapUtil.getMap(dataClass.object, "data");
        profilePicture = MapUtil.getString(teacherInfo, "profilePicture");
        // avatar keeps a 95:132 aspect ratio
        ivAccountHead.getLayoutParams().width = ivAccountHead.getLayoutParams().height * 95 / 132;
        ImageLoaderUtil.loadImage(ApplyTeacherActivity.this.context, profilePicture, ivAccountHead, R.drawable.ic_default_teacher_head);

        etNickName.setText(MapUtil.getString(teacherInfo, "nickname"));
        etRealName.setText(MapUtil.getString(teacherInfo, "realName"));
        tvChooseCredentialType.setText(MapUtil.getString(teacherInfo, "certType"));
        etCredentialNo.setText(MapUtil.getString(teacherInfo, "certNo"));
        certFrontPath = MapUtil.getString(teacherInfo, "certFrontPath");
        certBackPath = MapUtil.getString(teacherInfo, "certBackPath");
        // The photo label is marked uploaded based on the front image alone; submit separately
        // requires both front and back paths.
        if (ObjectUtil.isNotEmpty(certFrontPath)) {
          tvChooseCredentialPhoto.setText("已上传");
        }
        mandarinQualificationUrl = MapUtil.getString(teacherInfo, "mandarinQualificationUrl");
        recordUrl = MapUtil.getString(teacherInfo, "recordUrl");
        recordFileId = MapUtil.getString(teacherInfo, "recordFileId");
        otherMaterialsUrl = MapUtil.getString(teacherInfo, "otherMaterialsUrl");
        if (ObjectUtil.isNotEmpty(otherMaterialsUrl)) {
          tvOtherThing.setText("已上传");
        }

        // Only 1 or 0 selects an option; any other value, such as -1, leaves both shown as
        // unselected.
        gender = MapUtil.getInt(teacherInfo, "gender");
        int maleBackground = gender == 1 ? R.drawable.single_choosed : R.drawable.single_unchoose;
        int femaleBackground = gender == 0 ? R.drawable.single_choosed : R.drawable.single_unchoose;

        ViewUtil.setDrawable(tvMale, maleBackground, 18, 18, DensityUtil.dp2px(3.0F));
        ViewUtil.setDrawable(tvFemale, femaleBackground, 18, 18, DensityUtil.dp2px(3.0F));

        // When gender is 1 only the male text colour is set; otherwise the female text is coloured
        // as chosen if gender is 0, or in the unchosen colour if not.
        if (gender == 1) {
          tvMale.setTextColor(ViewUtil.getColor(R.color.color_6));
        } else {
          tvFemale.setTextColor(ViewUtil.getColor(gender == 0 ? R.color.color_6 : R.color.color_7395a8));
        }

        ViewUtil.setText(tvBirthday, (CharSequence) MapUtil.getString(teacherInfo, "birthday"));
        // The raw birthday string is also kept as the tag, beside what ViewUtil.setText displays.
        tvBirthday.setTag(MapUtil.getString(teacherInfo, "birthday"));
        ViewUtil.setText(tvMobile, (CharSequence) MapUtil.getString(teacherInfo, "mobile"));
        ViewUtil.setText((TextView) etEmail, (CharSequence) MapUtil.getString(teacherInfo, "email"));

        // A "YES" otherSchool flag means the school was typed in by hand: the picker shows the
        // fixed "other school" text and the typed name goes in the free-text row, which is made
        // visible.
        boolean isOtherSchool = "YES".equals(MapUtil.getString(teacherInfo, "otherSchool"));
        ViewUtil.setVisible(llOtherSchool, isOtherSchool);
        etGraduateInstitutions.setText(MapUtil.getString(teacherInfo, "graduatedSchool"));
        ViewUtil.setText(tvGraduateInstitutions, isOtherSchool ? "其他学校" : (CharSequence) MapUtil.getString(teacherInfo, "graduatedSchool"));

        ViewUtil.setText(tvEducation, (CharSequence) MapUtil.getString(teacherInfo, "academicCareer"));
        ViewUtil.setText((TextView) etForeignLanguages, (CharSequence) MapUtil.getString(teacherInfo, "languageSkills"));
        ViewUtil.setText((TextView) etSelfIntroduction, (CharSequence) MapUtil.getString(teacherInfo, "introduction"));
        ViewUtil.setText((TextView) etMotto, (CharSequence) MapUtil.getString(teacherInfo, "motto"));
        ViewUtil.setText(tvEducationExperience, (CharSequence) MapUtil.getString(teacherInfo, "teachingExperience"));
        ViewUtil.setText(tvMandarinLevel, (CharSequence) MapUtil.getString(teacherInfo, "mandarinLevel"));

        // Appends rather than replaces, so the list holds the saved labels once only as long as
        // this callback runs once per screen.
        labelIdList.addAll((Collection) MapUtil.getList(teacherInfo, "labelIdList"));
        introAudioUrl = MapUtil.getString(teacherInfo, "introAudio");
        introAudioFileId = MapUtil.getString(teacherInfo, "introAudioFileId");

        // Builds the text with a leading comma and then drops it: labels "A" and "B" give ",A,B",
        // shown as "A,B". With no labels the string stays empty and the view keeps its text.
        String labels = "";
        for (int i = 0; i < labelIdList.size(); i++) {
          labels = labels + "," + MapUtil.getString(labelIdList.get(i), "labelName");
        }
        if (ObjectUtil.isNotEmpty(labels)) {
          tvGoodAtMark.setText(labels.substring(1));
        }

        if (ObjectUtil.isNotEmpty(introAudioFileId)) {
          tvAudioIntro.setText("已上传");
        }

        // setUploadState is given true only when the certificate URL (or, below, the recording
        // file id) is non-empty.
        PlayerHelper.setUploadState(tvUploadCredential, ObjectUtil.isNotEmpty(mandarinQualificationUrl));
        PlayerHelper.setUploadState(tvMandarinRecord, ObjectUtil.isNotEmpty(recordFileId));


        // "YES" (approved) and "ING" (under review) lock the form, disable submit and show the
        // covering layer; "NO" shows the rejection reason. Any other status leaves the form
        // editable.
        String status = MapUtil.getString(teacherInfo, "status");
        if ("YES".equals(status)) {
          tvSubmit.setText("审核通过");
          llSubmit.setBackgroundResource(R.drawable.shape_btn_common_invalid);
          ViewUtil.setDrawable(tvSubmit, R.drawable.check_pass, 18, 18, 10);
          llSubmit.setEnabled(false);
          llCover.setVisibility(View.VISIBLE);
        } else if ("ING".equals(status)) {
          tvSubmit.setText("审核中");
          llSubmit.setBackgroundResource(R.drawable.shape_btn_common_invalid);
          llSubmit.setEnabled(false);
          llCover.setVisibility(View.VISIBLE);
        } else if ("NO".equals(status)) {
          llRejectReason.setVisibility(View.VISIBLE);
          tvRejectReason.setText("驳回理由：" + MapUtil.getString(teacherInfo, "reason"));
        }

      }
    });
  }

  @OnClick({R.id.ivAccountHead, R.id.llSubmit, R.id.tvChooseCredentialPhoto, R.id.tvChooseCredentialType, R.id.tvMale, R.id.tvFemale,
      R.id.tvBirthday, R.id.tvMobile, R.id.tvGraduateInstitutions, R.id.tvEducation, R.id.tvEducationExperience, R.id.tvMandarinLevel,
      R.id.tvAudioIntro, R.id.tvMandarinRecord, R.id.tvUploadCredential, R.id.tvGoodAtMark, R.id.tvOtherThing})
  public void onViewClicked(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.ivAccountHead:
        // The photo dialog opens only after storage read and write permissions are granted; a
        // denial does nothing.
        checkPermissions(granted -> onStoragePermissionResult(granted),
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        break;

      case R.id.llSubmit:
        // Each check stops at the first failure and shows its own prompt, so the user sees one
        // problem per tap, in form order.
        if (PlayerHelper.checkEmpty(etNickName, "请输入昵称")) return;
        if (PlayerHelper.checkEmpty(etRealName, "请输入真实姓名")) return;
        if (PlayerHelper.checkEmpty(tvChooseCredentialType, "请选择证件类型")) return;
        if (PlayerHelper.checkEmpty(etCredentialNo, "请输入证件号码")) return;
        if (ObjectUtil.isEmpty(certFrontPath) || ObjectUtil.isEmpty(certBackPath)) {
          showToast("请上传证件照片");
          return;
        }
        if (gender < 0) {
          showToast("请选择性别");
          return;
        }
        if (PlayerHelper.checkEmpty(tvBirthday, "请选择生日")) return;
        // The message shown asks for either a phone number or an email, so the check fails only
        // when both are empty.
        if (ObjectUtil.isEmpty(tvMobile) && ObjectUtil.isEmpty(etEmail)) {
          showMessage("联系电话和邮箱任选一个填写");
          return;
        }
        // The picker text is the default; when the free-text "other school" row is visible, the
        // typed name is required and replaces it.
        String graduatedSchool = tvGraduateInstitutions.getText().toString();
        if (llOtherSchool.getVisibility() == View.VISIBLE) {
          if (ObjectUtil.isEmpty(etGraduateInstitutions.getText())) {
            showToast("请填写学校名称");
            return;
          } else {
            graduatedSchool = etGraduateInstitutions.getText().toString();
          }
        } else {
          if (ObjectUtil.isEmpty(tvGraduateInstitutions.getText())) {
            showToast("请选择毕业院校");
            return;
          }
        }
        if (PlayerHelper.checkEmpty(tvEducation, "请选择学历")) return;
        if (PlayerHelper.checkEmpty(etForeignLanguages, "请输入外语能力")) return;
        // At least one proof of Mandarin is needed: the certificate URL or the recording file id.
        if (ObjectUtil.isEmpty(mandarinQualificationUrl) && ObjectUtil.isEmpty(recordFileId)) {
          showMessage("请上传普通话证书或录音");
          return;
        }
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("profilePicture", profilePicture);
        requestParams.put("nickname", etNickName.getText().toString());
        requestParams.put("realName", etRealName.getText().toString());
        requestParams.put("certType", tvChooseCredentialType.getText().toString());
        requestParams.put("certNo", etCredentialNo.getText().toString());
        requestParams.put("certFrontPath", certFrontPath);
        requestParams.put("certBackPath", certBackPath);
        requestParams.put("gender", gender);
        requestParams.put("birthday", tvBirthday.getText().toString());
        requestParams.put("mobile", tvMobile.getText().toString());
        requestParams.put("email", etEmail.getText().toString());
        requestParams.put("graduatedSchool", graduatedSchool);
        requestParams.put("academicCareer", tvEducation.getText().toString());
        requestParams.put("languageSkills", etForeignLanguages.getText().toString());
        requestParams.put("introduction", etSelfIntroduction.getText().toString());
        requestParams.put("motto", etMotto.getText().toString());

        // Optional values are added only when non-empty, so blank fields are left out of the
        // request rather than sent as empty strings.
        if (ObjectUtil.isNotEmpty(tvMandarinLevel.getText())) {
          requestParams.put("mandarinLevel", tvMandarinLevel.getText().toString());
        }

        if (ObjectUtil.isNotEmpty(mandarinQualificationUrl)) {
          requestParams.put("mandarinQualificationUrl", mandarinQualificationUrl);
        }

        // The recording URL is sent only together with its file id, because the id decides whether
        // a recording exists; the intro audio below follows the same rule.
        if (ObjectUtil.isNotEmpty(recordFileId)) {
          requestParams.put("recordUrl", recordUrl);
          requestParams.put("recordFileId", recordFileId);
        }

        if (ObjectUtil.isNotEmpty(tvEducationExperience.getText())) {
          requestParams.put("teachingExperience", tvEducationExperience.getText().toString());
        }

        if (ObjectUtil.isNotEmpty(labelIdList)) {
          requestParams.put("labelIdList", labelIdList);
        }

        if (ObjectUtil.isNotEmpty(introAudioFileId)) {
          requestParams.put("introAudio", introAudioUrl);
          requestParams.put("introAudioFileId", introAudioFileId);
        }

        // Unlike the other optional uploads, this key is always sent, even as an empty string.
        requestParams.put("otherMaterialsUrl", otherMaterialsUrl);

        // A missing or non-positive id leaves the key out, so only an application that already has
        // an id sends one back.
        long teacherId = MapUtil.getInt(teacherInfo, "id");
        if (teacherId > 0) {
          requestParams.put("id", teacherId);
        }

        submitTeacherInfo(requestParams);
        break;

      case R.id.tvChooseCredentialType:
        // The shared picker list is rebuilt from the current dictionary so that no entries from
        // another picker remain.
        pickerItems.clear();
        for (int i = 0; i < certTypes.size(); i++) {
          pickerItems.add(new NameValue(MapUtil.getString(certTypes.get(i), "name"), MapUtil.getString(certTypes.get(i), "id")));
        }
        ViewUtil.showPicker(context, tvChooseCredentialType, new PickerValue(pickerItems));
        break;

      case R.id.tvChooseCredentialPhoto:
        // Passes the current front and back URLs; result code 1001 brings back the new pair.
        intent = new Intent(context, UploadPapersActivity.class);
        intent.putExtra("frontUrl", certFrontPath);
        intent.putExtra("backUrl", certBackPath);
        ActivityNavigator.startForResult(context, intent, 1001);
        break;

      case R.id.tvMale:
        gender = 1;
        ViewUtil.setDrawable(tvMale, R.drawable.single_choosed, 18, 18, DensityUtil.dp2px(3.0F));
        ViewUtil.setDrawable(tvFemale, R.drawable.single_unchoose, 18, 18, DensityUtil.dp2px(3.0F));
        tvMale.setTextColor(ViewUtil.getColor(R.color.color_6));
        tvFemale.setTextColor(ViewUtil.getColor(R.color.color_7395a8));
        break;

      case R.id.tvFemale:
        gender = 0;
        ViewUtil.setDrawable(tvMale, R.drawable.single_unchoose, 18, 18, DensityUtil.dp2px(3.0F));
        ViewUtil.setDrawable(tvFemale, R.drawable.single_choosed, 18, 18, DensityUtil.dp2px(3.0F));
        tvMale.setTextColor(ViewUtil.getColor(R.color.color_7395a8));
        tvFemale.setTextColor(ViewUtil.getColor(R.color.color_6));
        break;

      case R.id.tvBirthday:
        Calendar calendar = Calendar.getInstance();
        HashMap<String, Integer> birthdayCondition = new HashMap<>();
        // The year range runs from 100 years ago up to the current year; with current year Y, that
        // is Y-100 through Y. The minimum month is the current month turned 1-based by the +1, and
        // the minimum day is today's day of the month.
        birthdayCondition.put("minYear", calendar.get(Calendar.YEAR) - 100);
        birthdayCondition.put("maxYear", calendar.get(Calendar.YEAR));
        birthdayCondition.put("minMonth", calendar.get(Calendar.MONTH) + 1);
        birthdayCondition.put("minDay", calendar.get(Calendar.DAY_OF_MONTH));
        ViewUtil.showDatePicker(context, birthdayCondition, tvBirthday);
        break;

      case R.id.tvMobile:
        // Result 5636 carries the bound mobile number back into tvMobile.
        intent = new Intent(context, BindMobileActivity.class);
        intent.putExtra("mobile", tvMobile.getText().toString());
        ActivityNavigator.startForResult(context, intent, 5636);
        break;

      case R.id.tvGraduateInstitutions:
        // Result 1005 returns a CompareInfo whose firstLetter decides whether the free-text school
        // row is shown.
        intent = new Intent(context, SchoolActivity.class);
        intent.putExtra("preSchoolName", tvGraduateInstitutions.getText().toString());
        ActivityNavigator.startForResult(context, intent, 1005);
        break;

      case R.id.tvEducation:
        pickerItems.clear();
        for (int i = 0; i < academicCareers.size(); i++) {
          pickerItems.add(new NameValue(MapUtil.getString(academicCareers.get(i), "name"), MapUtil.getString(academicCareers.get(i), "id")));
        }
        ViewUtil.showPicker(context, tvEducation, new PickerValue(pickerItems));
        break;

      case R.id.tvEducationExperience:
        pickerItems.clear();
        for (int i = 0; i < teachingExperiences.size(); i++) {
          pickerItems.add(new NameValue(MapUtil.getString(teachingExperiences.get(i), "name"), MapUtil.getString(teachingExperiences.get(i), "id")));
        }
        ViewUtil.showPicker(context, tvEducationExperience, new PickerValue(pickerItems));
        break;

      case R.id.tvMandarinLevel:
        pickerItems.clear();
        for (int i = 0; i < mandarinLevels.size(); i++) {
          pickerItems.add(new NameValue(MapUtil.getString(mandarinLevels.get(i), "name"), MapUtil.getString(mandarinLevels.get(i), "id")));
        }
        ViewUtil.showPicker(context, tvMandarinLevel, new PickerValue(pickerItems));
        break;

      case R.id.tvAudioIntro:
        intent = new Intent(context, AudioIntroActivity.class);
        intent.putExtra("introAudioFileId", introAudioFileId);
        ActivityNavigator.startForResult(context, intent, 1006);
        break;

      case R.id.tvMandarinRecord:
        intent = new Intent(context, MandarinRecordActivity.class);
        intent.putExtra("recordFileId", recordFileId);
        ActivityNavigator.startForResult(context, intent, 1003);
        break;

      case R.id.tvUploadCredential:
        intent = new Intent(context, UploadMandarinActivity.class);
        intent.putExtra("url", mandarinQualificationUrl);
        ActivityNavigator.startForResult(context, intent, 1002);
        break;

      case R.id.tvGoodAtMark:
        // An empty options list takes the path that loads the options before showing; otherwise
        // the list already held is shown directly.
        if (ObjectUtil.isEmpty(goodAtOptions)) {
          PlayerHelper.loadAndShowLabelPicker(context, goodAtOptions, labelIdList, tvGoodAtMark);
        } else {
          PlayerHelper.showLabelPicker(context, goodAtOptions, labelIdList, tvGoodAtMark);
        }
        break;

      case R.id.tvOtherThing:
        intent = new Intent(context, UploadOtherActivity.class);
        intent.putExtra("url", otherMaterialsUrl);
        ActivityNavigator.startForResult(context, intent, 1004);
        break;
    }
  }

  private void onStoragePermissionResult(Object granted) {
    if ((Boolean) granted) {
      showPhotoDialog(ViewUtil.buildPath("/temp/temp.jpg", StoragePaths.appDir));
    }
  }

  private void submitTeacherInfo(Map<String, Object> requestParams) {
    // Marks the request for AES handling before it is posted.
    requestParams.put("ENCRYPT_TYPE", "AES");
    postRequest("hiapp/user/improveTeacherV213.htm", requestParams, new LoadingObserver(this, true) {
      @Override
      public void onSuccess(Object dataClass) {
        handleData((DataClass) dataClass);
      }

      // On success it shows the server's message, opens the result screen with the same "from"
      // extra, and finishes so the form cannot be sent twice from this screen.
      public void handleData(DataClass dataClass) {
        ApplyTeacherActivity.this.showToast(MapUtil.getString(dataClass.object, "message"));

        Intent intent = new Intent(ApplyTeacherActivity.this.context, SubmitResultActivity.class);
        intent.putExtra("from", ApplyTeacherActivity.this.getIntent().getStringExtra("from"));
        ActivityNavigator.start(intent);
        ApplyTeacherActivity.this.finish();
      }
    });
  }

  private void showPhotoDialog(String photoPath) {
    // The dialog is created once and reused; if it is already showing, it is dismissed first so
    // that it reopens with the new photo path.
    if (photoDialog == null) {
      photoDialog = new PhotoDialog(context);
    }

    if (photoDialog.isShowing()) {
      photoDialog.dismiss();
    }
    photoDialog.setPhotoPath(photoPath);
    photoDialog.show();
  }

  /**
   * Posts the cropped image as a multipart "file" with fileType "images". On success the returned
   * "data" string becomes profilePicture, which submit later sends, and the local file is shown at
   * once.
   */
  private void uploadAvatar(String targetPath) {
    showLoading();

    RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
    requestObject.method = "hiapp/upload/images.htm";

    HashMap<String, Object> requestParams = new HashMap<>();
    requestParams.put("file", new File(targetPath));
    requestParams.put("fileType", "images");
    uploadFile(requestObject, requestParams, DataClass.class, new OkHttpUtil2.IRequestFileCallback() {
      @Override
      public <T> void ObjResponse(Boolean success, T objResponse, IOException e) {
        ApplyTeacherActivity.this.hideLoading();
        if (HttpUtil2.handleResponse(ApplyTeacherActivity.this.context, success, objResponse)) {
          DataClass dataClass = (DataClass) objResponse;
          profilePicture = MapUtil.getString(dataClass.object, "data");
          ivAccountHead.setImageBitmap(BitmapUtil.loadBitmap(targetPath));
        }
      }

      @Override
      public void ProgressResponse(long total, long current) {

      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is handled, so a cancelled child screen leaves every field as it was.
    if (resultCode == Activity.RESULT_OK) {
      String targetPath;
      switch (requestCode) {
        case PhotoDialog.REQUEST_CAMERA:
          // photoDialog is created only in showPhotoDialog, so when it is null the default camera
          // path is used.
          targetPath = photoDialog != null ? photoDialog.getPhotoPath() : ViewUtil.buildPath("/temp/temp.jpg", StoragePaths.appDir);
          Uri photoPath = PhotoDialog.getUriForFile(context, new File(targetPath));
          Uri savePath = Uri.fromFile(avatarFile);
          // Both camera and album images are cropped to 95:132 into avatarFile, the same ratio
          // used when sizing the avatar view.
          PhotoDialog.startCrop(context, photoPath, savePath, 95, 132);
          break;

        case PhotoDialog.REQUEST_ALBUM:
          // The album case reads data.getData() without the null check used by the numbered cases.
          Uri originPath = data.getData();
          Uri outputPath = Uri.fromFile(avatarFile);
          PhotoDialog.startCrop(context, originPath, outputPath, 95, 132);
          break;

        case PhotoDialog.REQUEST_CROP:
          if (avatarFile.exists()) {
            // from Android 10 on, the cropped file is read back through the media helper
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
              MediaUtil.copyToPublic(avatarFile.getPath(), path -> onCropFinished(path));
            } else {
              uploadAvatar(avatarFile.getPath());
            }
          }
          break;

        // These request codes match the startForResult calls in onViewClicked: 1001 credential
        // photos, 1002 Mandarin certificate, 1003 recording, 1004 other materials, 1005 school,
        // 1006 audio intro, 5636 mobile.
        case 1001:
          if (data != null) {
            certFrontPath = data.getStringExtra("frontUrl");
            certBackPath = data.getStringExtra("backUrl");
            tvChooseCredentialPhoto.setText("已上传");
          }
          break;
        case 1002:
          if (data != null) {
            mandarinQualificationUrl = data.getStringExtra("mandarinUrl");
            // Here the label follows whether the returned URL is empty, whereas cases 1004 and
            // 1006 mark the item uploaded whenever data comes back.
            PlayerHelper.setUploadState(tvUploadCredential, ObjectUtil.isNotEmpty(mandarinQualificationUrl));
          }
          break;
        case 1003:
          if (data != null) {
            recordFileId = data.getStringExtra("recordFileId");
            recordUrl = data.getStringExtra("recordUrl");
            PlayerHelper.setUploadState(tvMandarinRecord, ObjectUtil.isNotEmpty(recordFileId));
          }
          break;
        case 1004:
          if (data != null) {
            otherMaterialsUrl = data.getStringExtra("otherUrl");
            tvOtherThing.setText("已上传");
          }
          break;
        case 1005:
          if (data != null) {
            CompareInfo item = (CompareInfo) data.getSerializableExtra("item");
            tvGraduateInstitutions.setText(item.name);
            tvGraduateInstitutions.setTag(item.id);
            // The school entry whose firstLetter is "#other" stands for a school not in the list
            // and reveals the free-text row that submit then requires.
            ViewUtil.setVisible(llOtherSchool, "#other".equals(item.firstLetter));

          }
          break;
        case 1006:
          if (data != null) {
            introAudioFileId = data.getStringExtra("introAudioFileId");
            introAudioUrl = data.getStringExtra("introAudioUrl");
            tvAudioIntro.setText("已上传");

          }
          break;

        case 5636:
          if (data != null) {
            tvMobile.setText(data.getStringExtra("mobile"));
          }
          break;
      }
    }
  }

  /**
   * The copy callback's result is ignored; the step moves to the UI thread because the upload
   * shows a loading indicator and updates the avatar view.
   */
  private void onCropFinished(Object result) {
    runOnUiThread(() -> saveAndUploadAvatar());
  }

  private void saveAndUploadAvatar() {
    // Reads the cropped image back through the media cache by name, writes the first stream to
    // temp.jpg in the app directory and uploads that copy; if no stream is found, nothing is
    // uploaded.
    List streams = MediaUtil.cache.openInputStreams("temp_avatar.jpg");
    if (ObjectUtil.isNotEmpty(streams)) {
      FileUtil.writeStream(StoragePaths.appDir + "/temp.jpg", (InputStream) streams.get(0));
      uploadAvatar(StoragePaths.appDir + "/temp.jpg");
    }
  }
}
