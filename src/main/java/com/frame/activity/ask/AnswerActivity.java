/*
 * Shows one question with its paged list of answers, and lets the user reply, report the question,
 * unlock locked answers with points and mark a best answer. Loading goes through
 * loadQuestionDetail, and each submit that succeeds reloads page 1, so bindQuestionDetail is the
 * one place that rebinds the header, the picture strip and the answers list. The adapter, the
 * reply box and the points popup share selectedHolder. A tap on a row stores its holder there, and
 * later handlers read the question and answer ids back from view tags on that holder, written as
 * "questionId:answerId".
 */
package com.frame.activity.ask;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.base.BigPicActivity;
import com.frame.activity.self.ChargeActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.KeyboardUtil;
import unnamed.LoadingObserver;
import unnamed.MessageDialog;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.PopupDialog;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

public class AnswerActivity extends BaseTitleActivity {
	@BindView(R.id.srlCommon)
	SmartRefreshLayout smartRefreshLayout;
	@BindView(com.bornsoft.haichinese.R.id.recyclerView)
	RecyclerView mRecyclerView;

	@BindView(R.id.ivStudyHead)
	ImageView ivStudyHead;
	@BindView(R.id.ivStudyIsTop)
	ImageView ivStudyIsTop;
	@BindView(R.id.tvStudyName)
	TextView tvStudyName;
	@BindView(R.id.tvStudyStatus)
	TextView tvStudyStatus;
	@BindView(R.id.tvAnsweredPeople)
	TextView tvAnsweredPeople;
	@BindView(R.id.tvWaterNum)
	TextView tvWaterNum;
	@BindView(R.id.ivStudyWater)
	ImageView ivStudyWater;
	@BindView(R.id.tvStudyAnswer)
	TextView tvStudyAnswer;
	@BindView(R.id.tvPublishTime)
	TextView tvPublishTime;

	@BindView(R.id.llPictures)
	LinearLayout llPictures;
	@BindView(R.id.etReplyQuestion)
	EditText etReplyQuestion;
	@BindView(R.id.tvReply)
	TextView tvReply;

	/**
	 * Created once over the answers list, so bindQuestionDetail can refresh it with
	 * notifyDataSetChanged alone.
	 */
	private RecyclerAdapter answerAdapter;
	/**
	 * The "data" object of the last detail response. Report, reply and the reply hint read
	 * questionId and nickname from it, so those actions depend on one load having succeeded.
	 */
	private LinkedTreeMap<String, Object> questionInfo;
	/**
	 * Last page whose response has been bound; load more requests this value plus one.
	 */
	private int pageNumber = 1;

