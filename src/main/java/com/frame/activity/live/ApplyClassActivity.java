/*
 * Builds a live-class application and submits it, either as a new application or as an edit of one
 * loaded by courseId. initData reads the intent extras and starts the requests for course detail
 * or teacher info, material types, classroom types and the point balance. Their responses fill the
 * courseInfo map and the materials, classTimes, students, coursewares and courseTypes lists, and
 * rebuild the matching LinearLayout rows. Sub-screens started with request code 2000 return
 * results tagged by a "type" extra, which onActivityResult merges into those lists. submit
 * validates the lists and view states and posts them, and getNeedPoints turns classTimes and
 * students into the cost shown on the pay button.
 */
package com.frame.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.self.ChargeActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.dataclass.bean.NameValue;
import com.frame.dataclass.bean.PickerItem;
import com.frame.dataclass.bean.PickerValue;
import com.google.gson.internal.LinkedTreeMap;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.OptionBottomSheet;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.LoadingObserver;
import unnamed.PickerDialog;
import unnamed.ActivityNavigator;
import unnamed.DensityUtil;
import unnamed.EmptyUtil;

/**
 * @description :申请直播课
 */
public class ApplyClassActivity extends BaseTitleActivity
{
    //时间偏移毫秒数
    private   long       timeOffset = ViewUtils.getTimeZoneOffset();
    /**
     * llClassDetail, llAttendClassTime, llAttendClassStudent and llPlatformCourseware hold one
     * child row for each entry of materials, classTimes, students and coursewares, and they are
     * rebuilt whenever those lists are replaced or merged.
     */
    @BindView(R.id.llClassDetail)
    LinearLayout llClassDetail;
    @BindView(R.id.llAttendClassTime)
    LinearLayout llAttendClassTime;
    @BindView(R.id.llAttendClassStudent)
    LinearLayout llAttendClassStudent;
    @BindView(R.id.llPlatformCourseware)
    public  LinearLayout llPlatformCourseware;
    /**
     * Shown, and the pay button hidden, only when an existing application is opened with status
     * CHECK_PENDING.
     */
    @BindView(R.id.llCover)
    LinearLayout llCover;

    /**
     * The tag of tvAcStudentMotherLanguage holds the chosen language code as a String, or null for
     * none; submit tests it with instanceof String instead of reading the text.
     */
    @BindView(R.id.tvAcStudentMotherLanguage)
    TextView     tvAcStudentMotherLanguage;
    @BindView(R.id.tvAcClassNameChinese)
    TextView     tvAcClassNameChinese;
    @BindView(R.id.tvAcClassNameMotherlanguage)
    TextView     tvAcClassNameMotherlanguage;
    @BindView(R.id.tvAcTeacherName)
    TextView     tvAcTeacherName;
    /**
     * The tag of tvClassType1 holds a PickerItem whenever a stored type path is preselected;
     * selectMaterialType fills its nv1 to nv3 level by level.
     */
    @BindView(R.id.tvClassType1)
    TextView     tvClassType1;
    /**
     * The tag of tvClassRoomType holds the selected classroom type id as a Long; submit rejects a
     * missing or zero tag.
     */
    @BindView(R.id.tvClassRoomType)
    TextView     tvClassRoomType;
    @BindView(R.id.tvMyWater)
    TextView     tvMyWater;
    @BindView(R.id.tvAcConfirmPay)
    public TextView     tvAcConfirmPay;

    @BindView(R.id.llAcStudentMotherLanguage)
    LinearLayout llAcStudentMotherLanguage;
    @BindView(R.id.llAcClassNameChinese)
    LinearLayout llAcClassNameChinese;
    @BindView(R.id.llAcClassNameMotherlanguage)
    LinearLayout llAcClassNameMotherlanguage;
    /**
     * The visibility of llAddDetailClass also serves as a mode flag: visible means a regular class
     * type is chosen and at least one detail course is required, while hidden means the "other"
     * type (-1), which instead requires a typed Chinese class name.
     */
    @BindView(R.id.llAddDetailClass)
    LinearLayout llAddDetailClass;

    /**
     * Stays null until loadClassroomTypes gets a response; pickerDialog is likewise created only
     * in loadMaterialTypes.
     */
    public OptionBottomSheet bottomSheetDialog;
    public PickerDialog      pickerDialog;

    /**
     * Holds the server record when editing, or an empty map for a new application; its
     * materialTypeId entry is overwritten by the class-type picker and read by submit and by the
     * detail-course button.
     */
    private LinkedTreeMap<String, Object>      courseInfo;
    private List<LinkedTreeMap<String, Object>> materials = new ArrayList<>();
    /**
     * submit, getNeedPoints and isStartTooSoon read startTimeLong, courseMinute and the formatted
     * startTime/endTime strings from every entry, whether it came from the server or from the time
     * chooser.
     */
    private List<LinkedTreeMap<String, Object>> classTimes = new ArrayList<>();
    public List<LinkedTreeMap<String, Object>> students = new ArrayList<>();
    public List<LinkedTreeMap<String, Object>> coursewares = new ArrayList<>();
    /**
     * The entry flagged "select" decides both the classroom label and the student limit enforced
     * when adding students.
     */
    private List<LinkedTreeMap<String, Object>> courseTypes  = new ArrayList<>();

