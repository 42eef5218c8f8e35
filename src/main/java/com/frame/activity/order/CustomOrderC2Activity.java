/*
 * Second step of the custom order: the user picks weekdays and, for each, a start time, building a
 * list of weekly slots. It receives the params map from the first step, shows its start date, and
 * loads the weekday list. Tapping an unselected day opens a time picker and records a slot, and
 * tapping a selected day removes its slot. Next needs at least one slot. It flattens the slots
 * into indexed request keys, adds a course total, and asks the server for matching teachers.
 * Unless the reply's code is 0, it opens the third step with the request map and the slot list.
 */
package com.frame.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.GridSpacingDecoration;
import unnamed.GsonUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

public class CustomOrderC2Activity extends BaseTitleActivity {
	@BindView(R.id.tvSelectedPre)
	TextView tvSelectedPre;
	@BindView(com.bornsoft.haichinese.R.id.recyclerView)
	RecyclerView recyclerView;
	
	private HashMap<String, Object> params = new HashMap<>();
	/**
	 * Each entry holds name, dayOfWeek and startTime. Entries are added and removed only by taps
	 * on the weekday grid.
	 */
	private List<HashMap<String, Object>> selectedSlots = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_order_c2);
		initData();
	}
	
	private void initData() {
		setTitleResource(R.string.custom_class_order);
		// Replaces the empty map with the one from the first step, which is expected to hold
		// minutes and startDate.
		params = (HashMap<String, Object>) getIntent().getSerializableExtra("params");
		tvSelectedPre.setText(JsonUtils.getString(params, "startDate"));
		loadWeeks();
	}
	
	@OnClick
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvPreStep:
				finish();
				break;
			case R.id.tvNext:
				if (CollectionUtils.isEmpty(selectedSlots)) {
					showToast(R.string.please_choose_begin_class_time);
					return;
				}
				// Slots are sent as indexed keys. For example, two slots give
				// stuTimeQuantumList[0].dayOfWeek, stuTimeQuantumList[0].startTime,
				// stuTimeQuantumList[1].dayOfWeek and stuTimeQuantumList[1].startTime.
				final HashMap<String, Object> requestParams = new HashMap<>();
				for (int i = 0; i < selectedSlots.size(); i++) {
					requestParams.put("stuTimeQuantumList[" + i + "].dayOfWeek", JsonUtils.getInt(selectedSlots.get(i), "dayOfWeek"));
					requestParams.put("stuTimeQuantumList[" + i + "].startTime", JsonUtils.getString(selectedSlots.get(i), "startTime"));
				}
				// each weekly slot counts as (minutes / 25) course units
				int totalCourse = selectedSlots.size() * (JsonUtils.getInt(params, "minutes") / 25);
				// Example: three slots with minutes 50 give 3 * (50 / 25) = 6. The division is
				// integer, so minutes 40 counts as 1 per slot.
				params.put("totalCourse", totalCourse);
				// params is copied in after the slot keys, so a shared key takes the params value,
				// and totalCourse travels to the next step inside requestParams.
				requestParams.putAll(params);
				
				request("hiapp/applyCourse/queryPkgTeacher.htm", requestParams, new LoadingObserver(context, true) {
					@Override
					public void onSuccess(Object result) {
						// The response object is turned back into JSON text and parsed again as a
						// generic map so that code and message can be read.
						parseResult(GsonUtil.toJson(((DataClass) result).object));
					}
					
					private void parseResult(String result) {
						LinkedTreeMap<String, Object> json = (LinkedTreeMap<String, Object>) GsonUtil.fromJson(result, (Type) Object.class);
						// A code of 0 only shows the server's message and stays on this step. Any
						// other code moves on.
						if (JsonUtils.getInt(json, "code") == 0) {
							showToast(JsonUtils.getString(json, "message"));
						} else {
							ActivityNavigator.start(new Intent(context, CustomOrderC3Activity.class).putExtra("params",
								requestParams).putExtra("selectList", (Serializable) selectedSlots));
						}
					}
				});
				break;
		}
	}
	
	private void loadWeeks() {
		request("hiapp/applyCourse/week.htm", null, new LoadingObserver(context, true) {
			@Override
			public void onSuccess(Object result) {
				bindData((DataClass) result);
			}
			
			private void bindData(DataClass result) {
				// The response's data list is used directly as the adapter's list, and its maps
				// get selected, name and namePre written into them.
				List<LinkedTreeMap<String, Object>> dataList = (List<LinkedTreeMap<String, Object>>) JsonUtils.getValue(result.object, "data");
				recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
				recyclerView.setAdapter(createWeekAdapter(context, dataList));
				recyclerView.addItemDecoration(new GridSpacingDecoration(0, 0, 0, 0, 15));
			}
		});
	}
	
	public RecyclerAdapter createWeekAdapter(BaseActivity context, List<LinkedTreeMap<String, Object>> dataList) {
		return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, dataList, R.layout.item_choose_green) {
			@Override
			public void convert(RecyclerViewHolder holder, int layoutResId, int itemPosition, LinkedTreeMap<String, Object> item) {
				TextView tvContent = (TextView) holder.getView(R.id.tvChooseContent);
				tvContent.setText(JsonUtils.getString(item, "name"));
				tvContent.setTag(JsonUtils.getInt(item, "dayOfWeek"));
				final boolean selected = JsonUtils.getBoolean(item, "selected");
				tvContent.setBackgroundResource(selected ? R.drawable.shape_gradient_green_4c : R.drawable.shape_f9_4c);
				tvContent.setTextColor(ViewUtils.getColor(selected ? R.color.white : R.color.color_3));
				// The selected flag is captured when the row is bound. Each change calls
				// notifyDataSetChanged, so rows are rebound and the listener sees the current
				// flag.
				holder.itemView.setOnClickListener(v -> onWeekClick(selected, item, context, tvContent, v));
			}
			
			// Deselecting removes the first slot with the same dayOfWeek, restores the row's label
			// from namePre and clears the flag. Selecting hands off to the time picker, and the
			// row changes only in its callback.
			private void onWeekClick(boolean selected, LinkedTreeMap<String, Object> item, BaseActivity context, TextView tvContent, View v) {
				if (selected) {
					for (HashMap<String, Object> selectedItem : selectedSlots) {
						if (JsonUtils.getInt(selectedItem, "dayOfWeek") == JsonUtils.getInt(item, "dayOfWeek")) {
							// The break right after remove stops the for-each before it touches
							// the changed list, which would otherwise throw
							// ConcurrentModificationException.
							selectedSlots.remove(selectedItem);
							break;
						}
					}
					item.put("name", JsonUtils.getString(item, "namePre"));
					item.put("selected", false);
					notifyDataSetChanged();
				} else {
					AppUiHelper.showTimePicker(context, selectedTime -> onTimeSelected(tvContent, item, selectedTime));
				}
			}
			
			private void onTimeSelected(TextView tvContent, LinkedTreeMap<String, Object> item, Object selectedTime) {
				// The helper receives the picked start, the lesson minutes from params and the
				// HH:mm pattern, and the row label becomes the day name followed by start~end.
				String endTime = AppUiHelper.formatTime((String) selectedTime, JsonUtils.getInt(params, "minutes"), "HH:mm");
				String splitTime = selectedTime + "~" + endTime;
				HashMap<String, Object> selectedItem = new HashMap<>();
				selectedItem.put("name", tvContent.getText() + splitTime);
				// dayOfWeek comes from the tag set in convert, an Integer.
				selectedItem.put("dayOfWeek", tvContent.getTag());
				selectedItem.put("startTime", selectedTime);
				selectedSlots.add(selectedItem);
				// The current text, the day name before a time was appended, is saved as namePre
				// so that deselecting can restore it.
				item.put("namePre", tvContent.getText());
				item.put("name", tvContent.getText() + splitTime);
				item.put("selected", true);
				notifyDataSetChanged();
			}
		};
	}
}