	/**
	 * Backs the adapter directly. It is cleared and refilled in place, never reassigned. Empty
	 * means nothing is loaded yet, which onResume uses to trigger the first fetch.
	 */
	private List<LinkedTreeMap<String, Object>> answers = new ArrayList<>();
	/**
	 * Holder of the row whose unlock or reply control was last tapped. The popup's confirm
	 * handler, submitReplyToAnswer and unlockAnswer read tags from it.
	 */
	private RecyclerViewHolder selectedHolder;
	/**
	 * Set after a successful unlock; onBackPressed turns it into RESULT_OK.
	 */
	private boolean answerChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		initViews();
	}

	private void initViews() {
		setTitleResource(R.string.answer);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerView.setAdapter(answerAdapter = createAnswerAdapter(mActivity, answers));
		bindRefreshListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches only while no answers are held, so returning from the charge screen or the
		// picture viewer keeps the current list. A question whose response has no answers is
		// fetched again on every resume.
		if (CollectionUtils.isEmpty(answers)) {
			//活动中第一次进入
			pageNumber = 1;
			loadQuestionDetail(1, true);
		}
	}

	@Override
	public void onBackPressed() {
		if (answerChanged) {
			// The result must be set before super.onBackPressed finishes the activity, or it is
			// not delivered.
			setResult(RESULT_OK);
		}
		AppUiHelper.backToGroupFromPush(mActivity);
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10000 matches the request code used to open ChargeActivity from the popup. After a
		// successful charge the points are fetched again and the unlock popup reopens with the new
		// totals.
		if (RESULT_OK == resultCode && requestCode == 10000) {
			//充值返回
			checkPointsAndShowDialog();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void bindRefreshListeners() {
		smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));
		// Pull-to-refresh and load more both call loadQuestionDetail without the blocking loader.
		smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this::reloadFirstPage);
		smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::loadNextPage);
	}

	private void reloadFirstPage(RefreshLayout refreshLayout) {
		// The field is reset at once, so a later load more counts from page 1 even if this refresh
		// fails.
		this.pageNumber = 1;
		loadQuestionDetail(pageNumber, false);
	}

	private void loadNextPage(RefreshLayout refreshLayout) {
		// The next page is requested; the field takes it once the response arrives.
		loadQuestionDetail(this.pageNumber + 1, false);
	}

	@OnClick(R.id.ivReport)
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.ivReport:
				new MessageDialog.Builder(mActivity, MessageDialog.Type.TYPE_SIMPLE)
						.setMessage(R.string.report_question)
						.setConfirmButton(R.string.confirm, this::onReportConfirmed)
						.setCancelButton(R.string.cancel, (View.OnClickListener) null).build().show();
				break;
		}
	}

	private void onReportConfirmed(View view, String text) {
		// The id comes from the loaded question info, not from the intent.
		reportQuestion(JsonUtils.getLong(this.questionInfo, "questionId"));
	}

	/**
	 * 创建回答列表适配器
	 *
	 * @param lists    回答列表
	 */
	public RecyclerAdapter createAnswerAdapter(BaseActivity activity,
	                                           List<LinkedTreeMap<String, Object>> lists) {
		return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, lists, R.layout.item_answer) {
			@Override
			public void convert(RecyclerViewHolder holder, int position, int viewHolderItemType, LinkedTreeMap<String, Object> data) {
				ImageLoaderUtil.loadCircleCropPic(AnswerActivity.this.mActivity, JsonUtils.getString(data, "userIco"),
						holder.getView(R.id.ivAnswerHead), R.drawable.head_default);
				// The answerer's nickname rides on the row view; prepareReplyToAnswer reads it to
				// build the reply hint.
				holder.itemView.setTag(JsonUtils.getString(data, "nickname"));

				TextView tvAnswerText = holder.getView(R.id.tvAnswerText);
				// For a reply to another answer, the prefix gains a space, the reply label and the
				// parent's nickname. For nickname "A" and parent "B" it reads "A", then the label,
				// then "B：", all in the link colour.
				String answerParent = CollectionUtils.isEmpty(JsonUtils.getString(data, "answerParentNickname")) ?
						"" : " " + ViewUtils.getString(AnswerActivity.this.mActivity, R.string.reply_question)
						+ JsonUtils.getString(data, "answerParentNickname");
				String prefix = "<font color='#7397a7'>" + JsonUtils.getString(data, "nickname") +
						answerParent + "：</font>";
				// Only the exact value "NO" shows the text. Any other value, including a missing
				// field, is treated as locked.
				if ("NO".equals(JsonUtils.getString(data, "isBestLock"))) {
					//答案未锁定，直接显示
					ViewUtils.setHtmlText(tvAnswerText, prefix + JsonUtils.getString(data, "answerDetail"));
					holder.setVisibility(R.id.tvAcceptAnswer, View.GONE);
					tvAnswerText.setOnLongClickListener((View v) -> onAnswerLongClick(data, activity, v));
				} else {
					//答案已锁定，解锁后显示
					ViewUtils.setHtmlText(tvAnswerText, prefix + "****");
					// The full text is kept in the tag so unlockAnswer can reveal it without
					// waiting for a reload. tvAcceptAnswer's tag, for example "12:34", is what the
					// popup's confirm handler parses.
					holder.setTag(R.id.tvAnswerText, prefix + JsonUtils.getString(data, "answerDetail"));
					holder.setVisibility(R.id.tvAcceptAnswer, View.VISIBLE);
					holder.setTag(R.id.tvAcceptAnswer, JsonUtils.getLong(data, "questionId") + ":" + JsonUtils.getLong(data, "answerId"));
					holder.setOnClickListener(R.id.tvAcceptAnswer, (v) -> {
						onAcceptClicked(holder, v);
					});
				}

				boolean isBest = "YES".equals(JsonUtils.getString(data, "isBest"));
				if (isBest) {
					//显示打钩标志
					holder.setImageResource(R.id.ivAnswerFlag, R.drawable.accept);
					holder.setText(R.id.tvIsAccept, ViewUtils.getString(AnswerActivity.this.mActivity, R.string.accept));
					holder.setTextColor(R.id.tvIsAccept, ViewUtils.getColor(R.color.common_light_green));

				}

				// Rows are recycled, so each branch sets the flag and label explicitly.
				// "operatable" overrides the accepted look, and a row that is neither best nor
				// operatable has both cleared.
				if ("YES".equals(JsonUtils.getString(data, "operatable"))) {
					//显示取消打钩标志
					holder.setImageResource(R.id.ivAnswerFlag, R.drawable.un_accept);
					holder.setText(R.id.tvIsAccept, ViewUtils.getString(AnswerActivity.this.mActivity, R.string.un_accept));
					holder.setTextColor(R.id.tvIsAccept, ViewUtils.getColor(R.color.color_3));
					holder.setOnClickListener(R.id.llAccept, (v) -> {
						onSetBestClick(data, v);
					});
				} else if (!isBest) {
					holder.setImageDrawable(R.id.ivAnswerFlag, (Drawable) null);
					holder.setText(R.id.tvIsAccept, "");
				}

				// The publish-time line doubles as the reply control. Its tag carries the same
				// "questionId:answerId" pair, which submitReplyToAnswer parses.
				String reply = "<font color='#04d197'>" + ViewUtils.getString(AnswerActivity.this.mActivity, R.string.reply_question) + "</font>";
				ViewUtils.setHtmlText(holder.getView(R.id.tvPublishTime), JsonUtils.getString(data, "publishTime") +
						" - " + reply);
				holder.setTag(R.id.tvPublishTime, JsonUtils.getLong(data, "questionId") + ":" + JsonUtils.getLong(data, "answerId"));
				holder.setOnClickListener(R.id.tvPublishTime, (v) -> {
					onReplyClick(holder, v);
				});
			}

			private boolean onAnswerLongClick(LinkedTreeMap<String, Object> data,
			                                  BaseActivity activity, View v) {
				ViewUtils.copyToClipboard(JsonUtils.getString(data, "answerDetail"));
				activity.showToast(R.string.content_copied);
				// Returning false leaves the long click unconsumed after the copy.
				return false;
			}

			private void onAcceptClicked(RecyclerViewHolder holder, View v) {
				//解锁答案
				selectedHolder = holder;
				checkPointsAndShowDialog();
			}

			private void onSetBestClick(LinkedTreeMap<String, Object> data, View v) {
				setBestAnswer(JsonUtils.getLong(data, "questionId"),
						JsonUtils.getLong(data, "answerId"));
			}

			private void onReplyClick(RecyclerViewHolder holder, View v) {
				selectedHolder = holder;
				prepareReplyToAnswer();
			}
		};
	}

	/**
	 * 获取问题详情
	 */
	private void loadQuestionDetail(int pageNumber, boolean showLoading) {
		Map<String, Object> params = new HashMap<>();
		// questionId falls back to 0 when the extra is absent. Pages hold 10 answers.
		params.put("questionId", this.getIntent().getLongExtra("questionId", 0));
		params.put("userBaseId", this.getIntent().getStringExtra("userBaseId"));
		params.put("answerListPageNumber", pageNumber);
		params.put("answerListPageSize", 10);
		queryRequest("hiapp/qa/questionDetail.htm", params, new LoadingObserver(mActivity, showLoading, smartRefreshLayout) {
			@Override
			public void onSuccess(Object data) {
				handleResponse((DataClass) data);
			}

			public void handleResponse(DataClass data) {
				// The field moves to the requested page only on success, so a failed load more
				// asks for the same page again next time.
				AnswerActivity.this.pageNumber = pageNumber;
				bindQuestionDetail(data, pageNumber);
			}
		});
	}

	/**
	 * 绑定数据
	 */
	private void bindQuestionDetail(DataClass dc, int pageIndex) {
		// The header is rebound on every response, load-more pages included.
		questionInfo = (LinkedTreeMap<String, Object>) JsonUtils.getObject(dc.object, "data");
		ImageLoaderUtil.loadCircleCropPic(mActivity,
				JsonUtils.getString(questionInfo, "userIco"), ivStudyHead, R.drawable.head_default);
		ivStudyIsTop.setVisibility("YES".equals(JsonUtils.getString(questionInfo, "isTop")) ? View.VISIBLE : View.GONE);
		tvStudyName.setText(JsonUtils.getString(questionInfo, "nickname"));
		boolean isAnswered = "YES".equals(JsonUtils.getString(questionInfo, "status"));
		tvStudyStatus.setText(ViewUtils.getString(mActivity, isAnswered ? R.string.answered : R.string.answer_not));
		tvStudyStatus.setVisibility(View.VISIBLE);
		tvStudyStatus.setTextColor(ViewUtils.getColor(isAnswered ? R.color.common_light_green : R.color.color_9));
		tvStudyStatus.setBackgroundColor(ViewUtils.getColor(isAnswered ? R.color.common_bg_color : R.color.color_e));
		tvAnsweredPeople.setText(JsonUtils.getInt(questionInfo, "answerNum") + ViewUtils.getString(mActivity, R.string.study_people_answer));
		tvWaterNum.setText("" + JsonUtils.getInt(questionInfo, "rewardAcount"));
		tvWaterNum.setTextColor(Color.parseColor(isAnswered ? "#999999" : "#00f000"));
		tvStudyAnswer.setText(JsonUtils.getString(questionInfo, "questionDescription"));
		tvStudyAnswer.setOnLongClickListener((View view) -> {
			ViewUtils.copyToClipboard(tvStudyAnswer.getText().toString());
			showToast(R.string.content_copied);
			return false;
		});
		ivStudyWater.setImageResource(isAnswered ? R.drawable.water2 : R.drawable.water);
		tvPublishTime.setText(JsonUtils.getString(questionInfo, "publishTime"));

		String imgUrl = JsonUtils.getString(questionInfo, "imgUrl");
		if (CollectionUtils.isNotEmpty(imgUrl)) {
			//有图片
			String[] imgUrls = imgUrl.split(",");
			// Old thumbnails are removed first so a reload does not duplicate them. For
			// "a.jpg,b.jpg" two 45dp thumbnails are added with a 10dp end margin, and tapping the
			// second opens the viewer at index 1.
			llPictures.removeAllViews();
			llPictures.setVisibility(View.VISIBLE);
			for (int i = 0; i < imgUrls.length; i++) {
				ImageView ivPicture = new ImageView(mActivity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(45.0F),
						DensityUtil.dp2px(45.0F));
				params.setMarginEnd(DensityUtil.dp2px(10.0F));
				ivPicture.setLayoutParams(params);
				ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoaderUtil.loadRoundCorner(mActivity, imgUrls[i], ivPicture, 0);
				// Copied into an effectively final local so the click lambda can capture it.
				int finalI = i;
				ivPicture.setOnClickListener((View view) -> {
					openPictureViewer(finalI, imgUrls, view);
				});
				llPictures.addView(ivPicture);
			}
		}

		//绑定回答列表
		if (1 == pageIndex) answers.clear();
		// Page 1 replaces the list and later pages append. This local shadows the field;
		// this.answers is the adapter's list.
		List<LinkedTreeMap<String, Object>> answers = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(questionInfo, "qaAnswerInfos");
		this.answers.addAll(answers);

		//刷新底部加载更多
		smartRefreshLayout.setEnableLoadMore(this.answers.size() < JsonUtils.getInt(questionInfo, "answerNum") ? true : false);

		answerAdapter.notifyDataSetChanged();

		//设置回复标题
		setupReplyInput();
	}

	private void openPictureViewer(int pictureIndex, String[] imageUrls, View v) {
		Intent intent = new Intent(mActivity, BigPicActivity.class)
				.putExtra("index", pictureIndex)
				.putStringArrayListExtra("picUrls", new ArrayList<>(Arrays.asList(imageUrls)));
		ActivityNavigator.startActivity(intent);
	}

	public PopupDialog popupWindow;
	/**
	 * Filled by checkPointsAndShowDialog before the popup is built; the view handler reads
	 * needPoints and userPoints from it.
	 */
	public LinkedTreeMap<String, Object> pointsInfo;
	public PopupDialog.ViewHandler popupViewHandler = new PopupDialog.ViewHandler() {
		@Override
		public void handlePopView(PopupDialog popupDialog, ViewHolder holder, Object data) {
			holder.setOnClickListener(R.id.tvDlgOk, (v) -> {
				onOkClicked(v);
			});
			holder.setOnClickListener(R.id.tvDlgCancel, (v) -> {
				onCancelClicked(v);
			});
			int needPoints = JsonUtils.getInt(pointsInfo, "needPoints");
			int userPoints = JsonUtils.getInt(pointsInfo, "userPoints");
			// When the need exceeds the balance, for example 5 against 3, the confirm button
			// becomes a charge button marked by the "charge" tag. Otherwise the content shows both
			// counts.
			if (needPoints > userPoints) {
				//代币不足
				holder.setText(R.id.tvDlgOk, ViewUtils.getString(mActivity, R.string.goto_charge));
				holder.setTag(R.id.tvDlgOk, "charge");
				holder.setText(R.id.tvDlgContent, Html.fromHtml(String.format(
						ViewUtils.getString(mActivity, R.string.lack_water), userPoints)));
			} else {
				//代币充足
				holder.setText(R.id.tvDlgContent, Html.fromHtml(String.format(
						ViewUtils.getString(mActivity, R.string.all_questions_enough_water), needPoints, userPoints)));
			}
		}

		private void onOkClicked(View v) {
			popupWindow.dismiss();
			// The tag decides the path. Unlocking parses the selected row's tag, so "12:34" calls
			// unlockAnswer(12, 34), and a tag without ":" sends nothing.
			if ("charge".equals(v.getTag())) {
				ActivityNavigator.startActivityForResult(mActivity, new Intent(mActivity, ChargeActivity.class), 10000);
			} else {
				String questionAnswer = (String) selectedHolder.getView(R.id.tvAcceptAnswer).getTag();
				if (CollectionUtils.isNotEmpty(questionAnswer)) {
					String[] params = questionAnswer.split(":");
					if(params.length > 1) {
						unlockAnswer(ViewUtils.toLong(params[0]),
								ViewUtils.toLong(params[1]));
					}
				}
			}
		}

		private void onCancelClicked(View v) {
			popupWindow.dismiss();
		}
	};

	/**
	 * 显示解锁答案框
	 */
	private void checkPointsAndShowDialog() {
		// A new popup is built from fresh points on every call and anchored on the answers list.
		request("hiapp/qa/checkPoints.htm", null, new LoadingObserver(this, true) {
			@Override
			public void onSuccess(Object data) {
				handleResponse((DataClass) data);
			}

			public void handleResponse(DataClass data) {
				pointsInfo = (LinkedTreeMap<String, Object>) JsonUtils.getObject(data.object, "data");
				popupWindow = new PopupDialog.Builder(AnswerActivity.this.mActivity, R.layout.pv_unlock_textbook,
						popupViewHandler).build();
				popupWindow.setAnimationStyle(R.style.AnimationBottomInOut);
				popupWindow.show(mRecyclerView);
			}
		});
	}

	/**
	 * 举报问题
	 */
	private void reportQuestion(long questionId) {
		Map<String, Object> params = new HashMap<>();
		params.put("questionId", questionId);
		submitRequest("hiapp/qa/report.htm", params, new LoadingObserver(mActivity, true) {
			@Override
			public void onSuccess(Object data) {
				handleResponse((DataClass) data);
			}

			public void handleResponse(DataClass dc) {
				// The server's message is shown as is, whatever the outcome it reports.
				showToastText(JsonUtils.getString(dc.object, "message"));
			}
		});
	}

	/**
	 * 设置回复框标题
	 */
	private void setupReplyInput() {
		// Also restores submitReply on the send button, undoing prepareReplyToAnswer's swap.
		etReplyQuestion.setHint(ViewUtils.getString(mActivity, R.string.reply_question)
				+ JsonUtils.getString(questionInfo, "nickname") + "：");
		tvReply.setOnClickListener(this::submitReply);
	}

	private void submitReply(View view) {
		String answer = etReplyQuestion.getText().toString();
		if (CollectionUtils.isNotEmpty(answer)) {
			etReplyQuestion.setText("");
			// -1 makes addAnswer leave answerId out, so the text is posted as an answer to the
			// question itself.
			addAnswer(JsonUtils.getLong(questionInfo, "questionId"),
					-1, answer);
		}
		// The keyboard is hidden even when nothing was sent.
		KeyboardUtil.hideKeyboard(view);
	}

	/**
	 * 准备回复答案(准备打开键盘)
	 */
	private void prepareReplyToAnswer() {
		// Reads the nickname tag set in convert. The send button is then switched so the next send
		// targets that answer.
		String nickname = selectedHolder.itemView.getTag().toString();
		etReplyQuestion.setHint(ViewUtils.getString(mActivity, R.string.reply_question) + nickname + "：");
		KeyboardUtil.showKeyboard(etReplyQuestion);
		tvReply.setOnClickListener(this::submitReplyToAnswer);
	}

	/**
	 * 提交回复答案
	 */
	private void submitReplyToAnswer(View view) {
		String answer = etReplyQuestion.getText().toString();
		if (CollectionUtils.isNotEmpty(answer)) {
			// The input is cleared only once the row's ids parse; with an empty or malformed tag
			// the typed text stays. setupReplyInput runs before the request so the box targets the
			// question again.
			String questionAnswer = (String) selectedHolder.getView(R.id.tvPublishTime).getTag();
			if (CollectionUtils.isNotEmpty(questionAnswer)) {
				String[] params = questionAnswer.split(":");
				if (params.length > 1) {
					etReplyQuestion.setText("");
					setupReplyInput();
					addAnswer(ViewUtils.toLong(params[0]),
							ViewUtils.toLong(params[1]), answer);
				}
			}
		}
		KeyboardUtil.hideKeyboard(view);
	}

	/**
	 * 设置最佳答案
	 */
	private void setBestAnswer(long questionId, long answerId) {
		Map<String, Object> params = new HashMap<>();
		params.put("questionId", questionId);
		params.put("answerId", answerId);
		submitRequest("hiapp/qa/setBest.htm", params, new LoadingObserver(AnswerActivity.this, false) {
			@Override
			public void onSuccess(Object data) {
				handleResponse((DataClass) data);
			}

			public void handleResponse(DataClass dc) {
				// The assignment resets the field before the reload, so a later load more counts
				// from page 1.
				loadQuestionDetail(pageNumber = 1, true);
			}
		});
	}

	private void unlockAnswer(long questionId, long answerId) {
		Map<String, Object> params = new HashMap<>();
		params.put("questionId", questionId);
		params.put("answerId", answerId);
		submitRequest("hiapp/qa/unlockAnswer.htm", params, new LoadingObserver(AnswerActivity.this, true) {
			@Override
			public void onSuccess(Object data) {
				handleResponse((DataClass) data);
			}

			public void handleResponse(DataClass dc) {
				// Marks the result for onBackPressed even though the reload below is still
				// pending.
				answerChanged = true;
				TextView tvAnswerText = selectedHolder.getView(R.id.tvAnswerText);
				// Only rows bound as locked carry the full text in this tag. It updates the row's
				// views directly; page 1 is then reloaded so later rebinds get the server's lock state.
				loadQuestionDetail(pageNumber = 1, true);
				if (CollectionUtils.isNotEmpty(tvAnswerText.getTag())) {
					ViewUtils.setHtmlText(tvAnswerText, tvAnswerText.getTag().toString()
					);
					selectedHolder.getView(R.id.tvAcceptAnswer).setVisibility(View.GONE);
				}
			}
		});
	}

	private void addAnswer(long questionId, long answerId, String answer) {
		Map<String, Object> params = new HashMap<>();
		params.put("questionId", questionId);
		// Only a positive id is sent, so -1 and 0 both post to the question rather than to an
		// answer.
		if (answerId > 0) {
			params.put("answerId", answerId);
		}
		params.put("answerDetail", answer);
		submitRequest("hiapp/qa/addAnswer.htm", params, new LoadingObserver(this, true) {
			@Override
			public void onSuccess(Object data) {
				handleResponse((DataClass) data);
			}

			public void handleResponse(DataClass dc) {
				// Reloading page 1 brings the new answer into the list.
				loadQuestionDetail(pageNumber = 1, true);
			}
		});
	}
}
