/*
 * Shows a paged list of a teacher's live courses under three tabs: upcoming, finished and
 * applied-for, selected by listType. Every load goes through loadCourses, which picks the endpoint
 * from listType and requests one page of ten. On success it stores the page number, replaces or
 * appends to courseList and updates the shared adapter. Tab clicks, pull-to-refresh, resume, an
 * event-bus action and item callbacks all restart at page one, while load-more asks for the
 * following page. dataMap keeps the latest response's data block, and onClick reads it to decide
 * what the apply-course button does.
 */
package com.frame.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.ObjectUtil;
import unnamed.PlayerHelper;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import unnamed.StudyActions;
import unnamed.ViewUtil;

public class ClassListTActivity extends BaseTitleActivity {
    @BindView(R.id.rbWillLive)
    RadioButton rbWillLive;
    @BindView(R.id.rbHistoryLive)
    RadioButton rbHistoryLive;
    @BindView(R.id.rbApplyingLive)
    RadioButton rbApplyingLive;
    @BindView(R.id.srlCommon)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon)
    RecyclerView recyclerView;
    /**
     * This is the same list instance handed to the adapter, so loadCourses fills it in place
     * rather than replacing it.
     */
    private List<LinkedTreeMap<String, Object>> courseList=new ArrayList<>();
    private RecyclerAdapter adapter;
    /**
     * Selects the endpoint in loadCourses; any value other than historyLive or applyingLive falls
     * through to the upcoming list.
     */
    private String listType="willLive";
    /**
     * Last page number that loaded successfully; refreshes reset it to 1 before sending the
     * request.
     */
    private int pageNumber=1;
    /**
     * Data block of the most recent successful response; null until the first one arrives.
     */
    private LinkedTreeMap<String, Object> dataMap;

    @Override
    public void onCommonEventBus(Event event) {
        if ("event_action_refresh_class_list_t".equals(event.getAction())) {
            loadCourses(listType, pageNumber=1, true);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list_t);
        initViews();
    }

    protected void initViews() {
        setTitleResource(R.string.class_list);
        titleBar.getRightText().setText(ViewUtil.getString(baseActivity,R.string.calendar));
        titleBar.getRightText().setTextColor(ViewUtil.getColor(R.color.color_3));
        ViewUtil.setTextDrawable(titleBar.getRightText(), R.drawable.calendar_calendar, 16, 16, 5);
        titleBar.getRightBar().setOnClickListener(v -> openCalendar(v));

        // Upcoming is checked by default. An item extra of 0, 1 or 2 picks the tab, a missing
        // extra (-1) skips both the switch and the load here, and values above 2 load with the
        // current listType.
        rbWillLive.setChecked(true);
        int item = getIntent().getIntExtra("item", -1);
        if (item > -1) {
            switch (item) {
                case 0:
                    rbWillLive.setChecked(true);
                    listType = "willLive";
                    break;
                case 1:
                    rbHistoryLive.setChecked(true);
                    listType = "historyLive";
                    break;
                case 2:
                    rbApplyingLive.setChecked(true);
                    listType = "applyingLive";
                    break;
            }
            loadCourses(listType, pageNumber=1, true);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerView.setAdapter(adapter = createAdapter(baseActivity, courseList));

        initRefreshLayout();
    }

    /**
     * Opens the calendar view of the same courses and closes this list instead of keeping it on
     * the back stack.
     */
    private void openCalendar(View v) {
        ActivityNavigator.startActivity(ClassCalendarTActivity.class);
        finish();
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(baseActivity));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(baseActivity));
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadCourses(listType, pageNumber=1, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page; the stored counter advances only when the response arrives.
        loadCourses(listType, pageNumber + 1, false);
    }

    @Override
    public void onBackPressed() {
        // PlayerHelper is called first, then the default back handling runs.
        PlayerHelper.backToGroupFromPush(baseActivity);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Reloads page one on every resume, so returning from another screen such as the apply
        // form shows current data.
        loadCourses(listType, pageNumber=1, true);
        super.onResume();
    }

    /**
     * The parameters shadow the fields of the same names, and the callback reads these captured
     * values. A tab switch during a request therefore does not change which key the response rows
     * are read from.
     */
    private void loadCourses(String listType, final int pageNumber, final boolean showLoading) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("pageNumber", pageNumber);
        String url = "historyLive".equals(listType) ? "hiapp/course/endCourseList.htm" :
                ("applyingLive".equals(listType) ? "hiapp/course/applyCourseList.htm" :
                        "hiapp/course/startCourseList.htm");
        sendRequest(url, map, new LoadingObserver(baseActivity, showLoading, smartRefreshLayout) {
            @Override
            public void onResult(Object o) {
                onSuccess((DataClass) o);
            }

            public void onSuccess(DataClass dc) {
                ClassListTActivity.this.pageNumber = pageNumber;
                dataMap = (LinkedTreeMap) MapUtil.getMap(dc.object, "data");
                // For example, with pageCount 3, pages 1 and 2 keep load-more enabled and page 3
                // turns it off.
                smartRefreshLayout.setEnableLoadMore(pageNumber < MapUtil.getInt(dataMap, "pageCount"));
                // Page one replaces the list; later pages append to it.
                if (1 == pageNumber) {
                    courseList.clear();
                }
                // The applied-for endpoint returns its rows under a different key than the other
                // two endpoints.
                if ("applyingLive".equals(listType)) {
                    courseList.addAll((Collection) MapUtil.getList(dataMap, "applyCoursesInfos"));
                } else {
                    courseList.addAll((Collection) MapUtil.getList(dataMap, "teacherCoursesInfos"));
                }
                // Copies three account-level values from the data block onto every row, including
                // rows from earlier pages, so each item binder can read them from its own map.
                for (LinkedTreeMap<String, Object> item : courseList) {
                    item.put("liveCourse", MapUtil.getString(dataMap, "liveCourse"));
                    item.put("freeStartTime", MapUtil.getString(dataMap, "freeStartTime"));
                    item.put("freeEndTime", MapUtil.getString(dataMap, "freeEndTime"));
                }

                // Shows a placeholder when courseList is empty and hides the list view in that
                // case.
                PlayerHelper.showEmptyView(baseActivity, courseList, adapter, "您没有直播课程哦~", "");
                ViewUtil.setVisible(recyclerView, ObjectUtil.isNotEmpty(courseList));
            }
        });
    }

    public RecyclerAdapter createAdapter(final BaseActivity context, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>
            (context, list, R.layout.item_class_teacher) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int viewType, final int position, LinkedTreeMap<String, Object> item) {
                // The callback passed to the item binder reloads page one and ignores the value it
                // receives.
                PlayerHelper.bindCalendarClassItem(context, position, item, "list", holder, o -> reloadCourses(o));
            }

            private void reloadCourses(Object id) {
                loadCourses(listType, pageNumber=1, false);
            }
        };
    }

    @OnClick
    public void onClick(View view) {
        // The apply button is handled before the tab switch below and returns early, so it does
        // not reload the list.
        if (view.getId() == R.id.tvApplyCourse) {
            // Verified teachers go to the apply form with the free-time window from the last
            // response; all other users get the apply-teacher dialog.
            if ("YES".equals(MapUtil.getString(dataMap, "verifiedTeacher"))) {
                ActivityNavigator.startIntent(new Intent(baseActivity, ApplyClassActivity.class)
                        .putExtra("isAuthorization", "YES".equals(MapUtil.getString(dataMap, "liveCourse")))
                        .putExtra("freeStartTime", MapUtil.getLong(dataMap, "freeStartTime"))
                        .putExtra("freeEndTime", MapUtil.getLong(dataMap, "freeEndTime")));
            } else {
                StudyActions.INSTANCE.showApplyTeacherDialog(baseActivity, "tab4");
            }
            return;
        }
        switch (view.getId()) {
        case R.id.rbApplyingLive:
            listType = "applyingLive";
            break;
        case R.id.rbHistoryLive:
            listType = "historyLive";
            break;
        case R.id.rbWillLive:
            listType = "willLive";
            break;
        }
        // Any other id that reaches this point reloads page one with listType unchanged.
        loadCourses(listType, pageNumber=1, true);
    }
}
