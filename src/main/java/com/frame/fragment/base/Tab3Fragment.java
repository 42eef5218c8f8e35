/*
 * Shows a paged list of questions and their answers, fetched ten at a time from the qa question
 * list endpoint, and lets the user publish, answer, report, copy and view the pictures of
 * questions. Pull-to-refresh reloads page 1, load-more asks for the next page, and the success
 * callback records the page that arrived and decides whether more pages can load. Rows open
 * AnswerActivity, BigPicActivity or the unlock popup. clickedPosition and clickedView carry the
 * tapped row into those later callbacks. onActivityResult and the shouldRefreshOnResume flag
 * decide whether coming back to this tab reloads the list or keeps it in place.
 */
package com.frame.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.ask.AnswerActivity;
import com.frame.activity.ask.PublishQuestionActivity;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BigPicActivity;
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

import unnamed.BaseFragment;
import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.MessageDialog;
import unnamed.PopupDialog;
import unnamed.RefreshLayout;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.TitleBarUtils;
import unnamed.DensityUtil;
import unnamed.CollectionUtils;

public class Tab3Fragment extends BaseFragment {
    @BindView(com.bornsoft.haichinese.R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.srlCommon)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Handed to the adapter in initView. loadQuestions clears and appends to this same list, then
     * calls notifyDataSetChanged, instead of replacing the list.
     */
    private List<LinkedTreeMap<String, Object>> questionList = new ArrayList<>();
    /**
     * Last page loaded. onRefresh and onResume reset it to 1, and the success callback sets it to
     * the page that arrived, so a failed load-more asks for the same page on the next attempt.
     */
    private int pageNumber;
    private RecyclerAdapter adapter;
    /**
     * Adapter position of the last tapped row, set by openAnswer and onAcceptAnswer.
     * onActivityResult checks it against questionList's size before use, because the list can
     * change while another activity is open.
     */
    private int clickedPosition;
    public PopupDialog unlockPopup;//解锁教材
    public LinkedTreeMap<String, Object> checkPointsData;// 检查积分数据
    public PopupDialog.Callback popupCallback;
    /**
     * Inflated answer row whose accept button was last tapped.
     */
    private View clickedView;
    /**
     * Starts false, so the first resume does not reload. Every pause sets it, and returning from
     * AnswerActivity or BigPicActivity clears it before onResume runs.
     */
    private boolean shouldRefreshOnResume;// 恢复时是否刷新列表

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return View.inflate(mActivity, R.layout.fragment_tab3, null);
    }

    @Override
    public void initView() {
        setTitle(getResources().getString(R.string.tab3));
        initTitleBar();
        TitleBarUtils.fitStatusBar(titleBar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter reads questionList, so later loads only need to mutate the list and notify
        // the adapter.
        adapter = createAdapter(mActivity, questionList);
        mRecyclerView.setAdapter(adapter);
        setupRefresh();
    }

    @OnClick(R.id.btnOk)
    public void onClick() {
        // Request code 1001 is not matched in onActivityResult, so the flag set by onPause stays
        // true and returning from publishing reloads page 1 in onResume.
        startActivityForResult(new Intent(mActivity, PublishQuestionActivity.class), 1001);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 with the loading indicator and scrolls back to the top, for example after
        // the user switched away from the app or the tab.
        if (shouldRefreshOnResume) {
            pageNumber = 1;
            loadQuestions(pageNumber, true);
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause arms a reload for the next resume, including opening another activity from
        // this tab. onActivityResult may clear the flag first.
        shouldRefreshOnResume = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers onActivityResult before onResume, so clearing the flag here keeps the
        // list and scroll position after AnswerActivity (1002) or BigPicActivity (1003), whatever
        // the result code.
        if (1002 == requestCode || 1003 == requestCode) {
            shouldRefreshOnResume = false;
        }

        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1000:
                    // Fetches point data again and builds a new unlock popup.
                    checkUnlockPoints();
                    break;
                case 1002:// 回复问题后更新当前问题信息(设置回复对象为显示状态)
                    // Marks every answer of the tapped question as isBestLock NO, so convert
                    // renders each answer's full text instead of the masked "****" form.
                    if (clickedPosition > -1 && clickedPosition < questionList.size()) {
                        List<LinkedTreeMap<String, Object>> qaAnswerInfos = (List) JsonUtils.getList(questionList.get(clickedPosition), "qaAnswerInfos");
                        for (int i = 0; i < qaAnswerInfos.size(); i++) {
                            qaAnswerInfos.get(i).put("isBestLock", "NO");
                        }
                        // Only the tapped row is rebound, which leaves the other rows and the
                        // scroll position untouched.
                        adapter.notifyItemChanged(clickedPosition);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupRefresh() {
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));
        // The casts select the listener interfaces for the method references. Refresh and
        // load-more pass isFirstLoading false, unlike onResume.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts at page 1, and the success callback then replaces the
        // whole list.
        pageNumber = 1;
        loadQuestions(pageNumber, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page; pageNumber advances when it arrives. For example, after page 2
        // this asks for page 3.
        loadQuestions(pageNumber + 1, false);
    }

    /**
     * Binds one item_all_questions row per question map, reading fields by key through JsonUtils.
     * Every listener captures the row's position and item at bind time.
     */
    public RecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list, R.layout.item_all_questions) {

            @Override
            public void convert(RecyclerViewHolder holder, final int viewType, final int position, final LinkedTreeMap<String, Object> item) {

                // Shared by the whole row, the description and each unlocked answer, so tapping
                // any of them opens the answer screen for this question.
                View.OnClickListener onClickItem = v -> openAnswer(position, item, v);

                // 头像
                ImageLoaderUtil.loadCircleCropPic(Tab3Fragment.this.mActivity, JsonUtils.getString(item, "userIco"), (ImageView) holder.getView(R.id.ivStudyHead), R.drawable.head_default);

                // 是否置顶
                holder.setVisibility(R.id.ivStudyIsTop, "YES".equals(JsonUtils.getString(item, "isTop")) ? View.VISIBLE : View.GONE);

                // 昵称
                String nickname = JsonUtils.getString(item, "nickname");
                holder.setText(R.id.tvStudyName, nickname);

                // 昵称长度适应
                TextView tvStudyName = (TextView) holder.getView(R.id.tvStudyName);
                // Fresh weighted params are set on every bind because fitTextWidth may have shrunk
                // this view while it showed an earlier row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                tvStudyName.setLayoutParams(params);
                // post defers the measuring until layout has given the view its weighted width.
                tvStudyName.post(() -> fitTextWidth(tvStudyName, nickname));

                // 未解决/已解决
                boolean resolved = "YES".equals(JsonUtils.getString(item, "status"));
                String status = ViewUtils.getString(Tab3Fragment.this.mActivity, resolved ? R.string.answered : R.string.answer_not);
                holder.setText(R.id.tvStudyStatus, status);
                // The status label shows for both resolved and unresolved questions.
                holder.setVisibility(R.id.tvStudyStatus, View.VISIBLE);
                holder.setTextColor(R.id.tvStudyStatus, ViewUtils.getColor(resolved ? R.color.common_light_green : R.color.color_9));
                holder.setBackgroundColor(R.id.tvStudyStatus, ViewUtils.getColor(resolved ? R.color.common_bg_color : R.color.color_e));

                // 回复人数
                holder.setText(R.id.tvAnsweredPeople, JsonUtils.getInt(item, "answerNum") + ViewUtils.getString(Tab3Fragment.this.mActivity, R.string.study_people_answer));

                // 智慧水滴
                holder.setText(R.id.tvWaterNum, "" + JsonUtils.getInt(item, "rewardAcount"));
                holder.setTextColor(R.id.tvWaterNum, resolved ? Color.parseColor("#999999") : Color.parseColor("#00f000"));

                // 问题描述
                holder.setText(R.id.tvStudyAnswer, JsonUtils.getString(item, "questionDescription"));
                // Long press copies the description as displayed and returns true, which consumes
                // the event so the click listener does not also fire.
                holder.setOnLongClickListener(R.id.tvStudyAnswer, v -> copyAnswerText(holder, activity, v));
                holder.setOnClickListener(R.id.tvStudyAnswer, onClickItem);
                holder.setImageResource(R.id.ivStudyWater, resolved ? R.drawable.water2 : R.drawable.water);

                // 发布时间
                holder.setText(R.id.tvPublishTime, JsonUtils.getString(item, "publishTime"));

                // 举报
                holder.setOnClickListener(R.id.ivReport, v -> showReportDialog(item, v));

                // 图片组
                String imgUrl = JsonUtils.getString(item, "imgUrl");
                LinearLayout llImages = (LinearLayout) holder.getView(R.id.llPictures);
                // imgUrl holds comma-separated URLs. Old thumbnails are removed first because a
                // recycled row keeps its earlier views. For example, "a,b" adds two 45dp
                // thumbnails, each with a 10dp end margin.
                if (CollectionUtils.isNotEmpty(imgUrl)) {
                    String[] imgs = imgUrl.split(",");
                    llImages.removeAllViews();
                    llImages.setVisibility(View.VISIBLE);
                    for (int i = 0; i < imgs.length; i++) {
                        // Copied into a final local so that each thumbnail opens the viewer at its
                        // own picture.
                        final int index = i;
                        ImageView image = new ImageView(Tab3Fragment.this.mActivity);
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(45f), DensityUtil.dp2px(45f));
                        imageParams.setMarginEnd(DensityUtil.dp2px(10f));
                        image.setLayoutParams(imageParams);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoaderUtil.loadRoundCorner(Tab3Fragment.this.mActivity, imgs[i], image, 0);
                        image.setOnClickListener(v -> openPictureViewer(index, imgs, v));
                        llImages.addView(image);
                    }
                } else {
                    llImages.setVisibility(View.GONE);
                }

                // 回复内容
                List<LinkedTreeMap<String, Object>> qaAnswerInfos = (List) JsonUtils.getList(item, "qaAnswerInfos");
                LinearLayout llAnswers = (LinearLayout) holder.getView(R.id.llAnswers);
                if (CollectionUtils.isNotEmpty(qaAnswerInfos)) {
                    llAnswers.setVisibility(View.VISIBLE);
                } else {
                    llAnswers.setVisibility(View.GONE);
                }
                // Cleared on every bind for the same recycling reason, then refilled with one
                // inflated view per answer.
                llAnswers.removeAllViews();
                for (int i = 0; i < qaAnswerInfos.size(); i++) {
                    View view = View.inflate(Tab3Fragment.this.mActivity, R.layout.item_all_questions_answer, null);
                    TextView tvQuestionAnswer = view.findViewById(R.id.tvQuestionAnswer);// 回复内容
                    TextView tvAcceptAnswer = view.findViewById(R.id.tvAcceptAnswer);// 采纳

                    String answerParentNickname = JsonUtils.getString(qaAnswerInfos.get(i), "answerParentNickname");
                    // A non-empty answerParentNickname marks a reply to another answer. Such rows
                    // get the green background and text of the form " <reply_question><name>".
                    if (CollectionUtils.isNotEmpty(answerParentNickname)) {
                        view.findViewById(R.id.llItemAllQuesAnswer).setBackgroundResource(R.drawable.shape_comm_light_green_4c);
                    }
                    String reply = CollectionUtils.isEmpty(answerParentNickname) ? "" : " " + ViewUtils.getString(Tab3Fragment.this.mActivity, R.string.reply_question) + answerParentNickname;

                    // HTML font span holding the nickname, the reply target and a full-width
                    // colon, rendered through setHtmlText.
                    String userInfo = "<font color='#7397a7'>" + JsonUtils.getString(qaAnswerInfos.get(i), "nickname") + reply + "：" + "</font>";
                    // Only isBestLock NO shows the answer text. Any other value masks it as "****"
                    // and shows the accept button instead.
                    if ("NO".equals(JsonUtils.getString(qaAnswerInfos.get(i), "isBestLock"))) {
                        String answerDetail = JsonUtils.getString(qaAnswerInfos.get(i), "answerDetail");
                        ViewUtils.setHtmlText(tvQuestionAnswer, userInfo + answerDetail);
                        tvAcceptAnswer.setVisibility(View.GONE);

                        tvQuestionAnswer.setOnLongClickListener(v -> copyText(answerDetail, activity, v));
                        tvQuestionAnswer.setOnClickListener(onClickItem);
                    } else {
                        ViewUtils.setHtmlText(tvQuestionAnswer, userInfo + "****");
                        // The unmasked text is kept in the view's tag.
                        tvQuestionAnswer.setTag(userInfo + JsonUtils.getString(qaAnswerInfos.get(i), "answerDetail"));
                        tvAcceptAnswer.setVisibility(View.VISIBLE);
                        // Tag holds "questionId:answerId", for example "12:34".
                        tvAcceptAnswer.setTag(JsonUtils.getLong(qaAnswerInfos.get(i), "questionId") + ":" + JsonUtils.getLong(qaAnswerInfos.get(i), "answerId"));

                        tvAcceptAnswer.setOnClickListener(v -> onAcceptAnswer(view, position, v));
                    }

                    llAnswers.addView(view);
                }

                holder.itemView.setOnClickListener(onClickItem);
            }

            // 打开回复详情/填写回复页面
            private void openAnswer(int position, LinkedTreeMap item, View v) {
                // Stored before launching with code 1002, so the result handler knows which row to
                // reveal.
                Tab3Fragment.this.clickedPosition = position;
                Tab3Fragment.this.startActivityForResult(new Intent(Tab3Fragment.this.mActivity, AnswerActivity.class)
                        .putExtra("questionId", JsonUtils.getLong(item, "questionId"))
                        .putExtra("userBaseId", JsonUtils.getString(item, "userBaseId")), 1002);
            }

            // 当昵称长度特别短时，动态设置控件宽度
            private void fitTextWidth(TextView tvStudyName, String nickname) {
                // Measures the nickname with the view's own paint. If the text is narrower than
                // the weighted width, fixed params of exactly the text width replace the weighted
                // ones. For example, 80px of text in a 300px slot makes the view 80px wide.
                int textWidth = (int) tvStudyName.getPaint().measureText(nickname);
                if (textWidth < tvStudyName.getWidth()) {
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvStudyName.setLayoutParams(params);
                }
            }

            // 复制问题描述
            private boolean copyAnswerText(RecyclerViewHolder holder, BaseActivity activity, View v) {
                // Copies the text the view shows rather than re-reading the item.
                ViewUtils.copyToClipboard(((TextView) holder.getView(R.id.tvStudyAnswer)).getText().toString());
                activity.showToast(R.string.content_copied);
                return true;
            }

            // 显示举报问题弹框
            private void showReportDialog(LinkedTreeMap item, View v) {
                // The cancel button has no listener. Only the confirm button reaches
                // onReportConfirmed.
                MessageDialog messageDialog = new MessageDialog.Builder(Tab3Fragment.this.mActivity, MessageDialog.Type.TYPE_SIMPLE)
                        .setMessage(R.string.report_question)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> onReportConfirmed(item, dialog, which))
                        .setNegativeButton(R.string.cancel, (View.OnClickListener) null)
                        .create();
                messageDialog.show();
            }

            // 举报问题
            private void onReportConfirmed(LinkedTreeMap item, View dialog, String which) {
                // Sends the report for this row's questionId.
                Tab3Fragment.this.reportQuestion(JsonUtils.getLong(item, "questionId"));
            }

            // 查看问题图片大图
            private void openPictureViewer(int index, String[] imgs, View v) {
                // ArrayList copy because putStringArrayListExtra takes an ArrayList. Code 1003
                // keeps the list in place on return.
                Tab3Fragment.this.startActivityForResult(new Intent(Tab3Fragment.this.mActivity, BigPicActivity.class).putExtra("index", index).putStringArrayListExtra("picUrls", new ArrayList<>(Arrays.asList(imgs))), 1003);
            }

            // 复制（长按回复内容）
            private boolean copyText(String answerDetail, BaseActivity activity, View v) {
                ViewUtils.copyToClipboard(answerDetail);
                activity.showToast(R.string.content_copied);
                return true;
            }

            // 采纳答案
            private void onAcceptAnswer(View view, int position, View v) {
                // Records the row and its position, then fetches points before showing the unlock
                // popup.
                Tab3Fragment.this.clickedView = view;
                Tab3Fragment.this.clickedPosition = position;
                Tab3Fragment.this.checkUnlockPoints();
            }
        };
    }

    // 分页加载问题列表
    private void loadQuestions(final int page, boolean isFirstLoading) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNumber", page);
        // Page size is fixed at 10.
        param.put("pageSize", 10);
        BaseActivity.post("hiapp/qa/questionList.htm", param, new LoadingObserver(mActivity, isFirstLoading, smartRefreshLayout) {
            @Override
            public void onSuccess(Object obj) {
                // The page number advances only once data arrives.
                Tab3Fragment.this.pageNumber = page;
                DataClass data = (DataClass) obj;

                LinkedTreeMap<String, Object> object = (LinkedTreeMap) JsonUtils.getMap(data.object, "data");

                int pageCount = JsonUtils.getInt(object, "pageCount");
                // For example, page 2 of 3 keeps load-more enabled, and page 3 of 3 disables it.
                Tab3Fragment.this.smartRefreshLayout.setEnableLoadMore(page < pageCount);// 当前页小于总页数，设置为可加载

                // Page 1 replaces the list. Later pages append to it.
                if (1 == page) {
                    Tab3Fragment.this.questionList.clear();
                }
                List<LinkedTreeMap<String, Object>> dataList = (List) JsonUtils.getList(object, "dataList");
                Tab3Fragment.this.questionList.addAll(dataList);
                Tab3Fragment.this.adapter.notifyDataSetChanged();
            }
        });
    }

    // 举报问题
    private void reportQuestion(final long questionId) {
        Map<String, Object> param = new HashMap<>();
        param.put("questionId", questionId);
        // Shows the loading indicator, then toasts the message the server returns.
        BaseActivity.submit("hiapp/qa/report.htm", param, new LoadingObserver(mActivity, true) {
            @Override
            public void onSuccess(Object obj) {
                DataClass data = (DataClass) obj;
                Tab3Fragment.this.showToast(JsonUtils.getString(data.object, "message"));
            }
        });
    }

    private void checkUnlockPoints() {
        BaseActivity.get("hiapp/qa/checkPoints.htm", null, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object obj) {
                DataClass data = (DataClass) obj;
                // Stored on the fragment before the popup is built. Each check creates a new
                // popup, which uses popupCallback and is anchored to the RecyclerView.
                Tab3Fragment.this.checkPointsData = (LinkedTreeMap) JsonUtils.getMap(data.object, "data");
                Tab3Fragment.this.unlockPopup = new PopupDialog.Builder(Tab3Fragment.this.mActivity, R.layout.pv_unlock_textbook, Tab3Fragment.this.popupCallback)
                        .setAnimationStyle(R.style.AnimationBottomInOut)
                        .create();
                Tab3Fragment.this.unlockPopup.show(Tab3Fragment.this.mRecyclerView);
            }
        });
    }

}
