/*
 * Shows a student's live courses as a paged list, switching between upcoming and past courses with
 * two radio buttons. The tab sets courseType, and every load passes through loadCourses, which
 * picks the endpoint from that type. On success it records the page, replaces or appends the
 * courses and shows the list or an empty state. Page 1 is reloaded on every resume, on a tab
 * change, on pull-to-refresh and after a row action. The title bar's right button replaces this
 * screen with the calendar screen.
 */
package com.frame.activity.live;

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
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingObserver;
import unnamed.ViewUtil;
import unnamed.MapUtil;
import unnamed.PlayerHelper;
import unnamed.RefreshLayout;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ActivityNavigator;
import unnamed.ObjectUtil;

/**
 * 直播课程列表（学生）
 */
public class ClassListSActivity extends BaseTitleActivity {

    @BindView(R.id.rbHistoryLive)
    RadioButton rbWillLive, rbHistoryLive;
    @BindView(R.id.rvCommon)
    RecyclerView recyclerView;
    @BindView(R.id.srlCommon)
    SmartRefreshLayout smartRefreshLayout;

    private List<LinkedTreeMap<String, Object>> courses = new ArrayList<>();
    private RecyclerAdapter adapter;
    /**
     * Selects the endpoint. "historyLive" fetches ended courses, and any other value fetches
     * upcoming ones.
     */
    private String courseType = "willLive";
    /**
     * The last page loaded successfully, counting from 1. Load-more asks for the page after it.
     */
    private int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list_s);
        initViews();
    }

    protected void initViews() {
        setTitleResource(R.string.class_list);
        titleBar.getRightText().setText(ViewUtil.getString(activity, R.string.calendar));
        titleBar.getRightText().setTextColor(ViewUtil.getColor(R.color.color_3));
        ViewUtil.setTextDrawable(titleBar.getRightText(), R.drawable.calendar_calendar, 16, 16, 5);
        titleBar.getRightBar().setOnClickListener(this::onRightBarClick);
        rbWillLive.setChecked(true);
        //接收点击的item
        int item = getIntent().getIntExtra("item", -1);
        if (item > -1) {
            switch (item) {
                case 0:
                    courseType = "willLive";
                    rbWillLive.setChecked(true);
                    break;
                case 1:
                    courseType = "historyLive";
                    rbHistoryLive.setChecked(true);
                    break;
            }
            pageNumber = 1;
            loadCourses(courseType, pageNumber, true);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = createAdapter(activity, courses));
        initRefreshLayout();
    }

    private void onRightBarClick(View view) {
        // Finishes so that the list and the calendar replace each other instead of stacking.
        ActivityNavigator.startActivity(ClassCalendarSActivity.class);
        finish();
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        loadCourses(courseType, pageNumber, false);
    }

    /**
     * Requests the page after the last one loaded; pageNumber advances when it arrives.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadCourses(courseType, pageNumber + 1, false);
    }

    @OnClick
    public void onClick(View view) {
        // Any other id keeps the current type. Either way the list restarts at page 1 with a
        // loading indicator.
        switch (view.getId()) {
            case R.id.rbWillLive:
                courseType = "willLive";
                break;
            case R.id.rbHistoryLive:
                courseType = "historyLive";
                break;
        }
        pageNumber = 1;
        loadCourses(courseType, pageNumber, true);
    }

    @Override
    public void onBackPressed() {
        PlayerHelper.backToGroupFromPush(activity);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Every resume starts over at page 1, so pages loaded earlier are dropped when the
        // response arrives.
        pageNumber = 1;
        loadCourses(courseType, pageNumber, true);
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    private void loadCourses(String type, final int page, boolean showLoading) {
        Map<String, Object> args = new HashMap<>();
        // Requests 10 courses per page.
        args.put("pageSize", 10);
        args.put("pageNumber", page);
        String apiName = "historyLive".equals(type) ? "hiapp/course/endCourseList.htm" : "hiapp/course/startCourseList.htm";
        postRequest(apiName, args, new LoadingObserver(activity, showLoading, smartRefreshLayout) {
            @Override
            public void onSuccess(Object o) {
                handleResult((DataClass) o);
            }

            public void handleResult(DataClass dc) {
                // pageNumber moves only when a response arrives, so a failed load-more asks for
                // the same page again.
                pageNumber = page;
                LinkedTreeMap<String, Object> data = (LinkedTreeMap) MapUtil.getMap(dc.object, "data");
                // Load-more stays on while page is below pageCount. Page 1 of 1 turns it off.
                smartRefreshLayout.setEnableLoadMore(page < MapUtil.getInt(data, "pageCount"));
                // Page 1 replaces the list, and later pages append to it.
                if (1 == page) courses.clear();
                courses.addAll((Collection) MapUtil.getList(data, "studentCoursesInfos"));
                PlayerHelper.showListOrEmpty(ClassListSActivity.this.activity, courses, adapter, R.string.nodata_will_live_class, 0);
                // Hides the list when it is empty.
                ViewUtil.setVisible(recyclerView, ObjectUtil.isNotEmpty(courses));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public RecyclerAdapter createAdapter(BaseActivity baseActivity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(baseActivity, list, R.layout.item_class_student) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
                // Each row is bound by PlayerHelper. Row actions call reload.
                PlayerHelper.bindStudentCourse(baseActivity, position, item, holder, this::reload);
            }

            private void reload(Object item) {
                // The assignment inside the call resets pageNumber to 1 and passes 1 as the page.
                loadCourses(courseType, pageNumber = 1, false);
            }
        };
    }

}
