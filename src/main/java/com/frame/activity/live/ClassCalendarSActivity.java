/*
 * Shows a student's course calendar: a month grid, a folded week strip, and the course list for
 * the selected day. The selected date lives in selectedYear, selectedMonth (1-based) and
 * selectedDay, and every date source writes it. That includes month paging, picks in the grid,
 * clicks in the week strip, and the Today button. loadCourses sends that date as "year-month-day".
 * Its response marks course days in both calendars and refills the shared studentCourses list
 * behind the adapter. onResume reloads the same date, so the first data load happens there, right
 * after onCreate.
 */
package com.frame.activity.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.dataclass.DataClass;
import com.frame.view.HNestedScrollView;
import com.frame.view.calendar.views.MonthLayout;
import com.frame.view.calendar.views.WeekView2;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.CalendarMode;
import unnamed.CollectionUtils;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

/***
 * 学生端课程日历
 */
public class ClassCalendarSActivity extends BaseActivity {

    @BindView(R.id.nestedScrollView)
    HNestedScrollView nestedScrollView;
    @BindView(R.id.tvCurrDate)
    TextView tvCurrDate;
    @BindView(R.id.llControlMonth)
    LinearLayout llControlMonth;
    @BindView(R.id.weekView2)
    WeekView2 weekView2;
    @BindView(R.id.month_calendar)
    MonthLayout monthLayout;
    @BindView(R.id.rvCommon)
    RecyclerView recyclerView;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.ivCalendarBg)
    ImageView ivCalendarBg;//日历头部背景
    @BindView(R.id.ivCalendarFold)
    ImageView ivCalendarFold;
    @BindView(R.id.tvCalendarDay)
    TextView tvCalendarDay;
    @BindView(R.id.tvCalendarYear)
    TextView tvCalendarYear;

    /**
     * Together with selectedMonth and selectedDay, this is the single selected date used by every
     * request. Month 3, day 5 are sent as "...-3-5", with no zero padding.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private RecyclerAdapter adapter;

    /**
     * The adapter is given this exact list, so responses must clear and refill it in place rather
     * than replace it.
     */
    private List<LinkedTreeMap<String, Object>> studentCourses = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_calendar_s);
        initViews();
    }

    protected void initViews() {
        // The selected fields must be set before the header text below formats selectedDay,
        // selectedMonth and selectedYear.
        resetToToday();

        monthLayout.setDPMode(CalendarMode.SINGLE);
        monthLayout.setOnDateChangeListener((year, month, day) -> setSelectedDate(year, month, day));
        monthLayout.setOnDatePickedListener(date -> onDatePicked(date));

        weekView2.setScrollChangeWeek(false);
        weekView2.setDPMode(CalendarMode.SINGLE);
        weekView2.setIWeekDayClick(date -> onWeekDayClick(date));

        // These header views are written only here in this class, from the date as it was at
        // creation. The year word always comes from the current time, not the selected date.
        tvCalendarDay.setText(String.format("%02d", selectedDay));
        String year = "SIMPLIFIED_CHINESE".equals(AppUiHelper.getLanguageEnumName()) ? DateUtils.getYearChinese(System.currentTimeMillis()) : DateUtils.getYearEnglish(System.currentTimeMillis());
        SpanUtils.with(tvCalendarYear).append(year + "\n").setFontSize(DensityUtil.dp2px(15)).append("\n").setFontSize(5).append(String.format("%02d", selectedMonth) + "." + selectedYear).setFontSize(DensityUtil.dp2px(12)).create();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = createAdapter(context, studentCourses);
        recyclerView.setAdapter(adapter);


        AppUiHelper.setCalendarBackground(ivCalendarBg);

    }

    /**
     * Fired when the month layout changes its date, for example by paging. It updates the month
     * label and loads that day's courses.
     */
    private void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        tvCurrDate.setText(selectedYear + "." + selectedMonth);
        loadCourses(year + "-" + month + "-" + day);
    }

    /**
     * Accepts dot- or dash-separated dates: "Y.3.5" becomes "Y-3-5" and splits into three parts.
     * Fewer than three parts leaves the selection unchanged and loads nothing.
     */
    private void onDatePicked(String date) {
        if (parseDate(date.replace(".", "-").split("-"))) {
            return;
        }
        loadCourses(date.replace(".", "-"));
    }

    /**
     * Week-strip dates arrive slash-separated. A valid click moves the month layout to the same
     * day. This handler does not call loadCourses itself, and it reports the click as handled
     * either way.
     */
    private boolean onWeekDayClick(String date) {
        if (parseDate(date.split("/"))) {
            return true;
        }
        monthLayout.setSelectedDate(selectedYear, selectedMonth, selectedDay);
        return true;
    }

    @Override
    public void applyStatusBar() {
        ViewUtils.setStatusBar(context, Color.WHITE, false, true, false);
    }

    @Override
    public void onBackPressed() {
        // AppUiHelper.backToGroupFromPush runs before the default back handling finishes the
        // activity.
        AppUiHelper.backToGroupFromPush(context);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Resuming always refetches the selected day, so changes made on other screens show up on
        // return.
        loadCourses(selectedYear + "-" + selectedMonth + "-" + selectedDay);
        super.onResume();
    }

    @OnClick({R.id.ivBack, R.id.tvListS, R.id.tvCalendarToday, R.id.ivPreMonth, R.id.ivNextMonth, R.id.ivCalendarFold})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvCalendarToday://今天
                resetToToday();
                break;
            case R.id.ivCalendarFold://折叠
                // The tag records the fold state. An empty tag shows the month grid and its
                // controls, hides the week strip, and stores "down". A "down" tag reverses that,
                // first moving the week strip to the selected day so it opens on the right week.
                boolean down = CollectionUtils.isEmpty(ivCalendarFold.getTag());
                ivCalendarFold.setImageResource(down ? R.drawable.calendar_arrow_up : R.drawable.calendar_arrow_down);
                if (!down) {
                    weekView2.setSelectedDate(selectedYear, selectedMonth, selectedDay);
                }
                ViewUtils.setVisible(weekView2, !down);
                ViewUtils.setVisible(llControlMonth, down);
                ViewUtils.setVisible(monthLayout,  down);
                ivCalendarFold.setTag(down ? "down" : "");
                break;
            case R.id.ivPreMonth:
                monthLayout.preMonth();
                break;
            case R.id.ivNextMonth:
                monthLayout.nextMonth();
                break;
            case R.id.tvListS:
                // The list view replaces this screen rather than stacking on top of it.
                ActivityNavigator.start(ClassListSActivity.class);
                finish();
                break;

        }
    }

    private void loadCourses(String searchDate) {
        Map<String, Object> params = new HashMap<>();
        params.put("searchDate", searchDate);
        postRequest("hiapp/course/myCourses.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onNext(Object event) {
                handleResult((DataClass) event);
            }

            public void handleResult(DataClass result) {
                LinkedTreeMap<String, Object> data = JsonUtils.getMap(result.object, "data");

                List<LinkedTreeMap<String, Object>> courseCalendar = JsonUtils.getList(data, "courseCalendar");
                // The calendar list is passed through markCourseDates once, then the same list is
                // given to both the month grid and the week strip.
                AppUiHelper.markCourseDates(courseCalendar);
                monthLayout.setClassData(courseCalendar);
                weekView2.setCourseData(courseCalendar, selectedYear, selectedMonth, selectedDay);

                // Cleared and refilled in place because the adapter holds this same list. The
                // empty-state text and the list are then shown mutually exclusively.
                studentCourses.clear();
                studentCourses.addAll(JsonUtils.getList(data, "studentCoursesInfos"));
                adapter.notifyDataSetChanged();

                ViewUtils.setVisible(tvNoData, CollectionUtils.isEmpty(studentCourses));
                ViewUtils.setVisible(recyclerView, CollectionUtils.isNotEmpty(studentCourses));

                // Each load returns the scroll view to the top so the new day's content starts in
                // view.
                nestedScrollView.scrollTo(0, 0);
            }
        });
    }

    public RecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> items) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_class_student) {
            @Override
            public void convert(RecyclerViewHolder helper, int adapterPosition, int positionInList, LinkedTreeMap<String, Object> item) {
                // bindCourseItem's callback reloads the currently selected day, so an action on
                // one course refreshes the whole list and both calendars.
                AppUiHelper.bindCourseItem(activity, positionInList, item, helper, o -> refreshCourses(o));
            }

            private void refreshCourses(Object o) {
                loadCourses(selectedYear + "-" + selectedMonth + "-" + selectedDay);
            }
        };
    }

    /**
     * Returns true when the input is unusable, meaning fewer than three parts, and leaves the
     * fields untouched. It returns false after storing the first three parts; any extra parts are
     * ignored.
     */
    private boolean parseDate(String[] split) {
        if (split.length < 3) {
            return true;
        }
        selectedYear = ViewUtils.parseInt(split[0]);
        selectedMonth = ViewUtils.parseInt(split[1]);
        selectedDay = ViewUtils.parseInt(split[2]);
        return false;
    }

    /**
     * 定位到今天
     */
    private void resetToToday() {
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to keep selectedMonth in the same 1-based
        // range the date strings and calendar views use.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        tvCurrDate.setText(selectedYear + "." + selectedMonth);
        // Both calendar views are moved to today so the grid and the strip agree with the selected
        // fields.
        monthLayout.setSelectedDate(selectedYear, selectedMonth, selectedDay);
        weekView2.setSelectedDate(selectedYear, selectedMonth, selectedDay);
    }

}
