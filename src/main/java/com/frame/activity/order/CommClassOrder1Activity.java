/*
 * Lets the user pick a teacher, a day, a 25 or 50 minute lesson length and one or more start
 * times, then asks the server whether enough purchased lesson time remains before opening the
 * confirmation screen. Teachers load on creation, and the one flagged isDefault triggers a
 * usable-time request. Changing the teacher, the date or the length requests slots again for the
 * current selectedTeacherId, selectedDate and classUnits. Slot state lives as suffix markers
 * ("_choosed", "_disable_HH:mm") on the time strings inside the shared timeSlots list, which the
 * nested adapters change in place before refreshing rvUsableTime. A handler re-marks past slots
 * every five minutes until onDestroy clears it.
 */
package com.frame.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.frame.view.calendar.views.WeekView3;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.GridSpacingDecoration;
import unnamed.SelectionMode;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;

public class CommClassOrder1Activity extends BaseTitleActivity {
    @BindView(com.bornsoft.haichinese.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rvUsableTime)
    RecyclerView rvUsableTime;
    @BindView(R.id.weekView3)
    WeekView3 weekView3;
    @BindView(R.id.rb25Minute)
    RadioButton rb25Minute;
    @BindView(R.id.rb50Minute)
    RadioButton rb50Minute;

