/*
 * Shows a teacher's live-class calendar, with a month grid and a one-week strip that share the
 * selected date in year, month and day. Picking a date in either view, paging months, resuming the
 * screen or receiving the refresh event calls loadCourses with that date. The response replaces
 * courseData, marks the calendar views and refills teacherCourses in place, which is the same list
 * the adapter draws. The fold button switches between the month grid and the week strip. The
 * apply-course button reads the last response to choose between opening the application screen and
 * opening a main tab.
 */
package com.frame.activity.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.view.calendar.views.MonthLayout;
import com.frame.view.calendar.views.WeekView2;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CalendarMode;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.ActivityNavigator;
import unnamed.LoadingObserver;
import unnamed.ViewUtil;
import unnamed.MapUtil;
import unnamed.StudyActions;
import unnamed.PlayerHelper;
import unnamed.ObjectUtil;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;

/**
 * 直播日历（老师）
 */
public class ClassCalendarTActivity extends BaseActivity {

    @BindView(R.id.tvNoData)
    TextView tvCurrDate, tvNoData;
    @BindView(R.id.llControlMonth)
    LinearLayout llControlMonth;
    @BindView(R.id.weekView2)
    WeekView2 weekView2;
    @BindView(R.id.month_calendar)
    MonthLayout monthLayout;
    @BindView(R.id.rvCommon)
    RecyclerView recyclerView;
    @BindView(R.id.tvNotification)
    TextView tvNotification;
    @BindView(R.id.ivCalendarFold)
    ImageView ivCalendarBg, ivCalendarFold;
    @BindView(R.id.tvCalendarYear)
    TextView tvCalendarDay, tvCalendarYear;

