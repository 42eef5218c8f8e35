/*
 * Lets the user move the chosen class times to another day and add or remove time rows, then
 * returns the list to the caller. Each "timeList" entry is a map holding startTimeLong,
 * endTimeLong, intervalTime and formatted start and end strings. applyDate moves the entries that
 * were not in the original selection to the tapped day and keeps their time of day. Before that,
 * hasTimeConflict checks that none of them would start within an hour of now. Rows in llClassTime
 * carry an entry's intervalTime as their tag, which is how applyDate and removeTimeItem link a row
 * to its entry.
 */
package com.frame.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.view.calendar.views.WeekView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.CalendarMode;
import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.PlayerHelper;
import unnamed.ViewUtil;

/**
 * 选择上课时间
 */
public class ChooseClassTimeActivity extends BaseTitleActivity {
  @BindView(R.id.tvFreeTime)
  TextView tvFreeTime;
  @BindView(R.id.weekView)
  WeekView weekView;
  @BindView(R.id.llClassTime)
  LinearLayout llClassTime;
  @BindView(R.id.tvTips)
  TextView tvTips;
  /**
   * Holds the current day as "yyyy/MM/dd"; applyDate puts it in front of a time of day to rebuild
   * timestamps.
   */
  public String date;
  public List<HashMap<String, Object>> timeList = new ArrayList<>();
  /**
   * Holds "now", shifted by ViewUtil.getTimeOffset() and taken once in initViews. The free-period
   * check and the one-hour check both compare against this fixed instant.
   */
  private Calendar calendar;
  private long freeStartTime;
  private long freeEndTime;
  /**
   * Holds the intervalTime values of the incoming entries, each followed by a comma; for example,
   * entries A and B give "A,B,". Membership is tested with contains.
   */
  private String intervalTimes = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_class_time);
    initViews();
  }

  private void initViews() {
    setTitleResource(R.string.ac_choose_class_time);
    calendar = Calendar.getInstance();
    //修正系统时间带来的误差
    calendar.setTimeInMillis(calendar.getTimeInMillis() + ViewUtil.getTimeOffset());
    freeStartTime = getIntent().getLongExtra("freeStartTime", 0);
    freeEndTime = getIntent().getLongExtra("freeEndTime", 0);
    //免费截止日期未过才显示
    if (calendar.getTimeInMillis() <= freeEndTime) {
      tvFreeTime.setVisibility(View.VISIBLE);
      tvFreeTime.setText(ViewUtil.formatDate("活动期MM月dd日至", freeStartTime) + ViewUtil.formatDate("MM月dd日免费", freeEndTime));
      weekView.setFreeStartTime(freeStartTime);
      weekView.setFreeEndTime(freeEndTime);
    }
    //初始化时间列表
    timeList.addAll((List<HashMap<String, Object>>) getIntent().getSerializableExtra("timeList"));
    for (HashMap<String, Object> map : timeList) {
      intervalTimes += MapUtil.getString(map, "intervalTime") + ",";
    }
    titleBar.setRightText("确定");
    titleBar.getRightText().setTextColor(ViewUtil.getColor(R.color.color_3));
    titleBar.getRightBar().setOnClickListener(this::returnResult);
    date = ViewUtil.formatDate("yyyy/MM/dd", calendar.getTimeInMillis());
    // Calendar.MONTH is zero-based, so 1 is added before passing the month to weekView.
    weekView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    weekView.setDPMode(CalendarMode.SINGLE);
    weekView.setIWeekDayClick(this::applyDate);
    loadTips();
  }

  /**
   * 返回结果
   */
  private void returnResult(View view) {
    setResult(Activity.RESULT_OK, new Intent()
            .putExtra("type", getIntent().getStringExtra("type"))
            .putExtra("choosedTimeList", (Serializable) timeList));
    finish();
  }

  /**
   * 切换日期
   */
  private boolean applyDate(String date) {
    // The check runs before any change, so on a conflict the date and every entry stay as they
    // were.
    if (hasTimeConflict(date, timeList)) {
      return false;//时间冲突，不切换
    }
    this.date = date;
    for (HashMap<String, Object> map : timeList) {
      long oldStart = MapUtil.getLong(map, "startTimeLong");
      long oldEnd = MapUtil.getLong(map, "endTimeLong");
      String startStr = ViewUtil.formatDate("HH:mm:ss", oldStart);
      String endStr = ViewUtil.formatDate("HH:mm:ss", oldEnd);
      // Date and time are joined without a separator to match the pattern "yyyy/MM/ddHH:mm:ss". An
      // entry from 09:30:00 to 10:15:00 keeps those times and gets the intervalTime "<new day>
      // 09:30~10:15".
      long startTime = ViewUtil.parseDate(date + startStr, "yyyy/MM/ddHH:mm:ss");
      long endTime = ViewUtil.parseDate(date + endStr, "yyyy/MM/ddHH:mm:ss");
      String intervalTime = ViewUtil.formatDate("yyyy-MM-dd    HH:mm", startTime) +
              ViewUtil.formatDate("~HH:mm", endTime);
      // Entries whose intervalTime appears in intervalTimes keep their day; only the other entries
      // move.
      if (intervalTimes.contains(MapUtil.getString(map, "intervalTime"))) {
        continue;//已选时间不在本次选择之内，不切换
      }
      //更新按钮标记字符串
      for (int i = 0; i < llClassTime.getChildCount(); i++) {
        Object tag = llClassTime.getChildAt(i).getTag();
        if (tag == null) {
          continue;
        }
        if (TextUtils.equals(MapUtil.getString(map, "intervalTime"), tag.toString())) {
          llClassTime.getChildAt(i).setTag(intervalTime);
          break;
        }
      }
      //更新时间字符串和时间字符串对应的long型数据
      map.put("startTimeLong", startTime);
      map.put("endTimeLong", endTime);
      map.put("intervalTime", intervalTime);
      map.put("startTime", ViewUtil.formatDate("yyyy-MM-dd HH:mm:ss", startTime));
      map.put("endTime", ViewUtil.formatDate("yyyy-MM-dd HH:mm:ss", endTime));
    }
    return true;
  }

  /**
   * 添加开始时间
   */
  @OnClick(R.id.ivAddClassTime)
  public void onClick() {
    View view = createTimeItemView();
    // A row is added through a chain of three steps: the start-time picker, then the duration
    // picker, then addTimeRow, which puts the row into llClassTime.
    PlayerHelper.showStartTimePicker(this, view, item -> pickTime(view, item));
  }

  /**
   * 选择课程时长
   */
  private void pickTime(View view, Object item) {
    PlayerHelper.showDurationPicker(ChooseClassTimeActivity.this, view, item2 -> addTimeRow(view, item2));
  }

  /**
   * 添加显示时间和时长的view
   */
  private void addTimeRow(View view, Object item) {
    // The view was inflated without a parent, so full-width layout params are supplied here.
    llClassTime.addView(view, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    ));
  }

  /**
   * 创建选择上课时间的view
   */
  private View createTimeItemView() {
    View view = View.inflate(context, R.layout.item_choose_class_time, null);
    View ivDelChoosed = view.findViewById(R.id.ivDelChoosed);
    // The delete button's listener captures its own row, so removeTimeItem knows which view and
    // which entry to drop.
    ivDelChoosed.setOnClickListener(view2 -> removeTimeItem(view, view2));
    return view;
  }

  /**
   * 删除已选时间
   */
  private void removeTimeItem(View timeItemView, View view) {
    for (int i = 0; i < timeList.size(); i++) {
      // The row's tag is compared with each entry's intervalTime. Only the first match is removed,
      // and a row with no matching entry stays in place.
      if (MapUtil.getString(timeList.get(i), "intervalTime").equals(timeItemView.getTag())) {
        llClassTime.removeView(timeItemView);
        timeList.remove(i);
        break;
      }
    }
  }

  /**
   * 是否有时间冲突
   */
  public boolean hasTimeConflict(String date, List<HashMap<String, Object>> timeList) {
    for (int i = 0; i < timeList.size(); i++) {
      if (intervalTimes.contains(MapUtil.getString(timeList.get(i), "intervalTime"))) {
        continue;//已选时间不在本次选择之内，没冲突
      }
      long startTime = ViewUtil.parseDate(date +
              ViewUtil.formatDate("HH:mm:ss", MapUtil.getLong(timeList.get(i), "startTimeLong")), "yyyy/MM/ddHH:mm:ss");
      // An entry that would start less than one hour (3,600,000 ms) after now, or in the past, is
      // a conflict. With now at 14:00, a 14:30 start gives 1,800,000 and fails, while a 16:00
      // start gives 7,200,000 and passes.
      long subMillis = startTime - calendar.getTimeInMillis();
      if (subMillis < 1000 * 60 * 60) {
        showToast(R.string.choose_time_interval_24h);
        return true;
      }
    }
    return false;
  }

  /**
   * 获取选时间的文案提示
   */
  private void loadTips() {
    requestData("hiapp/course/tips.htm", null, new LoadingObserver(context, true) {
      @Override
      public void onSuccess(Object o) {
        bindData((DataClass) o);
      }

      public void bindData(DataClass dc) {
        tvTips.setText(MapUtil.getString(dc.object, "data"));
      }
    });
  }
}
