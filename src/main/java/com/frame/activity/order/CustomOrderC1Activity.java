/*
 * First step of a custom lesson order: it collects a lesson length and a start date and passes
 * them on in one params map. On create it stores the remaining package count and an optional
 * origin from the intent, shows the date one day ahead, and asks the server for the list of lesson
 * lengths. Tapping a length writes its minutes into params. Next refuses to continue until minutes
 * is set, then adds the start date and opens the second step with the whole map.
 */
package com.frame.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;
import unnamed.GridSpacingDecoration;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

public class CustomOrderC1Activity extends BaseTitleActivity {
	@BindView(R.id.tvChooseCalendar)
	TextView tvChooseCalendar;
	@BindView(R.id.rvStudyLong)
	RecyclerView recyclerView;
	
	/**
	 * Shared state for this step, filled by initData, by a length tap and by Next, then handed on
	 * as a Serializable extra, so every value put here must be serializable.
	 */
	private HashMap<String, Object> params = new HashMap<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_order_c1);
		initData();
	}
	
	private void initData() {
		setTitleResource(R.string.custom_class_order);
		// Defaults to 0 when the caller sent no count, and it is stored in every case, unlike
		// from, which is stored only when non-empty.
		int pkgRemNum = getIntent().getIntExtra("pkgRemNum", 0);
		params.put("pkgRemNum", pkgRemNum);
		String from = getIntent().getStringExtra("from");
		if (CollectionUtils.isNotEmpty(from)) {
			params.put("from", from);
		}
		
		// One day in milliseconds (1000*60*60*24 = 86,400,000) is added to the current time, so
		// the default is the calendar date one day ahead in device time; the same text is also
		// kept as the view's tag.
		String afterTomorrow = ViewUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis() + 1000 * 60 * 60 * 24);
		tvChooseCalendar.setText(afterTomorrow);
		tvChooseCalendar.setTag(afterTomorrow);
		loadCourseMinutes();
	}
	
	@OnClick
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llCalender:
				// The picker's lower bound is the same day-ahead date. Calendar months are
				// zero-based, so one is added to give minMonth in 1–12, and the upper year is ten
				// years later.
				Calendar afterTomorrow = Calendar.getInstance();
				afterTomorrow.add(Calendar.DATE, 1);
				HashMap<String, Integer> range = new HashMap<>();
				range.put("minYear", afterTomorrow.get(Calendar.YEAR));
				range.put("maxYear", afterTomorrow.get(Calendar.YEAR) + 10);
				range.put("minMonth", afterTomorrow.get(Calendar.MONTH) + 1);
				range.put("minDay", afterTomorrow.get(Calendar.DAY_OF_MONTH));
				ViewUtils.showDatePicker(context, range, tvChooseCalendar);
				break;
			case R.id.tvNext:
				// minutes is only set by tapping a length, so this blocks Next until one is
				// chosen.
				if (CollectionUtils.isEmpty(JsonUtils.getString(params, "minutes"))) {
					showToast(ViewUtils.getString(context, R.string.choose_class_long_only));
					return;
				}
				// The date is read from the TextView's text, not from the tag set in initData.
				params.put("startDate", tvChooseCalendar.getText().toString());
				ActivityNavigator.start(new Intent(context, CustomOrderC2Activity.class).putExtra("params", params));
				break;
		}
	}
	
	/**
	 * 每节课时长分钟
	 */
	private void loadCourseMinutes() {
		// No request params are sent. The grid is built only on success, so until then no length
		// can be picked and Next stays blocked.
		request("hiapp/applyCourse/courseMinutes.htm", null, new LoadingObserver(context, true) {
			@Override
			public void onSuccess(Object result) {
				bindData((DataClass) result);
			}
			
			private void bindData(DataClass result) {
				// The response's data list becomes the adapter's backing list, and its maps are
				// changed in place to record which row is selected.
				List<LinkedTreeMap<String, Object>> dataList = (List<LinkedTreeMap<String, Object>>) JsonUtils.getValue(result.object, "data");
				recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
				recyclerView.setAdapter(createMinutesAdapter(context, dataList));
				// A new decoration is added each time this runs, on top of any added before.
				recyclerView.addItemDecoration(new GridSpacingDecoration(0, 0, 0, 0, 15));
			}
		});
	}
	
	public RecyclerAdapter createMinutesAdapter(Activity context, List<LinkedTreeMap<String, Object>> dataList) {
		return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, dataList, R.layout.item_choose_green) {
			@Override
			public void convert(RecyclerViewHolder holder, int layoutResId, int itemPosition, LinkedTreeMap<String, Object> item) {
				TextView tvContent = (TextView)holder.getView(R.id.tvChooseContent);
				tvContent.setText(JsonUtils.getString(item, "name"));
				// Minutes are kept as the view's tag so the click handler can copy them into
				// params without looking the item up again.
				tvContent.setTag(JsonUtils.getInt(item, "minutes"));
				final boolean selected = JsonUtils.getBoolean(item, "selected");
				tvContent.setBackgroundResource(selected ? R.drawable.shape_gradient_green_4c : R.drawable.shape_f9_4c);
				tvContent.setTextColor(ViewUtils.getColor(selected ? R.color.white : R.color.color_3));
				holder.itemView.setOnClickListener(v -> onMinutesClick(tvContent, dataList, itemPosition, v));
			}
			
			// Single selection: the tapped row's minutes go into params, then every row's selected
			// flag is rewritten so only the tapped one is true, and the whole grid redraws. For
			// example, tapping position 1 of three rows leaves the flags false, true, false.
			private void onMinutesClick(TextView tvContent, List<LinkedTreeMap<String, Object>> dataList, int clickPosition, View v) {
				params.put("minutes", tvContent.getTag());
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).put("selected", i == clickPosition);
				}
				notifyDataSetChanged();
			}
		};
	}
}
