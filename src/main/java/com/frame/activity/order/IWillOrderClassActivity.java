/*
 * Shows the class booking hub: four counters of class hours, the membership expiry date and an
 * HTML caption. All of it comes from the applyCourse page request, stored in courseInfo. The
 * request runs from onResume with a loading indicator while courseInfo is still null, and from
 * onNewIntent without one; onNewIntent can also open the class calendar. Tapping the custom or
 * regular booking card opens the first booking step only when courseInfo marks the matching button
 * as "YES"; otherwise a hint is shown, so both cards depend on a finished load.
 */
package com.frame.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.live.ClassCalendarSActivity;
import com.frame.activity.live.ClassChangeRecActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import unnamed.ActivityNavigator;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.TitleBarUtils;
import unnamed.ViewUtils;

public class IWillOrderClassActivity extends BaseTitleActivity {

    @BindView(R.id.tvClassHourTotal)
    TextView tvClassHourTotal;
    @BindView(R.id.tvOrderedClassInfo)
    TextView tvOrderedClassInfo;
    @BindView(R.id.tvOrderClassHourLeft)
    TextView tvOrderClassHourLeft;
    @BindView(R.id.tvCommonClassHourLeft)
    TextView tvCommonClassHourLeft;
    @BindView(R.id.tvExpireTime)
    TextView tvExpireTime;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Response "data" map. It stays null until the first load succeeds, which makes onResume keep
     * retrying until then.
     */
    private LinkedTreeMap<String, Object> courseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_class);
        initViews();
    }

    /**
     * Gives this screen a white status bar.
     */
    @Override
    public void applyStatusBar() {
        ViewUtils.setStatusBar(context, Color.WHITE, false, true);
    }

    protected void initViews() {
        // Hides the base title bar and sets up the layout's own rlLiveTitle bar in its place.
        hideTitleBar();

        TitleBarUtils.setupTitleBar(findViewById(R.id.rlLiveTitle));
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.clClassRecord:
                // 跳转课程变更记录界面
                ActivityNavigator.open(ClassChangeRecActivity.class);
                break;

            // Custom booking requires showBtApplyBtn to be "YES"; the remaining package hours go
            // along as pkgRemNum.
            case R.id.clCustomOrderClass:
                // 预约定制课程
                String showBtApplyBtn = JsonUtils.getString(courseInfo, "showBtApplyBtn");

                if ("YES".equals(showBtApplyBtn)) {
                    ActivityNavigator.open(new Intent(context, CustomOrderC1Activity.class)
                    .putExtra("pkgRemNum", JsonUtils.getInt(courseInfo, "pkgRemNum"))
                    );
                } else {
                    showMessage(R.string.order_class_hint);
                }
                break;

            // Regular booking requires showSgApplyBtn to be "YES"; daysLimit is passed to the
            // first step.
            case R.id.clAloneOrderClass:
                // 预约普通课程
                String showSgApplyBtn = JsonUtils.getString(courseInfo, "showSgApplyBtn");

                if ("YES".equals(showSgApplyBtn)) {
                    ActivityNavigator.open(new Intent(context, CommClassOrder1Activity.class)
                            .putExtra("daysLimit", JsonUtils.getInt(courseInfo, "daysLimit"))
                    );
                } else {
                    showMessage(R.string.order_class_hint);
                }
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reloads without the loading indicator.
        loadPage(false);

        // 需要时直接打开课程日历
        if (intent != null && intent.getBooleanExtra("checkCourses", false)) {
            // Opens the calendar only when the new intent carries checkCourses set to true, right
            // after the reload has started.
            ActivityNavigator.open(ClassCalendarSActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only while no data has arrived, so returning to an already loaded screen does not
        // fetch again.
        if (null == courseInfo) {
            loadPage(true);
        }
    }

    private void loadPage(boolean showLoading) {
        // Uses loadData rather than requestData, and passes showLoading straight through to
        // LoadingObserver.
        loadData("hiapp/applyCourse/page.htm", null, new LoadingObserver(context, showLoading) {
            @Override
            public void onDataLoaded(Object o) {
                handleData((DataClass) o);
            }

            public void handleData(DataClass dataClass) {
                courseInfo = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dataClass.object, "data");

                // Each counter is built the same way: a label line at 13sp, a blank line that
                // setFontSize(20) sizes at 20 px, then the value at 24sp bold and the unit at
                // 13sp. SpanUtils applies each setter to the segment appended just before it.
                SpanUtils.with(tvClassHourTotal)
                        .append(ViewUtils.getString(context, R.string.class_hour_total) + "\n").setFontSize(DensityUtil.spToPx(13)).appendLine()
                        .setFontSize(20).append(JsonUtils.getNumberAsText(courseInfo, "totalNum")).setFontSize(DensityUtil.spToPx(24)).setBold()
                        .append(context.getString(R.string.class_hour_unit)).setFontSize(DensityUtil.spToPx(13)).create();

                // Same layout for the hours already booked, taken from freezeNum.
                SpanUtils.with(tvOrderedClassInfo)
                        .append(ViewUtils.getString(context, R.string.have_ordered_class) + "\n").setFontSize(DensityUtil.spToPx(13)).appendLine()
                        .setFontSize(20).append(JsonUtils.getNumberAsText(courseInfo, "freezeNum")).setFontSize(DensityUtil.spToPx(24)).setBold()
                        .append(context.getString(R.string.class_hour_unit)).setFontSize(DensityUtil.spToPx(13)).create();

                // Remaining custom package hours, taken from pkgRemNum.
                SpanUtils.with(tvOrderClassHourLeft)
                        .append(ViewUtils.getString(context, R.string.order_class_hour_left) + "\n").setFontSize(DensityUtil.spToPx(13)).appendLine()
                        .setFontSize(20).append(JsonUtils.getNumberAsText(courseInfo, "pkgRemNum")).setFontSize(DensityUtil.spToPx(24)).setBold()
                        .append(context.getString(R.string.class_hour_unit)).setFontSize(DensityUtil.spToPx(13)).create();

                // Remaining regular class hours, taken from remNum.
                SpanUtils.with(tvCommonClassHourLeft)
                        .append(ViewUtils.getString(context, R.string.common_class_hour_left) + "\n").setFontSize(DensityUtil.spToPx(13)).appendLine()
                        .setFontSize(20).append(JsonUtils.getNumberAsText(courseInfo, "remNum")).setFontSize(DensityUtil.spToPx(24)).setBold()
                        .append(context.getString(R.string.class_hour_unit)).setFontSize(DensityUtil.spToPx(13)).create();

                long expTime = JsonUtils.getLong(courseInfo, "expTime");

                tvExpireTime.setText(ViewUtils.getString(context, R.string.vip_member_dead_time) +
                        ViewUtils.formatTimestamp("yyyy-MM-dd", expTime));
                // The text is set even when expTime is zero, but the view is shown only when
                // expTime is above 0.
                ViewUtils.setVisible(tvExpireTime, expTime > 0);

                // Renders the caption string as HTML, UTF-8 encoded, with no base URL.
                webView.loadDataWithBaseURL(null, JsonUtils.getString(courseInfo, "caption"),
                        "text/html","utf-8",null);
            }
        });
    }

}