    /**
     * The same list object is handed to the adapter in initViews, so loadCourses clears and
     * refills it rather than replacing it.
     */
    private List<LinkedTreeMap<String, Object>> teacherCourses = new ArrayList<>();
    private RecyclerAdapter adapter;
    /**
     * The "data" map from the latest myCourses response. It is unset until the first response
     * arrives, and the apply-course click reads verifiedTeacher, liveCourse and the free time
     * range from it.
     */
    private LinkedTreeMap<String, Object> courseData;
    /**
     * The selected date, with month 1-based. Requests send it unpadded as year-month-day, so month
     * 3 and day 5 end in "-3-5".
     */
    private int year, month, day;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_calendar_t);
        initViews();
    }

    @Override
    public void applyStatusBar() {
        ViewUtil.setStatusBar(activity, Color.WHITE, false, true, false);
    }

    protected void initViews() {
        // Fills year, month and day from the device clock before the header below formats month
        // and year.
        resetToToday();
        monthLayout.setDPMode(CalendarMode.SINGLE);
        // Paging the month grid reports the new date here, and setCurrentDate reloads courses for
        // it.
        monthLayout.setOnDateChangeListener(this::setCurrentDate);
        monthLayout.setOnDatePickedListener(this::onDatePicked);
        weekView2.setScrollChangeWeek(false);
        weekView2.setDPMode(CalendarMode.SINGLE);
        weekView2.setIWeekDayClick(this::onWeekDayClick);

        // The header has three parts: today's formatted date at 15sp, a blank spacer line at size
        // 5, and "MM.year" at 12sp, where the month is zero-padded, so 3 becomes "03".
        SpanUtils.with(tvCalendarYear)
                .append(DateUtil.formatDate(System.currentTimeMillis()) + "\n")
                .setFontSize(DensityUtil.spToPx(15.0F)).append("\n")
                .setFontSize(5)
                .append(String.format("%02d", month) + "." + year)
                .setFontSize(DensityUtil.spToPx(12.0F))
                .create();

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = createAdapter(activity, teacherCourses));
        ViewUtil.setTextDrawable(tvNotification, R.drawable.attention_orange, 15, 15, 5);
        tvNotification.setVisibility(View.VISIBLE);
        tvNotification.setSelected(true);
        PlayerHelper.loadCalendarBackground(ivCalendarBg);
    }

    /**
     * Stores the date that the month grid reports, shows it as "year.month" and requests that
     * day's courses.
     */
    private void setCurrentDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        tvCurrDate.setText(year + "." + month);
        loadCourses(year + "-" + month + "-" + day);
    }

    /**
     * Accepts either "." or "-" as the separator. Input with fewer than three parts is ignored.
     * Otherwise the fields are updated and the request is sent with every dot turned into a dash.
     */
    private void onDatePicked(String ss) {
        String[] split = ss.replace(".", "-").split("-");
        if (parseDate(split)) return;
        loadCourses(ss.replace(".", "-"));
    }

    /**
     * The week strip's titles use "/" between year, month and day. A parsed date is also selected
     * in the month grid so both views stay on the same day. The click is always reported as
     * handled.
     */
    private boolean onWeekDayClick(String title) {
        String[] split = title.split("/");
        if (parseDate(split)) return true;
        monthLayout.selectDate(year, month, day);
        return true;
    }

    @Override
    public void onCommonEventBus(Event event) {
        // Reloads the currently selected date when the teacher class list refresh event arrives.
        if (event.getAction() == "event_action_refresh_class_list_t") {
            loadCourses(year + "-" + month + "-" + day);
        }
    }

    @Override
    public void onBackPressed() {
        PlayerHelper.backToGroupFromPush(activity);
        super.onBackPressed();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first one after onCreate, so the list and calendar
        // marks are refetched after returning from another screen.
        loadCourses(year + "-" + month + "-" + day);
        super.onResume();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvCalendarToday:
                resetToToday();
                break;
            case R.id.ivPreMonth:
                monthLayout.previousMonth();
                break;
            case R.id.ivNextMonth:
                monthLayout.nextMonth();
                break;
            case R.id.tvListS:
                // Finishes after opening the list view, so the calendar and the list do not stack
                // on each other.
                ActivityNavigator.startActivity(ClassListTActivity.class);
                finish();
                break;
            case R.id.tvApplyCourse:
                // A verified teacher opens the application screen with the live-course flag and
                // the free time range from the last response. Any other value, including no
                // response yet, opens main tab "tab4".
                if ("YES".equals(MapUtil.getString(courseData, "verifiedTeacher"))) {
                    ActivityNavigator.startIntent(new Intent(activity, ApplyClassActivity.class)
                            .putExtra("isAuthorization", "YES".equals(MapUtil.getString(courseData, "liveCourse")))
                            .putExtra("freeStartTime", MapUtil.getLong(courseData, "freeStartTime"))
                            .putExtra("freeEndTime", MapUtil.getLong(courseData, "freeEndTime"))
                    );
                } else {
                    StudyActions.INSTANCE.openMainTab(activity, "tab4");
                }
                break;
            case R.id.ivCalendarFold:
                // The tag holds the fold state. When it is empty, the month grid and month
                // controls are shown and the tag becomes "down". Otherwise the week strip is first
                // moved to the selected date, then shown in place of the grid, and the tag is
                // cleared.
                boolean isClick = ObjectUtil.isEmpty(ivCalendarFold.getTag());
                ivCalendarFold.setImageResource(isClick ? R.drawable.calendar_arrow_up : R.drawable.calendar_arrow_down);
                if (!isClick) {
                    weekView2.selectDate(year, month, day);
                }
                ViewUtil.setVisible(weekView2, !isClick);
                ViewUtil.setVisible(llControlMonth, isClick);
                ViewUtil.setVisible(monthLayout, isClick);
                ivCalendarFold.setTag(isClick ? "down" : "");
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void loadCourses(String date) {
        // Sends the date as "searchDate" and shows a loading indicator while the request runs.
        Map<String, Object> args = new HashMap<>();
        args.put("searchDate", date);
        postRequest("hiapp/course/myCourses.htm", args, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object o) {
                handleResult((DataClass) o);
            }

            public void handleResult(DataClass dc) {
                courseData = (LinkedTreeMap) MapUtil.getMap(dc.object, "data");
                // The notice line shows only when the response has a non-empty caption.
                ViewUtil.setVisible(tvNotification, ObjectUtil.isNotEmpty(MapUtil.getString(courseData, "caption")));
                tvNotification.setText(MapUtil.getString(courseData, "caption"));
                //获取课程日历
                List courseCalendarModelList = (List) MapUtil.getList(courseData, "courseCalendar");

                // The calendar list is prepared once and then given to both views. The week strip
                // also gets the selected date.
                PlayerHelper.prepareCalendarList(courseCalendarModelList);
                monthLayout.setClassData(courseCalendarModelList);
                weekView2.updateClassData(courseCalendarModelList, year, month, day);
                teacherCourses.clear();
                teacherCourses.addAll((Collection) MapUtil.getList(courseData, "teacherCoursesInfos"));
                //添加是否是直播课程
                for (LinkedTreeMap<String, Object> mp : teacherCourses) {
                    mp.put("liveCourse", MapUtil.getString(courseData, "liveCourse"));
                    mp.put("freeStartTime", MapUtil.getString(courseData, "freeStartTime"));
                    mp.put("freeEndTime", MapUtil.getString(courseData, "freeEndTime"));
                }

                adapter.notifyDataSetChanged();
                // 无数据状态
                tvNoData.setText("您没有直播课程哦~");
                // Shows the no-data text when there are no courses and the list otherwise, never
                // both.
                ViewUtil.setVisible(tvNoData, ObjectUtil.isEmpty(teacherCourses));
                ViewUtil.setVisible(recyclerView, ObjectUtil.isNotEmpty(teacherCourses));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public RecyclerAdapter createAdapter(BaseActivity baseActivity, List<LinkedTreeMap<String, Object>> list) {
        // Each row is bound by PlayerHelper with the "calendar" source. Row actions call back into
        // reloadCourses.
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(baseActivity, list, R.layout.item_class_teacher) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int currPosition, LinkedTreeMap<String, Object> currItem) {
                PlayerHelper.bindTeacherCourse(baseActivity, currPosition, currItem, "calendar", holder, this::reloadCourses);
            }

            // Refetches the currently selected date after a row action.
            private void reloadCourses(Object item) {
                loadCourses(year + "-" + month + "-" + day);
            }
        };
    }

    /**
     * Returns true when the parts cannot form a date, meaning the caller should stop. In that case
     * year, month and day are left unchanged. Otherwise it writes all three fields and returns
     * false.
     */
    private boolean parseDate(String[] split) {
        if (split.length < 3)
            return true;
        year = ViewUtil.toInt(split[0]);
        month = ViewUtil.toInt(split[1]);
        day = ViewUtil.toInt(split[2]);
        return false;
    }

    private void resetToToday() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month used by the views
        // and requests.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        tvCurrDate.setText(year + "." + month);
        // Selects today in both views so the grid and the strip agree after the today button.
        monthLayout.selectDate(year, month, day);
        weekView2.selectDate(year, month, day);
    }

}