    /**
     * Teacher records from the server. The entry whose "isDefault" reads true is the current pick;
     * tapping a teacher rewrites that flag to "YES" or "NO" on every entry.
     */
    private List<LinkedTreeMap<String, Object>> teacherList;
    /**
     * Period groups from the usable-time reply, each holding a "timeQuantumStrings" list of start
     * times. It is cleared and refilled rather than replaced, so it stays the same instance that
     * the time adapter, filterPastSlots and updateAdjacentSlots read and mutate.
     */
    private List<LinkedTreeMap<String, Object>> timeSlots = new ArrayList<>();
    /**
     * Comes from the intent extra "daysLimit", or 7 when absent; the Next button refuses any date
     * this many days or more away from today.
     */
    private int maxDaysAhead;
    private SuperPlayerView playerView;
    private String selectedTeacherId;
    private String selectedDate = ""; // yyyy-MM-dd
    /**
     * Number of 25-minute units per lesson. It sets the minutes sent to the server, the end time
     * of each chosen slot, the totalCourse count and how wide a band around a chosen slot gets
     * blocked.
     */
    private int classUnits = 1; // 1，2

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_class_order1);
        initView();
    }

    /**
     * Every message, whatever its what value, re-marks past slots for the selected date, refreshes
     * the list and then queues itself again 300000 ms (five minutes) later. The result is that
     * slots keep turning grey as time passes while the screen stays open.
     */
    private Handler timerHandler = new Handler(msg -> {
        filterPastSlots(timeSlots, selectedDate);
        rvUsableTime.getAdapter().notifyDataSetChanged();
        this.timerHandler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
        return false;
    });

    private void initView() {
        setTitleResource(R.string.common_order_class);
        playerView = AppUiHelper.ensurePlayerView(context, titleBar.getLeftImg(), playerView);
        // The "25" and "50" are prepended to each button's layout text, so the label reads as the
        // number followed by that text.
        maxDaysAhead = getIntent().getIntExtra("daysLimit", 7); // 默认可以提前7天预约
        rb25Minute.setText(25 + rb25Minute.getText().toString());
        rb50Minute.setText(50 + rb50Minute.getText().toString());
        // 初始化当前选择的日期
        selectedDate = ViewUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis());
        // Calendar months are zero-based, hence the +1 when centring the week strip on today.
        // Teachers load last because their callback reads selectedDate.
        Calendar calendar = Calendar.getInstance();
        weekView3.setCenterDate(calendar.get(Calendar.YEAR), 1 + calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        weekView3.setDPMode(SelectionMode.SINGLE);// 设置不可以多选
        weekView3.setIWeekDayClick(this::onDateSelected);
        loadTeachers();
    }

    /**
     * The week view reports dates with slashes; swapping them for dashes makes the value match the
     * yyyy-MM-dd pattern used by every parse call and sent as searchDate.
     */
    private boolean onDateSelected(String dateString) {
        selectedDate = dateString.replace("/", "-");
        //默认日期选中的是当前日期
        loadUsableTime(selectedTeacherId, selectedDate, classUnits * 25);
        return true;
    }

    /**
     * The duration buttons reload slots because the free times depend on lesson length, for
     * example 50 minutes sends minutes=50. The reload refills timeSlots, so earlier picks are
     * dropped.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb25Minute:
                classUnits = 1;
                loadUsableTime(selectedTeacherId, selectedDate, classUnits * 25);
                break;
            case R.id.rb50Minute:
                classUnits = 2;
                loadUsableTime(selectedTeacherId, selectedDate, classUnits * 25);
                break;
            case R.id.tvNext: {
                if (CollectionUtils.isEmpty(teacherList)) {
                    showToast(R.string.cannot_order_class);
                    return;
                }
                // Both values are parsed from day-only strings, so the gap is a whole number of
                // days in either direction. With maxDaysAhead 7 the bound is 604800000 ms, and a
                // date 7 or more days before or after today is refused. The 24L keeps the product
                // in long arithmetic.
                long time1 = ViewUtils.parseDate(ViewUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis()), "yyyy-MM-dd");
                long time2 = ViewUtils.parseDate(selectedDate, "yyyy-MM-dd");
                long diff = Math.abs(time1 - time2);
                long nums = maxDaysAhead * 24L * 60 * 60 * 1000; // 时间+时间差,单位：毫秒
                if (diff >= nums) {// 预约时间限制
                    showToast(String.format(ViewUtils.getString(context, R.string.order_class_limit), maxDaysAhead));
                    return;
                }
                // The selected teacher's own map becomes the parameter bag for the next screen, so
                // startDate and totalCourse are written into that teacher record.
                LinkedTreeMap<String, Object> params = null;
                for (int i = 0; i < teacherList.size(); i++) {
                    if (JsonUtils.getBoolean(teacherList.get(i), "isDefault")) {
                        params = teacherList.get(i);
                        break;
                    }
                }
                // Gathers every slot marked "_choosed" across all periods. The first five
                // characters are the HH:mm start, and the end comes from AppUiHelper.formatTime
                // with the lesson length in minutes. Both are joined to selectedDate with ":00"
                // seconds, and "name" holds the "start~end" label shown on the next screen.
                List<LinkedTreeMap<String, Object>> dateTimeQuantumList = new ArrayList<>();
                for (int i = 0; i < timeSlots.size(); i++) {
                    List<String> times = (List<String>) JsonUtils.getList(timeSlots.get(i), "timeQuantumStrings");
                    for (int j = 0; j < times.size(); j++) {
                        if (times.get(j).contains("_choosed")) {
                            LinkedTreeMap<String, Object> dateTimeQuantum = new LinkedTreeMap<>();
                            String startTime = times.get(j).substring(0, 5);
                            String endTime = AppUiHelper.formatTime(startTime, classUnits * 25, "HH:mm");
                            dateTimeQuantum.put("startTime", selectedDate + " " + startTime + ":00");
                            dateTimeQuantum.put("endTime", selectedDate + " " + endTime + ":00");
                            dateTimeQuantum.put("name", startTime + "~" + endTime);
                            dateTimeQuantumList.add(dateTimeQuantum);
                        }
                    }
                }
                if (CollectionUtils.isEmpty(dateTimeQuantumList)) {
                    showToast(R.string.please_choose_begin_class_time);
                    return;
                }
                // 把所选择的预约总时间和上课起始日期传给下个界面
                params.put("startDate", selectedDate);
                // Counts 25-minute units: three chosen 50-minute slots give 2 * 3 = 6.
                // confirmOrder sends this value as needsCoursetime.
                params.put("totalCourse", classUnits * dateTimeQuantumList.size());
                confirmOrder(params, dateTimeQuantumList);
            }
            break;
        }
    }

    /**
     * On reply, the first teacher flagged isDefault becomes selectedTeacherId and its slots are
     * requested. With no flagged teacher, nothing loads until one is tapped. The teachers are then
     * shown in a five-column grid.
     */
    private void loadTeachers() {
        requestData("hiapp/applyCourse/queryRecTeacher.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object o) {
                onTeachersLoaded((DataClass) o);
            }

            @SuppressWarnings("unchecked")
            public void onTeachersLoaded(DataClass data) {
                teacherList = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(data.object, "data");
                if (CollectionUtils.isNotEmpty(teacherList)) {
                    for (LinkedTreeMap<String, Object> teacher : teacherList) {
                        if (JsonUtils.getBoolean(teacher, "isDefault")) {
                            selectedTeacherId = JsonUtils.getString(teacher, "userBaseId");
                            loadUsableTime(selectedTeacherId, selectedDate, classUnits * 25);
                            break;
                        }
                    }
                }

                recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                recyclerView.setAdapter(createTeacherAdapter(context, teacherList));
                recyclerView.addItemDecoration(new GridSpacingDecoration(0.0F, 0.0F, 0.0F, 0.0F, 15.0F));
            }
        });
    }

    /**
     * Each cell shows the avatar, the nickname and a checked or unchecked icon taken from
     * isDefault. Tapping the avatar opens the teacher's details using the shared playerView, and
     * tapping the row selects that teacher.
     */
    public RecyclerAdapter createTeacherAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> data) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, data, R.layout.item_choose_teacher) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int h, final int position, LinkedTreeMap<String, Object> map) {
                ImageLoaderUtil.loadCircleCropPic(activity, JsonUtils.getString(map, "userIco"), (ImageView) holder.getView(R.id.ivTeacherHead), R.drawable.head_default);
                holder.setText(R.id.tvTeacherName, JsonUtils.getString(map, "nickname"));
                holder.setImageResource(R.id.ivTeacherSelect, JsonUtils.getBoolean(map, "isDefault") ? R.drawable.single_choosed : R.drawable.single_unchoose);
                holder.setOnClickListener(R.id.ivTeacherHead, v -> onHeadClick(activity, map, v));
                holder.setOnClickListener(R.id.llTeacher, v -> onTeacherSelected(data, position, map, v));
            }

            private void onHeadClick(BaseActivity activity, LinkedTreeMap<String, Object> teacher, View view) {
                AppUiHelper.showTeacherDetail(activity, JsonUtils.getString(teacher, "userBaseId"), playerView);
            }

            // Rewrites isDefault on every entry so that only the tapped position holds "YES"; both
            // bindItem's icon and the Next handler read this flag. It then reloads that teacher's
            // slots for the current date and length.
            private void onTeacherSelected(List<LinkedTreeMap<String, Object>> data, int position, LinkedTreeMap<String, Object> map, View view) {
                // 更改图标的背景
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).put("isDefault", i == position ? "YES" : "NO");
                }
                notifyDataSetChanged();

                selectedTeacherId = JsonUtils.getString(map, "userBaseId");
                loadUsableTime(selectedTeacherId, selectedDate, classUnits * 25);
                // 调用可预约时间的接口
            }
        };
    }

    /**
     * Returns early when no teacher id is set yet, for example when a date or duration is tapped
     * before teachers arrive. On reply, timeSlots is refilled from data.periodOfTimeList, past
     * slots are marked, the refresh is queued and a new adapter is attached.
     */
    private void loadUsableTime(String userBaseId, String searchDate, int minutes) {
        if (CollectionUtils.isEmpty(userBaseId)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("userBaseId", userBaseId);
        params.put("searchDate", searchDate);
        params.put("minutes", minutes);
        requestData("hiapp/applyCourse/usableTime.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object o) {
                onUsableTimeLoaded((DataClass) o);
            }

            public void onUsableTimeLoaded(DataClass data) {
                LinkedTreeMap<String, Object> time = (LinkedTreeMap<String, Object>) JsonUtils.getMap(data.object, "data");
                timeSlots.clear();
                timeSlots.addAll((Collection<LinkedTreeMap<String, Object>>) JsonUtils.getList(time, "periodOfTimeList"));
                filterPastSlots(timeSlots, selectedDate);
                timerHandler.removeMessages(6668);
                timerHandler.sendEmptyMessageDelayed(6668, 5 * 60 * 1000);
                rvUsableTime.setLayoutManager(new LinearLayoutManager(context));
                rvUsableTime.setAdapter(createTimeAdapter(context, timeSlots));
                // Shows the "no time" message when the teacher has no usable periods left.
                AppUiHelper.showEmptyViewByRes(context, timeSlots, null, R.string.this_teacher_have_no_time, 0);
                AppUiHelper.setEmptyTextColors(context, "#7395A8", "");
            }
        });
    }

    /**
     * Walks periods backwards so that removing one with an empty slot list does not shift periods
     * not yet visited. Each slot starting less than one hour after now (now truncated to the
     * minute) gets "_disable_HH:mm" appended. For example, at 14:10 on the selected day, "15:00"
     * becomes "15:00_disable_15:00" because it is earlier than 15:10, while "15:30" stays free. A
     * later day marks nothing. Slots already carrying their own marker are skipped, so repeated
     * timer runs do not stack suffixes.
     */
    private static void filterPastSlots(List<LinkedTreeMap<String, Object>> timeSlots, String searchDate) {
        long currTime = ViewUtils.parseDate(ViewUtils.formatDate("yyyyMMddHHmm", System.currentTimeMillis()), "yyyyMMddHHmm") + 60 * 60 * 1000;
        for (int i = timeSlots.size() - 1; i >= 0; i--) {
            List<String> slots = (List<String>) JsonUtils.getList(timeSlots.get(i), "timeQuantumStrings");
            if (CollectionUtils.isEmpty(slots)) {
                timeSlots.remove(i);
                continue;
            }
            for (int j = 0; j < slots.size(); j++) {
                String fullTime = slots.get(j);
                // Strings shorter than five characters are used whole as the time.
                String hhmm = (fullTime.length() >= 5) ? fullTime.substring(0, 5) : fullTime;
                String disablePrefix = "_disable_" + hhmm;
                if (!fullTime.contains(disablePrefix) && ViewUtils.parseDate(searchDate + hhmm, "yyyy-MM-ddHH:mm") < currTime) {
                    slots.set(j, fullTime.replaceAll(disablePrefix, "") + disablePrefix);
                }
            }
        }
    }

    /**
     * Asks the server whether the purchased lesson time covers totalCourse. When "enough" is
     * "YES", it opens CommClassOrder2Activity with the teacher map as "params" and the chosen
     * slots as "selectList". Otherwise it shows the server's msg with "#{N}" replaced by
     * remCoursetime.
     */
    private void confirmOrder(LinkedTreeMap<String, Object> params, List<LinkedTreeMap<String, Object>> dateTimeQuantumList) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("needsCoursetime", JsonUtils.getInt(params, "totalCourse"));
        // 检测购买课时是否足够
        requestData("hiapp/applyCourse/checkCoursetime.htm", map, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object o) {
                onOrderChecked((DataClass) o);
            }

            public void onOrderChecked(DataClass data) {
                LinkedTreeMap<String, Object> tmp = (LinkedTreeMap<String, Object>) JsonUtils.getMap(data.object, "data");
                String outMessage;
                if ("YES".equals(JsonUtils.getString(tmp, "enough"))) {// 充足
                    Intent intent = new Intent(context, CommClassOrder2Activity.class).putExtra("params", params).putExtra("selectList", (Serializable) dateTimeQuantumList);
                    ActivityNavigator.startActivity(intent);
                } else {
                    outMessage = JsonUtils.getString(tmp, "msg").replace("#{N}", JsonUtils.getIntString(tmp, "remCoursetime"));
                    showToast(outMessage);
                }
            }
        });
    }

    /**
     * Builds one row per period, showing its periodName over a five-column grid of its slots. The
     * row position is passed down so a slot tap can update the periods next to it.
     */
    public RecyclerAdapter createTimeAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> timeSlots) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, timeSlots, R.layout.item_choose_class_time_alone) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int h, int position, LinkedTreeMap<String, Object> map) {
                holder.setText(R.id.tvDateType, JsonUtils.getString(map, "periodName"));
                List<String> l_ok = (List<String>) JsonUtils.getList(map, "timeQuantumStrings");
                RecyclerView recyclerView = (RecyclerView) holder.getView(com.bornsoft.haichinese.R.id.recyclerView);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                recyclerView.setAdapter(createSlotAdapter(context, l_ok, position));
            }
        };
    }

    /**
     * Each cell shows the slot's HH:mm prefix. The colour is checked in order: "_choosed" first,
     * then "_disable", then normal, so a chosen slot that also carries a block tag still shows as
     * chosen.
     */
    public RecyclerAdapter createSlotAdapter(BaseActivity activity, List<String> data, int adapterPosition) {
        return new RecyclerAdapter<String>(activity, data, R.layout.item_text) {

            @Override
            public void bindItem(RecyclerViewHolder holder, int h, int position, String item) {
                String beginTime = (item.length() >= 5) ? item.substring(0, 5) : item;
                holder.setText(R.id.tvText, beginTime);
                boolean isChosen = item.contains("_choosed"), isDisabled = item.contains("_disable");
                if (isChosen) {
                    holder.setTextColor(R.id.tvText, ViewUtils.getColor(R.color.color_1FD6A0));
                } else if (isDisabled) {
                    holder.setTextColor(R.id.tvText, ViewUtils.getColor(R.color.color_c));
                } else {
                    holder.setTextColor(R.id.tvText, ViewUtils.getColor(R.color.color_2));
                }
                holder.itemView.setOnClickListener(v -> onSlotClick(item, beginTime, data, position, isChosen, adapterPosition, v));
            }

            // Disabled slots ignore taps. A slot less than an hour away is disabled on the spot,
            // which catches time that has passed since the last timer run. Otherwise the tap
            // toggles the slot: choosing appends "_choosed", while unchoosing rewrites the string
            // to the bare HH:mm. Blocks on nearby slots in this period and the two next to it are
            // then added or released, and the whole outer list refreshes because those slots live
            // in other rows.
            private void onSlotClick(String item, String beginTime, List<String> data, int position, boolean chosen, int adapterPosition, View view) {
                //判断是否是可选时间
                if (item.contains("_disable")) {
                    return;
                }
                long currTime = ViewUtils.parseDate(ViewUtils.formatDate("yyyyMMddHHmm", System.currentTimeMillis()), "yyyyMMddHHmm");
                long slotTime = ViewUtils.parseDate(selectedDate + beginTime, "yyyy-MM-ddHH:mm");
                long compareTime = slotTime - currTime;
                long margin = 60L * 60 * 1000;
                if (compareTime < margin) {
                    data.set(position, beginTime + "_disable_" + beginTime);
                    rvUsableTime.getAdapter().notifyDataSetChanged();
                    return;
                }
                data.set(position, (chosen ? beginTime : item + "_choosed"));
                updateAdjacentSlots(adapterPosition - 1, chosen, beginTime); // 上一项
                updateAdjacentSlots(adapterPosition, chosen, beginTime); // 当前项
                updateAdjacentSlots(adapterPosition + 1, chosen, beginTime); // 下一项
                rvUsableTime.getAdapter().notifyDataSetChanged();
            }
        };
    }

    /**
     * The chosen argument is the slot's state before the tap: false means it was just picked and
     * appends "_disable_<beginTime>", true removes exactly that tag. Because each pick leaves its
     * own tag, releasing one pick does not free slots blocked by another. Slots whose start lies
     * within classUnits*25 minutes of beginTime are affected, except the tapped one itself. For
     * example, with 25-minute lessons and 10:00 picked, 10:15 and 10:25 are tagged and 10:30 is
     * not. Out-of-range indexes are ignored so the first and last periods can be passed their
     * missing neighbours.
     */
    private void updateAdjacentSlots(int index, boolean chosen, String beginTime) {
        if (index < 0 || index >= timeSlots.size()) return;
        String disableBeginTime = "_disable_" + beginTime;
        long beginTime2 = ViewUtils.parseDate(beginTime, "HH:mm");
        List<String> slots = (List<String>) JsonUtils.getList(timeSlots.get(index), "timeQuantumStrings");
        for (int i = 0; i < slots.size(); i++) {
            long diff = Math.abs(beginTime2 - ViewUtils.parseDate(slots.get(i).substring(0, 5), "HH:mm"));
            if (diff > classUnits * 25 * 60 * 1000 || beginTime2 == ViewUtils.parseDate(slots.get(i).substring(0, 5), "HH:mm"))
                continue;
            if (chosen) {
                slots.set(i, slots.get(i).replaceAll(disableBeginTime, ""));
            } else {
                slots.set(i, slots.get(i) + disableBeginTime);
            }
        }
    }

    @Override
    public void onPause() {
        // 停止视频播放
        if (playerView != null) {
            playerView.getController().pause();
        }
        AppUiHelper.stopVoiceIcon(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AppUiHelper.releasePlayer(playerView, true);
        // Drops every queued refresh so the handler cannot touch the list after the screen is
        // gone.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