    private long    courseId;
    /**
     * The free window below affects cost and submission only when this flag is true.
     */
    private boolean isAuthorization; //是否是授权机构
    /**
     * Read from the intent and shifted by timeOffset only when positive, so an absent window stays
     * at 0 to 0 and matches no real start time.
     */
    private long freeStartTime; //授权免费时间（毫秒）
    private long freeEndTime;

    /**
     * On the post-payment refresh event, shows a success toast and reloads the balance, which also
     * refreshes the pay button text.
     */
    @Override
    public void onCommonEventBus(Event event) {
        if (event.getAction() == "event_action_refresh_after_alipay"){
            showSuccessToast(R.string.pay_success);
            loadWaterPoints();
        }
    }

    /**
     * initData runs after setContentView because it reads and changes views from this layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_class);
        initData();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Sets up the screen from the intent extras and starts every initial request.
     */
    private void initData() {
        setTitleResource(R.string.ac_apply_class);
        isAuthorization = getIntent().getBooleanExtra("isAuthorization",false);
        freeStartTime = getIntent().getLongExtra("freeStartTime",0);
        // Example: a freeStartTime of 1000 with an offset of 28800000 becomes 28801000, which is
        // the same base as the shifted class start times it is compared with.
        freeStartTime = freeStartTime + (freeStartTime > 0 ? timeOffset : 0);
        freeEndTime = getIntent().getLongExtra("freeEndTime",0);
        freeEndTime = freeEndTime + (freeEndTime > 0 ? timeOffset : 0 );
        courseId = getIntent().getLongExtra("courseId", 0);
        // A positive courseId means editing, and loadCourseDetail then loads classroom and
        // material types with the stored ids. Otherwise loadClassroomTypes(0) falls back to the
        // first type unless one has id 0, and the empty path skips preselection.
        if (courseId > 0) {
            if ("CHECK_PENDING".equals(getIntent().getStringExtra("status"))) {
                llCover.setVisibility(View.VISIBLE);
                tvAcConfirmPay.setVisibility(View.GONE);
            }
            loadCourseDetail(courseId);
        } else {
            courseInfo = new LinkedTreeMap<>();
            loadTeacherInfo();
            loadMaterialTypes("");
            loadClassroomTypes(0);
        }
        // The balance is loaded in both modes because the pay button text depends on it.
        loadWaterPoints();
    }

