/*
 * Collects user feedback. The user picks one of the feedback types loaded from the server, shown
 * in a two-column grid, writes some text, and sends it with the title bar's right button. Types
 * load in onResume only while the list is empty. They are appended to feedbackTypes, the same list
 * the adapter was built on, so notifyDataSetChanged shows them. Tapping a type writes isClick into
 * every type map and records selectedPosition, which the send handler requires to be 0 or more and
 * uses to read that type's name. A successful post shows the server's message and closes the
 * screen.
 */
package com.frame.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

public class FeedbackActivity extends BaseTitleActivity {

	/**
	 * The adapter holds this same list instance, so it must be changed in place, never replaced.
	 */
	private List<LinkedTreeMap<String, Object>> feedbackTypes = new ArrayList<>();
	/**
	 * -1 means no type is chosen yet, and the send handler stops with a toast until one is tapped.
	 */
	private int selectedPosition = -1;
	@BindView(R.id.etFeedbackContent)
	EditText etFeedbackContent;
	@BindView(R.id.rvFeedback)
	RecyclerView rvFeedback;
	private RecyclerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	/**
	 * Feedback 初始化
	 */
	private void initView() {
		//添加Title
		setTitleResource(R.string.feedback);
		titleBar.setRightImageResource(R.drawable.send);

		rvFeedback.setLayoutManager(new GridLayoutManager(context, 2));
		adapter = createAdapter(context, feedbackTypes);
		rvFeedback.setAdapter(adapter);


		// 提交反馈内容
		titleBar.getRightBar().setOnClickListener(v -> {
			// 判断是否选择反馈类型
			if(selectedPosition < 0) {
				showToast(R.string.feedback_type);
				return;
			}
			// 判断反馈内容是否为空
			if(AppUiHelper.isEmptyInput(etFeedbackContent, ViewUtils.getString(context, R.string.feedback_content_hint)))
				return;

			// 准备请求提交参数
			HashMap<String, Object> params = new HashMap<>();
			params.put("detailInfo", etFeedbackContent.getText().toString());
			// The request sends the type's "name" field, while the grid displays its "intro"
			// field.
			params.put("infoType", JsonUtils.getString(feedbackTypes.get(selectedPosition), "name"));
			postFeedback(params);
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// 反馈类型数据为空时才加载
		if (CollectionUtils.isEmpty(feedbackTypes)) loadFeedbackTypes();
	}

	/**
	 * 加载反馈类型
	 */
	private void loadFeedbackTypes() {
		get("hiapp/feedback/type.htm", null,
				new LoadingObserver(context, true) {
					@Override
					public void onNext(Object data) {
						handleTypesLoaded((DataClass)data);
					}

					// The loaded types are appended, not replaced. Together with the emptiness
					// check in onResume, this means later resumes do not load them again.
					public void handleTypesLoaded(DataClass data) {
						//刷新数据
						feedbackTypes.addAll((Collection<? extends LinkedTreeMap<String, Object>>) JsonUtils.getList(data.object, "data"));
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 提交反馈
	 *
	 * @param params 提交参数
	 */
	private void postFeedback(HashMap<String, Object> params) {
		post("hiapp/feedback/add.htm", params,
				new LoadingObserver(context, true) {
					@Override
					public void onNext(Object data) {
						handlePostSuccess((DataClass)data);
					}

					public void handlePostSuccess(DataClass data) {
						// The server's message is shown before finish, so it is still seen as the
						// screen closes.
						showToast(JsonUtils.getString(data.object, "message"));
						finish();
					}
				});
	}

	public RecyclerAdapter createAdapter(Activity context, List<LinkedTreeMap<String, Object>> adapterDataList) {
		return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, adapterDataList, R.layout.item_feedback) {

			@Override
			public void bindItem(RecyclerViewHolder holder, final int viewType, final int position,
								 LinkedTreeMap<String,Object> item) {
				// The label is the type's intro. Its isClick value chooses the chosen or unchosen
				// icon.
				holder.setText(R.id.tvItemFeedbackType, JsonUtils.getString(item, "intro"));
				ViewUtils.setLeftDrawable((TextView)holder.getView(R.id.tvItemFeedbackType),
						JsonUtils.getBoolean(item, "isClick") ? R.drawable.single_choosed : R.drawable.single_unchoose,
						18, 18, 10);

				// position is captured at bind time. Every rebind after notifyDataSetChanged sets
				// a new listener, so the captured value matches the row.
				holder.itemView.setOnClickListener(view -> onItemClick(position, view));
			}

			private void onItemClick(int position,
									 View convertView) {
				// Only the tapped index is set true and every other map is set false, so just one
				// type is ever marked.
				for(int index = 0; index < feedbackTypes.size(); index++){
					if(position == index){
						feedbackTypes.get(index).put("isClick", true);
					} else {
						feedbackTypes.get(index).put("isClick", false);
					}
				}
				selectedPosition = position;
				adapter.notifyDataSetChanged();
			}
		};
	}

}
