/*
 * Third step: shows the chosen weekly slots and a grid of teachers that the server returns for the
 * accumulated params, and lets the user pick one teacher. The params map and slot list arrive from
 * the second step. Slots are sorted by weekday, and at most the first two are previewed. Picking a
 * teacher writes its id, icon and nickname into params. Next needs an id before it opens the
 * fourth step with params and the full slot list, and when no teacher comes back, Next becomes a
 * leave-message button. A player view is prepared for teacher details and is paused or released
 * with the activity's lifecycle.
 */
package com.frame.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.GridSpacingDecoration;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ScreenUtil;

public class CustomOrderC3Activity extends BaseTitleActivity {
	@BindView(R.id.rvSelectPre)
	RecyclerView rvSelectPre;
	@BindView(com.bornsoft.haichinese.R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.tvNext)
	TextView tvNext;
	
	/**
	 * Obtained through ensurePlayerView and passed to the teacher-detail helper. onPause and
	 * onDestroy act on it.
	 */
	private SuperPlayerView player;
	
	private HashMap<String, Object> params = new HashMap<>();
	private List<Map<String, Object>> selectedSlots = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_order_c3);
		initData();
	}
	
	private void initData() {
		setTitleResource(R.string.custom_class_order);
		player = AppUiHelper.ensurePlayerView(context, titleBar.getLeftImg(), player);
		params = (HashMap<String, Object>) getIntent().getSerializableExtra("params");
		// The extra is copied into this field's own list, which is then sorted in place.
		selectedSlots.addAll((List<HashMap<String, Object>>)getIntent().getSerializableExtra("selectList"));
		// Sorts by ascending dayOfWeek using subtraction, which suits small weekday numbers.
		Collections.sort(selectedSlots, (o1, o2) -> JsonUtils.getInt(o1, "dayOfWeek") - JsonUtils.getInt(o2, "dayOfWeek"));
		// With a single slot the preview grid has one column, and a left padding of half the
		// screen width pushes that one item into the right half.
		if (selectedSlots.size() == 1) {
			rvSelectPre.setPadding(ScreenUtil.getScreenWidth() / 2, 15, 15, 15);
		}
		rvSelectPre.setLayoutManager(new GridLayoutManager(context, selectedSlots.size() > 1 ? 2 : 1));
		// Only the first two sorted slots are previewed. For example, days 5, 1, 3 sort to 1, 3,
		// 5, and the preview shows 1 and 3. subList is a view over selectedSlots, not a copy.
		rvSelectPre.setAdapter(createPreAdapter((Activity) context, selectedSlots.size() > 2 ? selectedSlots.subList(0, 2)
			: selectedSlots));
		rvSelectPre.addItemDecoration(new GridSpacingDecoration(0, 0, 0, 0, 5));
		
		// params still holds the stuTimeQuantumList keys and totalCourse from step two, so the
		// teacher query is sent with the same fields as before.
		loadTeachers(params);
	}
	
	@OnClick
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvPreStep:
				finish();
				break;
			case R.id.tvNext:
				// The tag is set only when the teacher list came back empty. Next then leads to
				// leaving a message instead of continuing the order.
				if ("leaveMessage".equals(tvNext.getTag())) {
					ActivityNavigator.start(LeaveMessageActivity.class);
					return;
				}
				// userBaseId is set only by tapping a teacher row.
				if (CollectionUtils.isEmpty(JsonUtils.getString(params, "userBaseId"))) {
					showToast(R.string.choose_one_teacher);
					return;
				}
				ActivityNavigator.start(new Intent(context, CustomOrderC4Activity.class).putExtra("params", params)
					.putExtra("selectList", (Serializable) selectedSlots));
				break;
		}
	}
	
	private void loadTeachers(HashMap<String, Object> params) {
		request("hiapp/applyCourse/queryPkgTeacher.htm", params, new LoadingObserver(context, true) {
			@Override
			public void onSuccess(Object result) {
				bindData((DataClass) result);
			}
			
			private void bindData(DataClass result) {
				List<LinkedTreeMap<String, Object>> dataList = (List<LinkedTreeMap<String, Object>>) JsonUtils.getValue(result.object, "data");
				recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
				recyclerView.setAdapter(createTeacherAdapter(context, dataList));
				recyclerView.addItemDecoration(new GridSpacingDecoration(0, 0, 0, 0, 15));
				AppUiHelper.showEmptyViewByRes(context, dataList, (RecyclerAdapter) recyclerView.getAdapter(), 0, R.string.no_matched_teacher);
				AppUiHelper.setEmptyTextColors(context, "", "#7395A8");
				// An empty or missing teacher list switches Next to the leave-message text and
				// tag.
				if (CollectionUtils.isEmpty(dataList)) {
					tvNext.setText(R.string.leave_message);
					tvNext.setTag("leaveMessage");
				}
			}
		});
	}
	
	public RecyclerAdapter createPreAdapter(Activity context, List<Map<String, Object>> dataList) {
		return new RecyclerAdapter<Map<String, Object>>(context, dataList, R.layout.item_select_pre) {
			@Override
			public void convert(RecyclerViewHolder holder, int layoutResId, int itemPosition, Map<String, Object> item) {
				TextView tvContent = (TextView) holder.getView(R.id.tvSelectedPre);
				tvContent.setText(JsonUtils.getString(item, "name"));
				tvContent.setTag(JsonUtils.getInt(item, "dayOfWeek"));
			}
		};
	}
	
	public RecyclerAdapter createTeacherAdapter(BaseActivity context, List<LinkedTreeMap<String, Object>> dataList) {
		return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, dataList, R.layout.item_choose_teacher) {
			@Override
			public void convert(RecyclerViewHolder holder, int layoutResId, int itemPosition, LinkedTreeMap<String, Object> item) {
				ImageLoaderUtil.loadCircleCropPic(context, JsonUtils.getString(item, "userIco"), (ImageView) holder.getView(R.id
					.ivTeacherHead), R.drawable.head_default);
				holder.setText(R.id.tvTeacherName, JsonUtils.getString(item, "nickname"));
				holder.setImageResource(R.id.ivTeacherSelect, JsonUtils.getBoolean(item, "selected") ?
					R.drawable.single_choosed
					: R.drawable.single_unchoose);
				holder.setOnClickListener(R.id.ivTeacherHead, v -> onTeacherHeadClick(context, item, v));
				holder.setOnClickListener(R.id.llTeacher, v -> onTeacherClick(dataList, item, itemPosition, v));
			}
			
			private void onTeacherHeadClick(BaseActivity context, LinkedTreeMap<String, Object> item, View v) {
				AppUiHelper.showTeacherDetail(context, JsonUtils.getString(item, "userBaseId"), player);
			}
			
			private void onTeacherClick(List<LinkedTreeMap<String, Object>> dataList, LinkedTreeMap<String, Object> item, int
				clickPosition, View v) {
				// When the only teacher is already selected, a repeat tap returns early. Otherwise
				// the tapped teacher is copied into params and becomes the only selected row, even
				// if it was selected already.
				if (dataList.size() == 1 && JsonUtils.getBoolean(item, "selected")) {
					return;
				}
				params.put("userBaseId", JsonUtils.getString(item, "userBaseId"));
				params.put("userIco", JsonUtils.getString(item, "userIco"));
				params.put("nickname", JsonUtils.getString(item, "nickname"));
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).put("selected", i == clickPosition);
				}
				notifyDataSetChanged();
			}
		};
	}
	
	@Override
	public void onPause() {
		if (player != null) {
			player.getController().pause();
		}
		AppUiHelper.stopVoiceIcon(0);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Released before super.onDestroy. The true flag is passed through to the helper.
		AppUiHelper.releasePlayer(player, true);
		super.onDestroy();
	}
}