    /**
     * 加载课堂详情
     */
    private void loadCourseDetail(long courseId) {
        // Loads the stored application and fills every field and list from it.
        Map<String, Object> params = new HashMap<>();
        params.put("id", courseId);
        get("hiapp/course/applyCourseEdit.htm", params, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object data) {
                parseResponse((DataClass) data);
            }

            // Replaces courseInfo with the server object, so later picker changes write into the
            // loaded record.
            public void parseResponse(DataClass data) {
                courseInfo = (LinkedTreeMap<String, Object>) JsonUtils.getObject(data.object, "data");
                // Passing the stored typeId preselects that classroom type once the type list
                // arrives.
                loadClassroomTypes(JsonUtils.getLong(courseInfo, "typeId"));
                String  materialTypeId = JsonUtils.getString(courseInfo, "materialTypeIdPath");
                // Prefers the comma-separated id path from the root; the single materialTypeId
                // fallback can only match a top-level type in selectMaterialType.
                loadMaterialTypes(EmptyUtil.isEmpty(materialTypeId) ? JsonUtils.getValueString(courseInfo, "materialTypeId") : materialTypeId);
                tvAcTeacherName.setText(JsonUtils.getString(JsonUtils.getObject(courseInfo,"teacher"),"realName"));
                // Maps the four known language codes to labels; any other code leaves the text as
                // it was.
                if ("ENGLISH".equals(JsonUtils.getString(courseInfo,"systemLanguage"))){
                    tvAcStudentMotherLanguage.setText(R.string.language_english);
                }else if ("JAPANESE".equals(JsonUtils.getString(courseInfo,"systemLanguage"))){
                    tvAcStudentMotherLanguage.setText(R.string.language_japanese);
                }else if ("KOREAN".equals(JsonUtils.getString(courseInfo,"systemLanguage"))){
                    tvAcStudentMotherLanguage.setText(R.string.language_korean);
                }else if ("THAI".equals(JsonUtils.getString(courseInfo,"systemLanguage"))){
                    tvAcStudentMotherLanguage.setText(R.string.language_thai);
                }
                // The tag is set only when a label was shown, so an unknown code leaves the tag
                // null and submit treats it as no language.
                tvAcStudentMotherLanguage.setTag(EmptyUtil.isEmpty(tvAcStudentMotherLanguage.getText().toString()) ? null : JsonUtils.getString(courseInfo,"systemLanguage"));
                tvAcClassNameChinese.setText(JsonUtils.getString(courseInfo, "courseName"));
                tvAcClassNameMotherlanguage.setText(JsonUtils.getString(courseInfo, "transName"));
                materials.clear();
                materials.addAll((Collection) JsonUtils.getList(courseInfo, "materials"));
                AppUiHelper.fillApplyClassItems(ApplyClassActivity.this, llClassDetail, "teachingMaterialName", "id", materials);
                classTimes.clear();
                classTimes.addAll((Collection) JsonUtils.getList(courseInfo, "rooms"));
                // Shifts each time by timeOffset and stores both numeric and display forms.
                // Example: a room from 09:00 to 09:25 spans 1500000 ms, giving courseMinute
                // 1500000/1000/60 = 25. startTime and endTime are replaced by "yyyy-MM-dd
                // HH:mm:ss" strings, which submit sends back, while startTimeLong and endTimeLong
                // keep the numbers.
                for (int i = 0; i < classTimes.size(); i++) {
                    long startTime = JsonUtils.getLong(classTimes.get(i), "startTime") + timeOffset;
                    long endTime = JsonUtils.getLong(classTimes.get(i), "endTime") + timeOffset;
                    String date = ViewUtils.formatTime("yyyy-MM-dd", startTime);
                    String start = ViewUtils.formatTime("HH:mm~", startTime);
                    String end = ViewUtils.formatTime("HH:mm", endTime);
                    classTimes.get(i).put("startTimeLong", startTime);
                    classTimes.get(i).put("endTimeLong", endTime);
                    classTimes.get(i).put("intervalTime", date + "    " + start + end);
                    classTimes.get(i).put("startTime", ViewUtils.formatTime("yyyy-MM-dd HH:mm:ss", startTime));
                    classTimes.get(i).put("endTime", ViewUtils.formatTime("yyyy-MM-dd HH:mm:ss", endTime));
                    classTimes.get(i).put("courseMinute",(endTime - startTime) / 1000 / 60);
                }
                AppUiHelper.fillApplyClassItems(ApplyClassActivity.this, llAttendClassTime, "intervalTime", "intervalTime", classTimes);
                students.clear();
                students.addAll((Collection) JsonUtils.getList(courseInfo, "students"));
                // Student rows here are labelled by the "mail" key.
                AppUiHelper.fillStudentItems(ApplyClassActivity.this, llAttendClassStudent, "mail", students);
                coursewares.clear();
                coursewares.addAll((Collection) JsonUtils.getList(courseInfo, "coursewareList"));
                AppUiHelper.fillApplyClassItems(ApplyClassActivity.this, llPlatformCourseware, "coursewareName", "id", coursewares);
                // Runs last so the cost uses the freshly loaded times and students.
                updatePayText();
            }
        });
    }

    /**
     * All sub-screens except recharge share request code 2000, and onActivityResult tells their
     * results apart by the "type" extra each one returns.
     */
    @OnClick
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvAcClassNameChinese:
                // Both name editors receive the current text as preContent; only the Chinese name
                // is marked mandatory.
                ActivityNavigator.startActivityForResult(context, new Intent(context, ClassNameActivity.class).
                        putExtra("type", "chinese")
                        .putExtra("isMustInput", true)
                        .putExtra("tvTypeName", ViewUtils.getString(context, R.string.ac_class_name_chinese))
                        .putExtra("preContent", tvAcClassNameChinese.getText().toString())
                        , 2000);
                break;
            case R.id.tvAcClassNameMotherlanguage:
                ActivityNavigator.startActivityForResult(context, new Intent(context, ClassNameActivity.class).
                        putExtra("type", "motherLanguage")
                        .putExtra("isMustInput", false)
                        .putExtra("tvTypeName", ViewUtils.getString(context, R.string.ac_class_name_mother_language))
                        .putExtra("preContent", tvAcClassNameMotherlanguage.getText().toString()),
                        2000);
                break;
            case R.id.ivAddPlatformClassware:
                // With the detail section visible, coursewares need a detail course first; the
                // first material's name is passed as the search key, and the key is empty
                // otherwise.
                if (llAddDetailClass.getVisibility() == View.VISIBLE && EmptyUtil.isEmpty(materials)) {
                    showToast("请先选择详细课程");
                    return;
                }
                String key = "";
                if (materials.size() > 0) {
                    key = JsonUtils.getString(materials.get(0), "teachingMaterialName");
                }
                ActivityNavigator.startActivityForResult(context, new Intent(context, ChooseCoursewareActivity.class)
                        .putExtra("key", key)
                        .putExtra("type", "courseware"), 2000);
                break;
            case R.id.ivAddAttendClassTime:
                // Refuses to open the time chooser while any chosen time starts within the hour.
                // The free window is passed on only for authorized users and as 0 otherwise.
                if (isStartTooSoon()) {
                    return;
                }
                ActivityNavigator.startActivityForResult(context, new Intent(context, ChooseClassTimeActivity.class)
                        .putExtra("type", "classTime")
                        .putExtra("freeStartTime",isAuthorization ? freeStartTime : 0L)
                        .putExtra("freeEndTime",isAuthorization ? freeEndTime : 0L)
                        .putExtra("timeList", (Serializable) classTimes), 2000);
                break;
            case R.id.ivAddClassStudent:
                /**限制学生数量*/
                int  maxNum = 0;
                // The limit comes from the selected classroom type's stuNum. If none is selected,
                // maxNum stays 0 and every add is refused. Example: with stuNum 4 and 4 students
                // already added, 4 >= 4 shows the limit toast.
                for (int i = 0; i < courseTypes.size(); i++) {
                    if (JsonUtils.getBoolean(courseTypes.get(i),"select")){
                        maxNum = JsonUtils.getInt(courseTypes.get(i),"stuNum");
                        break;
                    }
                }
                if (students.size() >= maxNum){
                    String str = ViewUtils.getString(context, R.string.ac_choose_studnet_limit);
                    String limitNum = String.format(str,maxNum);
                    showToast(tvClassRoomType.getText().toString() + limitNum);
                    return;
                }
                ActivityNavigator.startActivityForResult(context, new Intent(context, ChooseStudentActivity.class)
                        .putExtra("type", "chooseStudent"), 2000);
                break;
            case R.id.tvClassType1:
                ViewUtils.showPickerDialog(pickerDialog);
                break;
            case R.id.tvClassRoomType:
                bottomSheetDialog.show();
                break;
            case R.id.ivAddDetailClass: {
                // A materialTypeId of 0 means no class type has been chosen yet; the current
                // materials go along so the chooser can show them as selected.
                long materialTypeId = JsonUtils.getLong(courseInfo, "materialTypeId");
                if (materialTypeId == 0){
                    showToast("请选择"+ViewUtils.getString(context, R.string.ac_class_type));
                    return;
                }
                ActivityNavigator.startActivityForResult(context, new Intent(context, ChooseDetailCourseActivity.class)
                        .putExtra("type", "detailCourse")
                        .putExtra("materialTypeId", materialTypeId)
                        .putExtra("resultList", (Serializable) materials), 2000);
            }
                break;
            case R.id.tvCharge:
                // Uses request code 2004, whose result only reloads the balance.
                ActivityNavigator.startActivityForResult(context, new Intent(context, ChargeActivity.class)
                        .putExtra("type","TEACHER"), 2004);
                break;
            case R.id.tvAcStudentMotherLanguage:
                // The "none" entry clears both the text and the tag; any other choice stores its
                // label as text and its code as tag.
                ArrayList<NameValue> languages = new ArrayList<>();
                languages.add(new NameValue("无", ""));
                languages.add(new NameValue("英文", "ENGLISH"));
                languages.add(new NameValue("日文", "JAPANESE"));
                languages.add(new NameValue("韩文", "KOREAN"));
                languages.add(new NameValue("泰文", "THAI"));
                ViewUtils.showPickerWithValue(context, (o1, o2, o3) -> {
                    tvAcStudentMotherLanguage.setText("无".equals(o1.name) ? "" : o1.name);
                    tvAcStudentMotherLanguage.setTag("无".equals(o1.name) ? null : o1.value);
                    return false;
                }, new PickerValue(languages), new NameValue(tvAcStudentMotherLanguage.getText().toString(), ""));
                break;
            case R.id.tvAcConfirmPay:
                submit();
                break;
        }
    }

    /**
     * 判断是否有开课时间距当前不足一小时
     */
    private boolean isStartTooSoon() {
        // "now" is shifted by the same offset as startTimeLong, so the difference is real time.
        // Example: a start 30 minutes away gives 1800000 < 3600000, which toasts and returns true.
        // An empty list returns false.
        for (LinkedTreeMap<String, Object> classTime : classTimes) {
            long now = System.currentTimeMillis() + ViewUtils.getTimeZoneOffset();
            if (JsonUtils.getLong(classTime, "startTimeLong") - now < 3600000L) {
                showToast(R.string.choose_time_interval_24h);
                return true;
            }
        }
        return false;
    }

    /**
     * Used only for new applications; shows the current user's real name as the teacher.
     */
    private void loadTeacherInfo() {
        get("hiapp/user/userNameInfo.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object data) {
                parseResponse((DataClass) data);
            }

            public void parseResponse(DataClass data) {
                tvAcTeacherName.setText(JsonUtils.getString(JsonUtils.getObject(data.object, "data"), "realName"));
            }
        });
    }

    /**
     * Loads the classroom types and selects the one whose id equals typeId, or the first one when
     * none matches.
     */
    private void loadClassroomTypes(long typeId) {
        get("hiapp/course/courseType.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object data) {
                parseResponse((DataClass) data);
            }

            public void parseResponse(DataClass data) {
                // Appends without clearing, relying on each path through initData calling this
                // once.
                courseTypes.addAll((Collection) JsonUtils.getList(data.object, "data"));
                // The bottom sheet is built before the empty check, so it exists even when the
                // server returns no types.
                bottomSheetDialog = AppUiHelper.showClassroomPicker(ApplyClassActivity.this, tvClassRoomType, courseTypes);
                if (EmptyUtil.isEmpty(courseTypes)){
                    return;
                }
                // The match gets select=true and the tag, which also decide the student limit and
                // the submitted typeId.
                for (int i = 0; i < courseTypes.size(); i++) {
                    if (typeId == JsonUtils.getLong(courseTypes.get(i),"id")){
                        tvClassRoomType.setText(JsonUtils.getString(courseTypes.get(i),"name"));
                        tvClassRoomType.setTag(typeId);
                        courseTypes.get(i).put("select",true);
                        break;
                    }
                }
                // A null tag here means no id matched, so the first type becomes the default.
                if (tvClassRoomType.getTag()==null) {
                    tvClassRoomType.setText(JsonUtils.getString(courseTypes.get(0),"name"));
                    tvClassRoomType.setTag(JsonUtils.getLong(courseTypes.get(0),"id"));
                    courseTypes.get(0).put("select",true);
                }


            }
        });
    }

    /**
     * materialTypePath 课堂类型路径，以逗号分隔
     */
    private void loadMaterialTypes(String materialTypePath) {
        get("hiapp/allMaterialTypeByTree.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object data) {
                parseResponse((DataClass) data);
            }

            // Copies the top-level tree and appends a synthetic "other" entry whose id is the
            // string "-1", which the picker callback and submit treat as a free-form course.
            public void parseResponse(DataClass data) {
                List<LinkedTreeMap<String, Object>> topTypes = new ArrayList<>((Collection) JsonUtils.getList(data.object, "data"));
                LinkedTreeMap<String, Object> otherType = new LinkedTreeMap<>();
                otherType.put("id", "-1");
                otherType.put("typeName", ViewUtils.getString(context, R.string.ac_type_other));
                otherType.put("typeFullName", ViewUtils.getString(context, R.string.ac_type_other));
                topTypes.add(otherType);
                // The stored path lists ids from the root separated by commas. The tag is reset to
                // an empty PickerItem before selectMaterialType fills it.
                if (EmptyUtil.isNotEmpty(materialTypePath)) {
                    String[] typeIdArr = materialTypePath.split(",");
                    if (EmptyUtil.isNotEmpty(typeIdArr)) {
                        tvClassType1.setTag(new PickerItem(null, null, null));
                        selectMaterialType(topTypes, typeIdArr, 0);
                    }
                }

                // The callback receives "-1" for "other", or a hyphen-joined id path whose last
                // segment becomes materialTypeId; example: "3-17-42" stores "42". Any change
                // clears the chosen materials and coursewares and their rows, because both depend
                // on the class type.
                pickerDialog = AppUiHelper.showClassTypePicker(context, topTypes, tvClassType1, o -> {
                    ViewUtils.setVisible(llAcClassNameChinese, "-1".equals(o));
                    ViewUtils.setVisible(llAcStudentMotherLanguage, "-1".equals(o));
                    ViewUtils.setVisible(llAcClassNameMotherlanguage, "-1".equals(o));
                    ViewUtils.setVisible(llAddDetailClass, !"-1".equals(o));
                    if ("-1".equals(o)){
                        courseInfo.put("materialTypeId",-1);
                    }else{
                        String[]  typeIdArray = o.toString().split("-");
                        if (EmptyUtil.isNotEmpty(typeIdArray)) {
                            courseInfo.put("materialTypeId",typeIdArray[typeIdArray.length-1]);
                        }
                    }
                    llClassDetail.removeAllViews();
                    materials.clear();
                    findViewById(R.id.ivAddDetailClass).setVisibility(View.VISIBLE);
                    llPlatformCourseware.removeAllViews();
                    coursewares.clear();
                });
            }
        });
    }

    /**
     * Shows the current point balance with the fixed rate text, then refreshes the pay button.
     */
    private void loadWaterPoints() {
        get("hiapp/course/applyCoursePoints.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object data) {
                parseResponse((DataClass) data);
            }

            public void parseResponse(DataClass data) {
                LinkedTreeMap<String, Object> info = (LinkedTreeMap<String, Object>) JsonUtils.getObject(data.object, "data");
                SpanUtils.with(tvMyWater).append("我的水滴" + JsonUtils.getValueString(info, "pointValue")).setBold().
                        setFontSize(DensityUtil.dp2px(18.0F)).append("\n50水滴/学生/25分钟").setFontSize(DensityUtil.dp2px(14.0F)).create();
                updatePayText();
            }
        });
    }

    /**
     * The label shows the same getNeedPoints value that submit sends as needPoints.
     */
    private void updatePayText() {
        tvAcConfirmPay.setText(ViewUtils.getString(context, R.string.water_pay) + "(" + getNeedPoints() + ")");
    }

    /**
     * 递归查询选中的分科目录
     */
    private void selectMaterialType(List<LinkedTreeMap<String, Object>> topTypes, String[] materialTypeIds, int index) {
        // Walks the type tree one level per index. Example path "3,17,42": id 3 in the top list
        // sets nv1 and recurses into its children for 17, and so on, until the last id sets the
        // full name as text. Only levels 0 to 2 are written into the PickerItem. If an id matches
        // nothing, the walk stops and the text is left unset.
        long typeId = ViewUtils.parseLong(materialTypeIds[index]);
        for (int i = 0; i < topTypes.size(); i++) {
            LinkedTreeMap<String, Object> topType = topTypes.get(i);
            if (typeId == JsonUtils.getLong(topType, "id")) {
                PickerItem pickerItem = (PickerItem) tvClassType1.getTag();
                if (index == 0) {
                    pickerItem.nv1 = new NameValue(JsonUtils.getString(topType, "typeName"), JsonUtils.getValueString(topType, "id"));
                } else if (index == 1) {
                    pickerItem.nv2 = new NameValue(JsonUtils.getString(topType, "typeName"), JsonUtils.getValueString(topType, "id"));
                } else if (index == 2) {
                    pickerItem.nv3 = new NameValue(JsonUtils.getString(topType, "typeName"), JsonUtils.getValueString(topType, "id"));
                }
                if (index + 1 < materialTypeIds.length) {
                    List<LinkedTreeMap<String, Object>> children = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(topType, "children");
                    selectMaterialType(children, materialTypeIds, index + 1);
                } else {
                    tvClassType1.setText(JsonUtils.getString(topType, "typeFullName"));
                    // Applies the same field visibility as choosing "other" in the picker, so a
                    // loaded free-form course shows its name fields.
                    if (-1L == typeId){
                        ViewUtils.setVisible(llAcClassNameChinese,true);
                        ViewUtils.setVisible(llAcStudentMotherLanguage,true);
                        ViewUtils.setVisible(llAcClassNameMotherlanguage,true);
                        ViewUtils.setVisible(llAddDetailClass,false);
                    }
                }
                break;
            }
        }
    }

    /**
     * Validates in a fixed order, and each failed check shows a toast and returns before anything
     * is posted.
     */
    private void submit() {
        String inputString = ViewUtils.getString(context, R.string.please_input);
        Map<String, Object> params = new HashMap<>();
        if (courseId>0){
            params.put("courseId",courseId);
        }
        if (JsonUtils.getLong(courseInfo,"materialTypeId")==0){
            showToast("请选择"+ViewUtils.getString(context, R.string.ac_class_type));
            return;
        }
        params.put("materialTypeId", JsonUtils.getLong(courseInfo, "materialTypeId"));
        List<HashMap<String, Object>> materialsParam = new ArrayList<>();
        for (int i = 0; i < materials.size(); i++) {
            HashMap<String, Object> itemParam = new HashMap<>();
            itemParam.put("id", JsonUtils.getLong(materials.get(i), "id"));
            materialsParam.add(itemParam);
        }
        // Detail courses are mandatory only while the detail section is visible, that is, for a
        // non-"other" class type.
        if (llAddDetailClass.getVisibility() == View.VISIBLE && EmptyUtil.isEmpty(materialsParam)) {
            showToast("请先选择详细课程");
            return;
        }
        params.put("materials", materialsParam);
        // For "other", the typed Chinese name is required and sent; otherwise the class type's
        // displayed full name is sent as courseName.
        if (llAcClassNameChinese.getVisibility() == View.VISIBLE){
            if (AppUiHelper.isEmptyInput(tvAcClassNameChinese, inputString + ViewUtils.getString(context, R.string.ac_class_name_chinese))) {
                return;
            }
            params.put("courseName", tvAcClassNameChinese.getText().toString());
        }else{
            params.put("courseName", tvClassType1.getText().toString());
        }

        //如果有一个内容填写了,另一个也不能空
        if (llAcStudentMotherLanguage.getVisibility()==View.VISIBLE && llAcClassNameMotherlanguage.getVisibility()==View.VISIBLE){
            boolean isSelectLanguages = tvAcStudentMotherLanguage.getTag() instanceof String;
            boolean isInputName  = EmptyUtil.isNotEmpty(tvAcClassNameMotherlanguage.getText().toString());
            if (!isSelectLanguages && isInputName){
                showToast("请选择学生母语");
                return;
            }
            if (isSelectLanguages && !isInputName){
                showToast("请填写课堂名称（母语）");
                return;
            }
        }

        if (tvAcStudentMotherLanguage.getTag() instanceof String){
            params.put("systemLanguage",tvAcStudentMotherLanguage.getTag().toString());
        }


        params.put("transName", tvAcClassNameMotherlanguage.getText().toString());

        // A missing or non-Long tag counts as 0 and blocks submission.
        long typeId = tvClassRoomType.getTag() instanceof Long ? (Long) tvClassRoomType.getTag() : 0;
        if (typeId == 0) {
            showToast("请选择" + ViewUtils.getString(context, R.string.ac_classroom_type));
            return;
        }
        params.put("typeId", typeId);

        List<HashMap<String, Object>> classTimesParam = new ArrayList<>();
        int costNum = 0;  //统计免费期间的课程
        // Counts the times that start inside the free window while building the rooms parameter;
        // existing rooms keep their id so the server can match them.
        for (int i = 0; i < classTimes.size(); i++) {
            long startTime = JsonUtils.getLong(classTimes.get(i),"startTimeLong");
            if (freeStartTime <= startTime && startTime <= freeEndTime)
                costNum++;
            HashMap<String, Object> itemParam = new HashMap<>();
            long id = JsonUtils.getLong(classTimes.get(i), "id");
            if (id > 0) itemParam.put("id", id);
            itemParam.put("startTime", JsonUtils.getString(classTimes.get(i), "startTime"));
            itemParam.put("endTime", JsonUtils.getString(classTimes.get(i), "endTime"));
            classTimesParam.add(itemParam);
        }
        if (EmptyUtil.isEmpty(classTimesParam)) {
            showToast("请选择" + ViewUtils.getString(context, R.string.ac_attend_class_time));
            return;
        }
        // Re-checked here because time can pass between choosing times and submitting.
        if (isStartTooSoon()) {
            return;
        }

        //授权机构的免费期间内和期间外的不能一起申请
        if (costNum != 0 && costNum != classTimes.size() && isAuthorization){
            showToast(ViewUtils.formatTime("免费直播时间为MM月dd日至",freeStartTime) +
                    ViewUtils.formatTime("MM月dd日，您的申请中有活动期和活动外的，请分开申请",freeEndTime));
            return;
        }
        params.put("rooms", classTimesParam);

        List<HashMap<String, Object>> studentsParam = new ArrayList<>();
        for (int i = 0; i < students.size(); i++) {
            HashMap<String, Object> itemParam = new HashMap<>();
            itemParam.put("userBaseId", JsonUtils.getString(students.get(i), "userBaseId"));
            itemParam.put("nickname", JsonUtils.getString(students.get(i), "nickname"));
            studentsParam.add(itemParam);
        }
        if (EmptyUtil.isEmpty(studentsParam)) {
            showToast("请选择" + ViewUtils.getString(context, R.string.ac_attend_class_student));
            return;
        }
        params.put("students", studentsParam);

        // Coursewares are optional, and an empty list is still sent.
        List<HashMap<String, Object>> coursewaresParam = new ArrayList<>();
        for (int i = 0; i < coursewares.size(); i++) {
            HashMap<String, Object> itemParam = new HashMap<>();
            itemParam.put("coursewareId", JsonUtils.getLong(coursewares.get(i), "id"));
            coursewaresParam.add(itemParam);
        }
        params.put("coursewares", coursewaresParam);
        params.put("needPoints",getNeedPoints());

        post("hiapp/course/applyCourse.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object data) {
                parseResponse((DataClass) data);
            }

            // On success, opens the success screen with the same "from" extra, broadcasts a
            // class-list refresh and closes this screen.
            public void parseResponse(DataClass data) {
                ActivityNavigator.start(new Intent(context, ApplyClassSuccActivity.class)
                        .putExtra("from", getIntent().getStringExtra("from")));
                EventBus.getDefault().post(new Event("event_action_refresh_class_list_t"));
                finish();
            }
        });
    }

    /**
     * Each time costs its minutes times 2 times the number of students. Authorized users pay
     * nothing for times inside the free window and 0 overall when all times are inside it, which
     * includes an empty list. Example: unauthorized, two 25-minute times and 3 students give
     * 25*2*3 + 25*2*3 = 300.
     */
    public int getNeedPoints(){
        int  freeCost = 0;  //统计免费期间的课程
        for (int i = 0; i < classTimes.size(); i++) {
            long startTime = JsonUtils.getLong(classTimes.get(i),"startTimeLong");
            if (freeStartTime <= startTime && startTime <= freeEndTime)
                freeCost++;
        }
        if (isAuthorization && freeCost == classTimes.size()) {
            return 0;
        }

        int points = 0;
        for (int i = 0; i < classTimes.size(); i++) {
            if (isAuthorization){
                long startTime = JsonUtils.getLong(classTimes.get(i),"startTimeLong");
                if (freeStartTime <= startTime && startTime <= freeEndTime)
                    continue;
            }
            points +=  JsonUtils.getInt(classTimes.get(i),"courseMinute") * 2 * students.size();
        }
        return points;
    }

    /**
     * Results are ignored unless RESULT_OK. Code 2004 only reloads the balance, and every other
     * code is dispatched on the returned "type".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2004) {
            loadWaterPoints();
        } else {
            if (data==null){
                return;
            }
            if ("chinese".equals((data.getStringExtra("type")))) {
                tvAcClassNameChinese.setText(data.getStringExtra("content"));

            } else if ("motherLanguage".equals(data.getStringExtra("type"))) {
                tvAcClassNameMotherlanguage.setText(data.getStringExtra("content"));

            } else if ("classTime".equals(data.getStringExtra("type"))) {
                // Chosen times replace the whole list rather than merging, and an empty result
                // keeps the old times.
                List<HashMap<String, Object>> choosedTimeList = (List<HashMap<String, Object>>)
                        data.getSerializableExtra("choosedTimeList");
                if (EmptyUtil.isEmpty(choosedTimeList)) {
                    return;
                }
                classTimes.clear();
                classTimes.addAll(JsonUtils.toMapList(choosedTimeList));
                refreshItems(this, llAttendClassTime, classTimes, "intervalTime", "intervalTime");
                updatePayText();

            } else if ("detailCourse".equals(data.getStringExtra("type"))) {
                List<HashMap<String, Object>> detailCourseList = (List<HashMap<String, Object>>)
                        data.getSerializableExtra("detailCourseList");
                // The add-detail button stays visible only when the result is empty, so at most
                // one selection is shown at a time.
                ViewUtils.setVisible(findViewById(R.id.ivAddDetailClass), EmptyUtil.isEmpty(detailCourseList));
                if (EmptyUtil.isEmpty(detailCourseList)) {
                    return;
                }
                materials.clear();
                materials.addAll(JsonUtils.toMapList(detailCourseList));
                refreshItems(this, llClassDetail, materials, "teachingMaterialName", "id");


            } else if ("chooseStudent".equals(data.getStringExtra("type"))) {
                // The studentList extra holds a single student map, which is wrapped into a
                // one-item list and merged by userBaseId.
                List<HashMap<String, Object>> studentList = new ArrayList<>();
                studentList.add((HashMap<String, Object>) data.getSerializableExtra("studentList"));
                mergeUnique(students, JsonUtils.toMapList(studentList), "userBaseId");
                llAttendClassStudent.removeAllViews();
                for (int i = 0; i < students.size(); i++) {
                    // Rebuilds every student row, labelled by "email", then refreshes the cost,
                    // which depends on the student count.
                    AppUiHelper.addStudentItem(this, llAttendClassStudent, "email", students, i);
                }
                updatePayText();

            } else if ("courseware".equals(data.getStringExtra("type"))) {
                List<HashMap<String, Object>> coursewareList = (List<HashMap<String, Object>>)
                        data.getSerializableExtra("coursewareList");
                if (EmptyUtil.isEmpty(coursewareList)) {
                    return;
                }
                // Coursewares are merged by id, so re-choosing an existing one adds no duplicate
                // row.
                mergeUnique(coursewares, JsonUtils.toMapList(coursewareList), "id");
                refreshItems(this, llPlatformCourseware, coursewares, "coursewareName", "id");
            }
        }
    }

    /**
     * 重新创建所有子控件，以刷新新加入到列表中的数据
     */
    private static void refreshItems(ApplyClassActivity activity, LinearLayout container, List<LinkedTreeMap<String, Object>> itemList, String itemContentKey, String objectTagKey) {
        // Drops all rows and re-adds one per list entry, so the rows always mirror the list order.
        container.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            AppUiHelper.addApplyClassItem(activity, container, itemContentKey, objectTagKey, itemList, i);
        }
    }

    /**
     * 合并两个列表
     */
    private void mergeUnique(List<LinkedTreeMap<String, Object>> oldList, List<LinkedTreeMap<String, Object>> newList, String uniqueKey) {
        // Appends entries of newList whose uniqueKey is not yet in oldList. When oldList is empty,
        // everything is added without any check.
        if (oldList.size() == 0) {
            oldList.addAll(newList);
            return;
        }
        // Builds a key string such as ",5,12,"; wrapping each key in commas keeps key "1" from
        // matching inside "12". The string is not updated while adding, so duplicates within
        // newList itself are all appended.
        String keysStr = ",";
        for (int i = 0; i < oldList.size(); i++) {
            keysStr += JsonUtils.getString(oldList.get(i), uniqueKey) + ",";
        }
        for (int i = 0; i < newList.size(); i++) {
            if (!keysStr.contains("," + JsonUtils.getString(newList.get(i), uniqueKey) + ",")) {
                oldList.add(newList.get(i));
            }
        }
    }
}
