/*
 * Runs a placement test that shows one question at a time. Questions come from the server and are
 * drawn into llTestContainer as single-choice, multiple-choice, fill-in-blank, line-matching or
 * sorting views, and each type has its own create method. The tag on tvCheckAnswer is the shared
 * "answered" state: each question view's listeners write to it, and onViewClicked reads it to
 * grade the question, add its score to the running total and call showNextOrSubmit. After the last
 * question, the total is posted to one of two result endpoints, chosen by the "from" extra. The
 * reply fills either the level result panel or the eight-bar study result panel. itemHolder,
 * blankViews, focusedBlank and answerItems hold state for the question on screen and are replaced
 * whenever a new question view is built.
 */
package com.frame.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.httputils.ImageLoaderUtil;
import com.frame.view.LineView;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.TagAdapter;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

public class LevelTestActivity extends BaseTitleActivity {
    @BindView(R.id.llTestContainer)
    LinearLayout llTestContainer;
    @BindView(R.id.pbTest)
    ProgressBar pbTest;
    @BindView(R.id.tvCheckAnswer)
    TextView tvProgress, tvCheckAnswer;
    @BindView(R.id.llTestResult)
    LinearLayout llTestResult;
    @BindView(R.id.tvTestResult)
    TextView tvTestResult;
    @BindView(R.id.tvSelfChoose)
    TextView tvRecommendChoose, tvSelfChoose;
    @BindView(R.id.svTestResultStudy)
    ScrollView svTestResultStudy;
    @BindView(R.id.ivReFill)
    TextView ivReFill;

    /**
     * Question maps in server order. questionIndex indexes into this list and also into
     * llTestContainer's children, because showNextOrSubmit appends each new question's view in
     * order and hides the previous child at the same index.
     */
    private List<LinkedTreeMap<String, Object>> questions = new ArrayList<>();
    /**
     * Shared player that every voice button of every question view is wired to. It is assigned in
     * initData only after the first load or submit has started, so it can still be null when
     * onPause runs.
     */
    private SuperPlayerView playerView;
    /**
     * Corner radii passed to loadEveryRoundCorner for option images: the first four values are 20
     * and the last four are 0.
     */
    private final float[] cornerRadii = {20, 20, 20, 20, 0, 0, 0, 0};
    /**
     * Zero-based index of the question on screen. The progress shown is questionIndex + 1, so
     * index 2 of 5 questions displays "3/5".
     */
    private int questionIndex = 0;
    /**
     * Blank TextViews of the current fill-in question, in the order the flow layout inflates them.
     * At most one carries the "focus" tag, and that blank receives the next tapped answer.
     */
    private List<TextView> blankViews = new ArrayList<>();
    /**
     * Blank of the current sort question that the next tapped answer is written into; selectBlank
     * moves it.
     */
    private TextView focusedBlank;
    /**
     * Expected text for each blank of the current fill-in question, matched to blankViews by
     * index.
     */
    private List<String> correctBlankAnswers = new ArrayList<>();
    /**
     * Holder of the current question view, used by the check, refill and sort handlers to find its
     * children. The single-choice builder does not set it.
     */
    private ViewHolder itemHolder;
    /**
     * Answers of the current sort question. Each map gains an "isHide" flag while its text sits in
     * a blank.
     */
    List<LinkedTreeMap<String, Object>> answerItems;
    /**
     * Level being tested. It is 0 when the extra is absent, and then nothing is loaded and the
     * result is submitted at once.
     */
    private long levelId;
    /**
     * Running total, added to on each graded question and sent with the result only when levelId
     * is positive.
     */
    private long score;
    /**
     * True only when the "from" extra equals "study". It selects both the result endpoint and the
     * result panel.
     */
    private boolean fromStudy;
    /**
     * Adapter of the sort question's answer grid, refreshed whenever an answer is placed in a
     * blank or returned to the grid.
     */
    private RecyclerAdapter answerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_test);
        initData();
    }

    private void initData() {
        setTitleResource(R.string.collect_test);
        fromStudy = "study".equals(getIntent().getStringExtra("from"));
        levelId = getIntent().getLongExtra("levelId", 0);
        // With no level, the question list stays empty, so showNextOrSubmit goes straight to its
        // submit branch (0 < -1 is false) and posts an empty parameter map.
        if (levelId > 0) {
            loadLevelQuestions();
        } else {
            showNextOrSubmit();
        }
        // The player is created after the branch above. The submit path may already have called
        // onPause, which is why onPause checks playerView for null.
        playerView = AppUiHelper.ensurePlayerView(context, titleBar.getLeftImg(), playerView);
    }

    @Override
    public void onBackPressed() {
        // Leaving the level result opens the buy-class screen with CLEAR_TOP and SINGLE_TOP, so an
        // instance already in the back stack is brought forward instead of stacked again. Leaving
        // the study result opens the group screen on "tab2" and posts a refresh event for it.
        // super.onBackPressed runs in every case.
        if (llTestResult.getVisibility() == View.VISIBLE) {
            ActivityNavigator.startActivity(new Intent(context, IWillBuyClassActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else if (svTestResultStudy.getVisibility() == View.VISIBLE) {
            GroupActivity.companion.start(context, "tab2");
            EventBus.getDefault().post(new Event("event_action_refresh_tab2"));
        }
        super.onBackPressed();
    }

    private void loadLevelQuestions() {
        Map<String, Object> params = new HashMap<>();
        // Both ids come from the intent; a missing ageId is sent as 0.
        params.put("ageId", getIntent().getLongExtra("ageId", 0L));
        params.put("levelId", levelId);
        request("hiapp/buyCourse/chineseLevelTestV220.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object o) {
                onLevelTestLoaded((DataClass) o);
            }

            public void onLevelTestLoaded(DataClass dataClass) {
                // The questions are the "testingQuestionInfos" list under "data". The reply is
                // appended, so the list is expected to be empty at this point.
                questions.addAll((Collection<? extends LinkedTreeMap<String, Object>>) JsonUtils.getList(JsonUtils.getMap(dataClass.object, "data"), "testingQuestionInfos"));
                // With no questions, a message is shown and the screen closes instead of rendering
                // anything.
                if (CollectionUtils.isEmpty(questions)) {
                    showMessage(R.string.have_no_test_topic);
                    finish();
                    return;
                }
                // Only the first question is rendered here. Later ones are appended by
                // showNextOrSubmit, which also hides the previous one.
                View view = getQuestionView(questions, questionIndex);
                if (CollectionUtils.isNotEmpty(view)) {
                    llTestContainer.removeAllViews();
                    llTestContainer.addView(view);
                }
                // The progress text colours only the current number, for example the 1 in "1/8".
                // The bar's maximum is the question count, so the bar fills as questions advance.
                ViewUtils.setHtmlText(tvProgress, "<font color='#04d197'>" + (questionIndex + 1) + "</font>/" + questions.size());
                pbTest.setMax(questions.size());
                pbTest.setProgress(questionIndex + 1);
            }
        });
    }

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Refill resets the current fill-in or matching question in place, without rebuilding
            // its view.
            case R.id.ivReFill: {
                String type = JsonUtils.getString(questions.get(questionIndex), "testingType");
                // Clears every blank, gives focus back to the first one, clears the answered flag
                // and drops the highlight of every grid answer, so the question starts over.
                if ("FILL_BLANK".equals(type)) {
                    for (int i = 0; i < blankViews.size(); i++) {
                        blankViews.get(i).setText("");
                        blankViews.get(i).setTag(i == 0? "focus" : "");
                        blankViews.get(i).setBackgroundResource(i == 0? R.drawable.bg_underline_blue_05dip : R.drawable.bg_underline_d1_05s_transparent);
                    }
                    tvCheckAnswer.setTag("");
                    RecyclerView rv = (RecyclerView) itemHolder.getView(R.id.rvFillBlank);
                    RecyclerAdapter adapter = (RecyclerAdapter) rv.getAdapter();
                    List<LinkedTreeMap<String, Object>> items = adapter.getData();
                    for (LinkedTreeMap<String, Object> item : items) {
                        item.put("isFocus", false);
                    }
                    // The grid is redrawn so the cleared "isFocus" flags take effect.
                    adapter.notifyDataSetChanged();
                } else if ("CONNECTION".equals(type)) {
                    LinearLayout llLeft = (LinearLayout) itemHolder.getView(R.id.llConnectionLeft);
                    llLeft.setTag(0); // 左侧选中第一个
                    for (int i = 0; i < llLeft.getChildCount(); i++) {
                        View ll = llLeft.getChildAt(i).findViewById(R.id.llConnection);
                        ll.setBackgroundResource(i == 0? R.drawable.shape_white_05s_blue_4c : R.drawable.shape_cc_05s_4c);
                    }
                    LineView lineView = (LineView) itemHolder.getView(com.bornsoft.haichinese.R.id.lineView);
                    lineView.clearLines();
                    lineView.invalidate();
                    LinearLayout llRight = (LinearLayout) itemHolder.getView(R.id.llConnectionRight);
                    for (int i = 0; i < llRight.getChildCount(); i++) {
                        TextView tvNormal = (TextView) llRight.getChildAt(i)
                                .findViewById(R.id.llConnection).findViewById(R.id.tvConnectNormal);
                        tvNormal.setTag(285212671, null); // tag值表示右侧位置是否已经有连线
                    }
                }
                break;
            }
            // Grading. An empty tag means nothing was chosen, so the user is prompted and stays on
            // the same question.
            case R.id.tvCheckAnswer: {
                if (CollectionUtils.isEmpty(tvCheckAnswer.getTag())) {
                    showToast(R.string.choose_the_answer);
                    return;
                }
                boolean correct = false;
                LinkedTreeMap<String, Object> question = questions.get(questionIndex);
                String type = JsonUtils.getString(question, "testingType");
                // Single choice and fill-in store their verdict in this tag as "true" or "false"
                // when an answer is picked. Here view is tvCheckAnswer itself.
                if ("SINGLE_CHOICE".equals(type) || "FILL_BLANK".equals(type)) {
                    correct = "true".equals(view.getTag());
                } else if ("MULTIPLE_CHOICE".equals(type)) {
                    List<LinkedTreeMap<String, Object>> answerTwoInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(question, "answerOneInfos");
                    if (CollectionUtils.isEmpty(answerTwoInfos)) {
                        return;
                    }
                    String correctAnswers = JsonUtils.getString(answerTwoInfos.get(0), "isCorrectAnswer");
                    boolean selectedCorrect1 = isOptionCorrect(correctAnswers, R.id.llItemSingleChoice1);
                    boolean selectedCorrect2 = isOptionCorrect(correctAnswers, R.id.llItemSingleChoice2);
                    boolean selectedCorrect3 = isOptionCorrect(correctAnswers, R.id.llItemSingleChoice3);
                    boolean selectedCorrect4 = isOptionCorrect(correctAnswers, R.id.llItemSingleChoice4);
                    correct = selectedCorrect1 && selectedCorrect2 && selectedCorrect3 && selectedCorrect4;
                } else if ("SORT".equals(type)) {
                    boolean sorted = true;
                    TagFlowLayout flBlank = itemHolder.getView(R.id.tflFillBlank);
                    for (int i = 0; i < flBlank.getChildCount(); i++) {
                        View child = flBlank.getChildAt(i);
                        TextView textView = (TextView) child.findViewById(R.id.tvFillBlankQuestionFill);
                        if (!(textView.getTag() instanceof Integer) || (Integer) textView.getTag() % 100 != i
                                || CollectionUtils.isEmpty(textView.getText())) {
                            textView.setBackgroundResource(R.drawable.bg_underline_red_1dip);
                            sorted = false;
                        }
                    }
                    correct = sorted;
                }
                // A right answer adds the question's full "score" to the total.
                if (correct) {
                    score += JsonUtils.getLong(questions.get(questionIndex), "score");
                }
                // Matching is scored separately, and correct stays false for this type. The amount
                // added is whatever LineView.getProgressWidth returns for the question's score.
                if ("CONNECTION".equals(type)) {
                    LineView lineView = (LineView) itemHolder.getView(com.bornsoft.haichinese.R.id.lineView);
                    score += lineView.getProgressWidth(JsonUtils.getLong(questions.get(questionIndex), "score"));
                }
                // Clearing the tag makes the next question start unanswered.
                view.setTag("");
                showNextOrSubmit();
                break;
            }
            // Skipping adds nothing to the score; it only clears the answered flag and moves on.
            case R.id.tvSkip:
                tvCheckAnswer.setTag("");
                showNextOrSubmit();
                break;
            // Both result buttons carry a level id as a Long tag, set in showLevelResult. The
            // purchase flow is opened with "test" when a level was tested and "buyClass"
            // otherwise, unless the intent says the class was already bought.
            case R.id.tvSelfChoose:
            case R.id.tvRecommendChoose:
                if (getIntent().getBooleanExtra("hasAlreadyBuy", false)) {
                    showToast(R.string.have_buy_class);
                } else {
                    BuyOrderClass1Activity.start(context, (Long) view.getTag(), levelId > 0 ? "test" : "buyClass");
                }
                break;
        }
    }

    private void showNextOrSubmit() {
        // Calling onPause stops any voice the finished question was playing before the next view
        // appears.
        onPause();
        // Advances while another question remains: with 5 questions, index 3 moves to 4. At index
        // 4, the last one, or with an empty list, the result is submitted instead.
        if (questionIndex < questions.size() - 1) {
            // Views are appended in question order, so the child at questionIndex is the view
            // being left. It is hidden, not removed.
            llTestContainer.getChildAt(questionIndex).setVisibility(View.GONE);
            questionIndex++;
            View view = getQuestionView(questions, questionIndex);
            if (CollectionUtils.isNotEmpty(view)) {
                llTestContainer.addView(view);
            }
            ViewUtils.setHtmlText(tvProgress, "<font color='#04d197'>" + (questionIndex + 1) + "</font>/" + questions.size());
            pbTest.setProgress(questionIndex + 1);
        } else {
            // The score is sent only for a tested level; without a levelId the request carries no
            // parameters.
            Map<String, Object> params = new HashMap<>();
            if (levelId > 0) {
                params.put("score", score);
            }
            // The study flow and the level flow submit to different endpoints, and each renders
            // its own panel from the "data" map of the reply.
            request(fromStudy? "hiapp/buyCourse/chineseLevel2TestRet.htm" : "hiapp/buyCourse/chineseLevelTestRet.htm",
                    params, new LoadingObserver(context, true) {
                        @Override
                        public void onSuccess(Object o) {
                            onResultLoaded((DataClass) o);
                        }

                        public void onResultLoaded(DataClass dataClass) {
                            LinkedTreeMap<String, Object> result = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dataClass.object, "data");
                            if (fromStudy) {
                                showStudyResult(result);
                            } else {
                                showLevelResult(result);
                            }
                        }
                    });
        }
    }

    private void showLevelResult(LinkedTreeMap<String, Object> result) {
        llTestResult.setVisibility(View.VISIBLE);
        // Builds the result text: a heading string, then the level name in the theme colour on its
        // own line, then an empty line. create() at the end applies the spans to tvTestResult.
        SpanUtils utils = SpanUtils.with(tvTestResult).append(ViewUtils.getString(context, R.string.level_test_result)).appendLine(JsonUtils.getString(result, "levelName")).setForegroundColor(ViewUtils.getColor(R.color.color_1FD6A0)).appendLine().setForegroundColor(10);
        // The first button is the recommended level. A second button, if present, makes the
        // self-choose button visible. Each button's tag holds its levelId for onViewClicked.
        List buttons = (List) JsonUtils.getList(result, "buttons");
        if (buttons.size() > 0) {
            tvRecommendChoose.setText(JsonUtils.getString(buttons.get(0), "btnText"));
            tvRecommendChoose.setTag(JsonUtils.getLong(buttons.get(0), "levelId"));
            // A hint is appended only when the recommended level differs from the level the test
            // was started for, for example testing level 3 and being recommended level 2.
            if (getIntent().getLongExtra("levelId", 0L) != JsonUtils.getLong(buttons.get(0), "levelId")) {
                utils.append(ViewUtils.getString(context, R.string.level_test_hint)).setForegroundColor(ViewUtils.getColor(R.color.color_7395a8));
            }
        }
        if (buttons.size() > 1) {
            tvSelfChoose.setVisibility(View.VISIBLE);
            tvSelfChoose.setText(JsonUtils.getString(buttons.get(1), "btnText"));
            tvSelfChoose.setTag(JsonUtils.getLong(buttons.get(1), "levelId"));
        }
        utils.create();
    }

    private void showStudyResult(LinkedTreeMap<String, Object> result) {
        svTestResultStudy.setVisibility(View.VISIBLE);
        TextView tvResult = (TextView) findViewById(R.id.tvTestStudyDes);
        tvResult.setText(JsonUtils.getString(result, "intro"));
        LinearLayout llResult = (LinearLayout) findViewById(R.id.llStudyGradeResult);
        // Clearing first stops a repeated result from adding a second set of bars.
        llResult.removeAllViews();
        // Eight grade bars numbered 1 to 8 grow 10dp per step from a 60dp base, so bar 1 is 70dp
        // tall and bar 8 is 140dp. The bar equal to "levelNum" is highlighted and shows the down
        // arrow.
        for (int i = 1; i <= 8; i++) {
            View view = View.inflate(context, R.layout.item_study_grade, null);
            TextView tvItem = (TextView) view.findViewById(R.id.tvItemTitle);
            tvItem.setText(String.valueOf(i));
            tvItem.getLayoutParams().height = DensityUtil.dp2px(60) + DensityUtil.dp2px(10) * i;
            if (JsonUtils.getInt(result, "levelNum") == i) {
                tvItem.setBackgroundResource(R.drawable.shape_color_theme_11c);
                view.findViewById(R.id.ivArrowDown).setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Giving every bar weight 1 shares the row's space among the eight bars.
            lp.weight = 1;
            llResult.addView(view, lp);
        }
        // The learn button opens the group screen on "tab2", posts the same refresh event as back
        // navigation, and closes this screen.
        findViewById(R.id.tvStudyLearn).setOnClickListener(v -> {
            GroupActivity.companion.start(context, "tab2");
            EventBus.getDefault().post(new Event("event_action_refresh_tab2"));
            finish();
        });
    }

    /**
     * Grades one multiple-choice option against the key. The option's tag holds its key, with
     * "-checked" appended while it is selected. The option agrees if it is selected and its key is
     * in correctAnswers, or if it is unselected and its key is not. Example with key "AC": tag
     * "A-checked" gives true, tag "B" gives true, tag "C" gives false. The option's tag must be
     * non-null.
     */
    private boolean isOptionCorrect(String correctAnswers, int llItemSingleChoice) {
        String selectResult = itemHolder.getView(llItemSingleChoice).getTag().toString();
        if (!CollectionUtils.isNotEmpty(selectResult)) selectResult = "";
        boolean iCorrect = correctAnswers.contains(selectResult.replace("-checked", ""));
        return iCorrect && selectResult.contains("-checked") || !iCorrect && !selectResult.contains("-checked");
    }

    /**
     * Picks the builder by "testingType". An index past the end or an unknown type returns null,
     * and callers then add nothing. The refill button is hidden first and shown again only for
     * fill-in and matching, the two types onViewClicked can reset.
     */
    public View getQuestionView(List<LinkedTreeMap<String, Object>> questionInfos, int questionIndex) {
        if (questionIndex >= questionInfos.size()) {
            return null;
        }
        ivReFill.setVisibility(View.GONE);
        View questionView = null;
        String type = JsonUtils.getString(questions.get(questionIndex), "testingType");
        if ("SINGLE_CHOICE".equals(type)) {
            questionView = createSingleChoiceView(questions.get(questionIndex));
        } else if ("MULTIPLE_CHOICE".equals(type)) {
            questionView = createMultipleChoiceView(questions.get(questionIndex));
        } else if ("FILL_BLANK".equals(type)) {
            ivReFill.setVisibility(View.VISIBLE);
            questionView = createFillBlankView(questions.get(questionIndex));
        } else if ("CONNECTION".equals(type)) {
            ivReFill.setVisibility(View.VISIBLE);
            questionView = createConnectionView(questions.get(questionIndex));
        } else if ("SORT".equals(type)) {
            questionView = createSortView(questions.get(questionIndex));
        }
        return questionView;
    }

    //////////////////////////////////////       单选题 start      /////////////////////////////////////////////////

    public View createSingleChoiceView(LinkedTreeMap<String, Object> testingQuestionInfo) {
        // All four answers of the question come from the first entry of "answerOneInfos", stored
        // as separate numbered fields.
        List<LinkedTreeMap<String, Object>> answerTwoInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(testingQuestionInfo, "answerOneInfos");
        int layout;
        // The text-only layout is used only when options exist and none of the four image URLs is
        // set. An empty option list also falls through to the picture layout.
        if (CollectionUtils.isNotEmpty(answerTwoInfos)// 有图片就显示图片
                && CollectionUtils.isEmpty(JsonUtils.getString(answerTwoInfos.get(0), "imgUrlOne"))
                && CollectionUtils.isEmpty(JsonUtils.getString(answerTwoInfos.get(0), "imgUrlTwo"))
                && CollectionUtils.isEmpty(JsonUtils.getString(answerTwoInfos.get(0), "imgUrlThree"))
                && CollectionUtils.isEmpty(JsonUtils.getString(answerTwoInfos.get(0), "imgUrlFour"))) {
            layout = R.layout.item_single_choice_text;
        } else {
            layout = R.layout.item_single_choice;
        }
        View view = View.inflate(context, layout, null);
        // The holder stays local and is not stored in itemHolder, because grading this type reads
        // only tvCheckAnswer's tag.
        ViewHolder holder = ViewHolder.create(null, view);
        ImageView ivSound = holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
        // The speaker icon plays the question's own voice file through the shared player; each
        // option's voice button below is wired the same way.
        AppUiHelper.setupVoicePlay(context, ivSound, playerView,null, "",
                JsonUtils.getString(testingQuestionInfo, "voiceFileId"), true, null);
        String title = JsonUtils.getString(testingQuestionInfo, "question")
                + ViewUtils.getString(context, R.string.test_single_choice);
        holder.setText(R.id.tvSingleChoiceTitle, title);
        // The top image's height is set from the layout helper, and the image is hidden when
        // "imgUrl" is empty.
        AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop),
                AppUiHelper.calcRemainingWidth(20, 0.5625f));
        String topImg = JsonUtils.getString(testingQuestionInfo, "imgUrl");
        if (CollectionUtils.isNotEmpty(topImg)) {
            ImageLoaderUtil.loadRoundCorner(context, topImg, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }
        if (CollectionUtils.isNotEmpty(answerTwoInfos)) {
            LinkedTreeMap<String, Object> singleChoice = answerTwoInfos.get(0);
            // Image slots exist only in the picture layout. All four get the same height, and each
            // is hidden when its URL is empty.
            if (layout == R.layout.item_single_choice) {
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon1),
                        AppUiHelper.calcRemainingWidth(30, 0.28125f));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon2),
                        AppUiHelper.calcRemainingWidth(30, 0.28125f));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon3),
                        AppUiHelper.calcRemainingWidth(30, 0.28125f));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon4),
                        AppUiHelper.calcRemainingWidth(30, 0.28125f));
                ImageLoaderUtil.loadEveryRoundCorner(context, JsonUtils.getString(singleChoice, "imgUrlOne"), holder.getView(R.id.ivIcon1), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(context, JsonUtils.getString(singleChoice, "imgUrlTwo"), holder.getView(R.id.ivIcon2), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(context, JsonUtils.getString(singleChoice, "imgUrlThree"), holder.getView(R.id.ivIcon3), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(context, JsonUtils.getString(singleChoice, "imgUrlFour"), holder.getView(R.id.ivIcon4), cornerRadii);
                holder.setVisibility(R.id.ivIcon1, CollectionUtils.isEmpty(JsonUtils.getString(singleChoice, "imgUrlOne"))? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon2, CollectionUtils.isEmpty(JsonUtils.getString(singleChoice, "imgUrlTwo"))? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon3, CollectionUtils.isEmpty(JsonUtils.getString(singleChoice, "imgUrlThree"))? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon4, CollectionUtils.isEmpty(JsonUtils.getString(singleChoice, "imgUrlFour"))? View.GONE : View.VISIBLE);
            }
            holder.setText(R.id.tvName1, JsonUtils.getString(singleChoice, "answerTextOne"));
            holder.setText(R.id.tvName2, JsonUtils.getString(singleChoice, "answerTextTwo"));
            holder.setText(R.id.tvName3, JsonUtils.getString(singleChoice, "answerTextThree"));
            holder.setText(R.id.tvName4, JsonUtils.getString(singleChoice, "answerTextFour"));
            AppUiHelper.setupVoicePlay(context, holder.getView(R.id.ivChoosePlayer1), playerView,
                    null, "", JsonUtils.getString(singleChoice, "voiceOneFileId"), false, null);
            AppUiHelper.setupVoicePlay(context, holder.getView(R.id.ivChoosePlayer2), playerView,
                    null, "", JsonUtils.getString(singleChoice, "voiceTwoFileId"), false, null);
            AppUiHelper.setupVoicePlay(context, holder.getView(R.id.ivChoosePlayer3), playerView,
                    null, "", JsonUtils.getString(singleChoice, "voiceThreeFileId"), false, null);
            AppUiHelper.setupVoicePlay(context, holder.getView(R.id.ivChoosePlayer4), playerView,
                    null, "", JsonUtils.getString(singleChoice, "voiceFourFileId"), false, null);
            // Picking an option resets all four backgrounds and highlights the tapped one. It then
            // stores "true" or "false" in tvCheckAnswer's tag by comparing the option's tag with
            // "isCorrectAnswer", so changing the choice overwrites the verdict.
            View.OnClickListener l = v -> {
                holder.setBackgroundResource(R.id.llItemSingleChoice1, R.drawable.shape_rect_white_05s_4c);
                holder.setBackgroundResource(R.id.llItemSingleChoice2, R.drawable.shape_rect_white_05s_4c);
                holder.setBackgroundResource(R.id.llItemSingleChoice3, R.drawable.shape_rect_white_05s_4c);
                holder.setBackgroundResource(R.id.llItemSingleChoice4, R.drawable.shape_rect_white_05s_4c);
                v.setBackgroundResource(R.drawable.shape_white_05s_blue_4c);
                boolean correct = JsonUtils.getString(singleChoice, "isCorrectAnswer").equals(v.getTag());
                tvCheckAnswer.setTag(correct ? "true" : "false");
            };
            holder.setOnClickListener(R.id.llItemSingleChoice1, l);
            holder.setOnClickListener(R.id.llItemSingleChoice2, l);
            holder.setOnClickListener(R.id.llItemSingleChoice3, l);
            holder.setOnClickListener(R.id.llItemSingleChoice4, l);
            // A missing third or fourth answer is made INVISIBLE rather than GONE, so its slot
            // still takes up space.
            holder.setVisibility(R.id.llItemSingleChoice3,
                    CollectionUtils.isNotEmpty(JsonUtils.getString(singleChoice, "answerTextThree"))? View.VISIBLE : View.INVISIBLE);
            holder.setVisibility(R.id.llItemSingleChoice4,
                    CollectionUtils.isNotEmpty(JsonUtils.getString(singleChoice, "answerTextFour"))? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }

    //////////////////////////////////////       单选题 end      /////////////////////////////////////////////////

    //////////////////////////////////////       多选题 start      /////////////////////////////////////////////////

    public View createMultipleChoiceView(LinkedTreeMap<String, Object> testingQuestionInfo) {
        // Layout choice and option filling follow the single-choice builder. The differences are
        // the toggle listener and that the holder is stored for grading.
        List<LinkedTreeMap<String, Object>> answerTwoInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(testingQuestionInfo, "answerOneInfos");
        int layout;
        if (CollectionUtils.isNotEmpty(answerTwoInfos)// 有图片就显示图片
                && CollectionUtils.isEmpty(JsonUtils.getString(answerTwoInfos.get(0), "imgUrlOne"))
                && CollectionUtils.isEmpty(JsonUtils.getString(answerTwoInfos.get(0), "imgUrlTwo"))
                && CollectionUtils.isEmpty(JsonUtils.getString(answerTwoInfos.get(0), "imgUrlThree"))
                && CollectionUtils.isEmpty(JsonUtils.getString(answerTwoInfos.get(0), "imgUrlFour"))) {
            layout = R.layout.item_single_choice_text;
        } else {
            layout = R.layout.item_single_choice;
        }
        View view = View.inflate(context, layout, null);
        ViewHolder holder = ViewHolder.create(null, view);
        // isOptionCorrect reads the option tags through itemHolder when the answer is checked.
        this.itemHolder = holder;
        ImageView ivSound = holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
        AppUiHelper.setupVoicePlay(context, ivSound, playerView,null, "",
                JsonUtils.getString(testingQuestionInfo, "voiceFileId"), true, null);
        String title = JsonUtils.getString(testingQuestionInfo, "question")
                + ViewUtils.getString(context, R.string.test_multi_choice);
        holder.setText(R.id.tvSingleChoiceTitle, title);
        AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop),
                AppUiHelper.calcRemainingWidth(20, 0.5625f));
        String topImg = JsonUtils.getString(testingQuestionInfo, "imgUrl");
        if (CollectionUtils.isNotEmpty(topImg)) {
            ImageLoaderUtil.loadRoundCorner(context, topImg, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }
        if (CollectionUtils.isNotEmpty(answerTwoInfos)) {
            LinkedTreeMap<String, Object> singleChoice = answerTwoInfos.get(0);
            if (layout == R.layout.item_single_choice) {
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon1),
                        AppUiHelper.calcRemainingWidth(30, 0.28125f));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon2),
                        AppUiHelper.calcRemainingWidth(30, 0.28125f));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon3),
                        AppUiHelper.calcRemainingWidth(30, 0.28125f));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon4),
                        AppUiHelper.calcRemainingWidth(30, 0.28125f));
                ImageLoaderUtil.loadEveryRoundCorner(context, JsonUtils.getString(singleChoice, "imgUrlOne"), holder.getView(R.id.ivIcon1), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(context, JsonUtils.getString(singleChoice, "imgUrlTwo"), holder.getView(R.id.ivIcon2), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(context, JsonUtils.getString(singleChoice, "imgUrlThree"), holder.getView(R.id.ivIcon3), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(context, JsonUtils.getString(singleChoice, "imgUrlFour"), holder.getView(R.id.ivIcon4), cornerRadii);
                holder.setVisibility(R.id.ivIcon1, CollectionUtils.isEmpty(JsonUtils.getString(singleChoice, "imgUrlOne"))? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon2, CollectionUtils.isEmpty(JsonUtils.getString(singleChoice, "imgUrlTwo"))? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon3, CollectionUtils.isEmpty(JsonUtils.getString(singleChoice, "imgUrlThree"))? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon4, CollectionUtils.isEmpty(JsonUtils.getString(singleChoice, "imgUrlFour"))? View.GONE : View.VISIBLE);
            }
            holder.setText(R.id.tvName1, JsonUtils.getString(singleChoice, "answerTextOne"));
            holder.setText(R.id.tvName2, JsonUtils.getString(singleChoice, "answerTextTwo"));
            holder.setText(R.id.tvName3, JsonUtils.getString(singleChoice, "answerTextThree"));
            holder.setText(R.id.tvName4, JsonUtils.getString(singleChoice, "answerTextFour"));
            AppUiHelper.setupVoicePlay(context, holder.getView(R.id.ivChoosePlayer1), playerView,
                    null, "", JsonUtils.getString(singleChoice, "voiceOneFileId"), false, null);
            AppUiHelper.setupVoicePlay(context, holder.getView(R.id.ivChoosePlayer2), playerView,
                    null, "", JsonUtils.getString(singleChoice, "voiceTwoFileId"), false, null);
            AppUiHelper.setupVoicePlay(context, holder.getView(R.id.ivChoosePlayer3), playerView,
                    null, "", JsonUtils.getString(singleChoice, "voiceThreeFileId"), false, null);
            AppUiHelper.setupVoicePlay(context, holder.getView(R.id.ivChoosePlayer4), playerView,
                    null, "", JsonUtils.getString(singleChoice, "voiceFourFileId"), false, null);
            // Each tap toggles the "-checked" suffix on the option's tag along with its highlight,
            // so a tag X becomes "X-checked" and back. Any tap marks the question answered, even
            // one that leaves no option selected.
            View.OnClickListener l = v -> {
                String selectResult = CollectionUtils.isNotEmpty(v.getTag())? v.getTag().toString() : "";
                if (selectResult.endsWith("-checked")) {
                    v.setBackgroundResource(R.drawable.shape_rect_white_05s_4c);
                    v.setTag(selectResult.replace("-checked", ""));
                } else {
                    v.setBackgroundResource(R.drawable.shape_white_05s_blue_4c);
                    v.setTag(selectResult + "-checked");
                }
                tvCheckAnswer.setTag("MULTIPLE_CHOICE");
            };
            holder.setOnClickListener(R.id.llItemSingleChoice1, l);
            holder.setOnClickListener(R.id.llItemSingleChoice2, l);
            holder.setOnClickListener(R.id.llItemSingleChoice3, l);
            holder.setOnClickListener(R.id.llItemSingleChoice4, l);
            holder.setVisibility(R.id.llItemSingleChoice3,
                    CollectionUtils.isNotEmpty(JsonUtils.getString(singleChoice, "answerTextThree"))? View.VISIBLE : View.INVISIBLE);
            holder.setVisibility(R.id.llItemSingleChoice4,
                    CollectionUtils.isNotEmpty(JsonUtils.getString(singleChoice, "answerTextFour"))? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }
    //////////////////////////////////////       多选题 end      /////////////////////////////////////////////////

    //////////////////////////////////////       填空题 start      /////////////////////////////////////////////////

    public View createFillBlankView(LinkedTreeMap<String, Object> testingQuestionInfo) {
        View view = View.inflate(context, R.layout.item_fill_blank, null);
        ViewHolder holder = ViewHolder.create(null, view);
        this.itemHolder = holder;
        ImageView ivSound = holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
        AppUiHelper.setupVoicePlay(context, ivSound, playerView,null, "",
                JsonUtils.getString(testingQuestionInfo, "voiceFileId"), true, null);
        // The raw question marks each blank with its answer in braces. The heading shows this raw
        // text, and the rewritten copy below is used only to build the blanks.
        String title = JsonUtils.getString(testingQuestionInfo, "question");
        holder.setText(R.id.tvSingleChoiceTitle, title);
        AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop),
                AppUiHelper.calcRemainingWidth(20, 0.5625f));
        String topImg = JsonUtils.getString(testingQuestionInfo, "imgUrl");
        if (CollectionUtils.isNotEmpty(topImg)) {
            ImageLoaderUtil.loadRoundCorner(context, topImg, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }

        // correctBlankAnswers belongs to the current question, so it is rebuilt from scratch.
        correctBlankAnswers.clear();
        List<LinkedTreeMap<String, Object>> answerTwoInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(testingQuestionInfo, "answerTwoInfos");
        // Each answer found as "{answer}" in the title is recorded and its text is cut out,
        // leaving "{}". Answers not in the title are distractors and appear only in the grid.
        // Expected answers follow the list's order, so the list must give them in title order.
        // Example: "a{x}b{y}" with answers x, y, z yields ["x","y"] and "a{}b{}".
        for (int i = 0; i < answerTwoInfos.size(); i++) {
            String answer = JsonUtils.getString(answerTwoInfos.get(i), "answerContent");
            if (title.contains("{" + answer + "}")) {
                correctBlankAnswers.add(answer);
                // Cutting at at + 1 keeps the "{", and the second substring resumes at the "}", so
                // only the answer text is dropped.
                int at = title.indexOf("{" + answer + "}");
                title = title.substring(0, at + 1) + title.substring(at + 1 + answer.length());
            }
        }
        // After every "}" is removed, each character becomes one token and each "{" becomes the
        // "EditText" blank token. For example, "a{}b{}" turns into a, EditText, b, EditText.
        title = title.replace("}", "");
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < title.length(); i++) {
            String tag = title.substring(i, i + 1);
            if ("{".equals(tag)) {
                tag = "EditText";
            }
            strings.add(tag);
        }

        // The blanks are collected again as the flow layout inflates them.
        blankViews.clear();
        TagFlowLayout flowLayout = (TagFlowLayout) holder.getView(R.id.tflFillBlank);
        flowLayout.setAdapter(new TagAdapter<String>(strings) {
            @Override
            public View getView(FlowLayout parent, int position, String option) {
                int layout = "EditText".equals(option)? R.layout.item_fill_blank_question_et : R.layout.item_fill_blank_question;
                LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(layout, parent, false);
                ViewHolder vh = ViewHolder.create(null, ll);
                if ("EditText".equals(option)) {
                    TextView tv = vh.getView(R.id.tvFillBlankQuestionFill);
                    blankViews.add(tv);
                    // The flow layout's tag records that the first blank has taken focus, so only
                    // the first blank inflated gets it.
                    if (CollectionUtils.isEmpty(flowLayout.getTag())) {
                        flowLayout.setTag("init");
                        tv.setTag("focus");
                        tv.setBackgroundResource(R.drawable.bg_underline_blue_05dip);
                    }
                    tv.setOnClickListener(v -> onBlankFocused(v));
                } else {
                    vh.setText(R.id.tvFillBlankQuestion, option);
                }
                return ll;
            }

            // Tapping a blank makes it the only one tagged "focus" and underlined in the focus
            // style.
            private void onBlankFocused(View clickedView) {
                for (int i = 0; i < blankViews.size(); i++) {
                    blankViews.get(i).setTag(clickedView == blankViews.get(i)? "focus" : "");
                    blankViews.get(i).setBackgroundResource(
                            clickedView == blankViews.get(i)? R.drawable.bg_underline_blue_05dip : R.drawable.bg_underline_d1_05s_transparent);
                }
            }
        });
        RecyclerView rvAnswers = (RecyclerView) holder.getView(R.id.rvFillBlank);
        rvAnswers.setLayoutManager(new GridLayoutManager(context, 3));
        // All answers, distractors included, are shuffled in place before the grid shows them.
        // correctBlankAnswers is already built, so the shuffle does not change grading.
        ViewUtils.shuffle(answerTwoInfos);
        rvAnswers.setAdapter(createBlankAnswerAdapter(context, answerTwoInfos));
        return view;
    }

    public RecyclerAdapter createBlankAnswerAdapter(Activity activity, List<LinkedTreeMap<String, Object>> answerTwoInfos) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, answerTwoInfos, R.layout.item_fill_blank_answer) {
            // Each cell shows one answer and is highlighted while its "isFocus" flag is set.
            @Override
            public void convert(RecyclerViewHolder holder, int type, int position, LinkedTreeMap<String, Object> item) {
                holder.setText(R.id.cbFillBlankAnswer, JsonUtils.getString(item, "answerContent"));
                holder.setBackgroundResource(R.id.cbFillBlankAnswer, JsonUtils.getBoolean(item, "isFocus")?
                        R.drawable.shape_white_05s_blue_4c : R.drawable.selector_gray_c1);
                holder.setOnClickListener(R.id.cbFillBlankAnswer, v -> onAnswerSelected(answerTwoInfos, position, v));
            }

            // Tapping an answer highlights only that cell and writes its text into the focused
            // blank. It then grades all blanks again: the verdict starts as "true" and becomes
            // "false" if any blank differs from the expected answer at its index. Blanks beyond
            // the expected list are not compared.
            private void onAnswerSelected(List<LinkedTreeMap<String, Object>> answerTwoInfos, int position, View v) {
                for (int i = 0; i < answerTwoInfos.size(); i++) {
                    answerTwoInfos.get(i).put("isFocus", i == position);
                }
                notifyDataSetChanged();
                String answer = ((TextView) v).getText().toString();
                for (int i = 0; i < blankViews.size(); i++) {
                    if ("focus".equals(blankViews.get(i).getTag())) {
                        blankViews.get(i).setText(answer);
                        blankViews.get(i).setTextColor(ViewUtils.getColor(R.color.common_light_green));
                        break;
                    }
                }
                tvCheckAnswer.setTag("true");
                boolean hasFilledBlank = false;
                boolean focusMoved = false;
                // The same pass moves focus from the focused blank to the next one, at most once.
                // On the last blank, focus stays, so another tap replaces its text. Example: with
                // three blanks and focus on blank 0, tapping x fills blank 0 and focuses blank 1.
                for (int i = 0; i < blankViews.size(); i++) {
                    String text = blankViews.get(i).getText().toString();
                    if (CollectionUtils.isNotEmpty(text)) {
                        hasFilledBlank = true;
                    }
                    if (i < correctBlankAnswers.size()
                            && !text.equals(correctBlankAnswers.get(i))) {
                        tvCheckAnswer.setTag("false");
                    }
                    if (focusMoved || !CollectionUtils.isNotEmpty(blankViews.get(i).getTag()) || i + 1 >= blankViews.size()) continue;
                    blankViews.get(i).setTag("");
                    blankViews.get(i).setBackgroundResource(R.drawable.bg_underline_d1_05s_transparent);
                    blankViews.get(i + 1).setTag("focus");
                    blankViews.get(i + 1).setBackgroundResource(R.drawable.bg_underline_blue_05dip);
                    focusMoved = true;
                }
                // If no blank has text, the tag is cleared so the check button still prompts.
                if (!hasFilledBlank) tvCheckAnswer.setTag("");
            }
        };
    }

    //////////////////////////////////////       填空题 end      /////////////////////////////////////////////////

    //////////////////////////////////////       连线题 start      /////////////////////////////////////////////////

    public View createConnectionView(LinkedTreeMap<String, Object> testingQuestionInfo) {
        View view = View.inflate(context, R.layout.item_connection, null);
        ViewHolder holder = ViewHolder.create(null, view);
        this.itemHolder = holder;
        ImageView ivSound = holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
        AppUiHelper.setupVoicePlay(context, ivSound, playerView,null, "",
                JsonUtils.getString(testingQuestionInfo, "voiceFileId"), true, null);
        String title = JsonUtils.getString(testingQuestionInfo, "question");
        holder.setText(R.id.tvSingleChoiceTitle, title);
        AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop),
                AppUiHelper.calcRemainingWidth(20, 0.5625f));
        String topImg = JsonUtils.getString(testingQuestionInfo, "imgUrl");
        if (CollectionUtils.isNotEmpty(topImg)) {
            ImageLoaderUtil.loadRoundCorner(context, topImg, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }
        // Each matching row tracks its state in view tags: llLeft's tag is the selected left
        // index, a right item's text tag is its matching left text, and its voice button's tag is
        // its display index.
        LinearLayout llLeft = holder.getView(R.id.llConnectionLeft);
        LineView lineView = (LineView) holder.getView(com.bornsoft.haichinese.R.id.lineView);
        lineView.setIsShowGreenLine(true);
        LinearLayout llRight = (LinearLayout) holder.getView(R.id.llConnectionRight);
        List<LinkedTreeMap<String, Object>> answerThreeInfos = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(testingQuestionInfo, "answerThreeInfos");
        // Without "answerThreeInfos", the view is returned with no items; no line can be drawn, so
        // the check keeps prompting.
        if (CollectionUtils.isEmpty(answerThreeInfos)) {
            return view;
        }
        // LineView is told how many rows to expect.
        lineView.setLineNum(answerThreeInfos.size());
        // Left items keep the server order, and the first one starts selected and highlighted.
        for (int i = 0; i < answerThreeInfos.size(); i++) {
            LinkedTreeMap<String, Object> answer = answerThreeInfos.get(i);
            View child = View.inflate(context, R.layout.item_connection_lr, null);
            ViewHolder vhChild = ViewHolder.create(null, child);
            vhChild.setText(R.id.tvConnectNormal, JsonUtils.getString(answer, "leftContent"));
            AppUiHelper.setupVoicePlay(context, vhChild.getView(R.id.ivConnPlayer), playerView,
                    null, "", JsonUtils.getString(answer, "voiceFileId"), false, null);
            if (i == 0) {
                llLeft.setTag(0);
                View movingView = child.findViewById(R.id.llConnection);
                movingView.setBackgroundResource(R.drawable.shape_white_05s_blue_4c);
            }
            child.setOnClickListener(v -> onConnectionLeftClick(lineView, llLeft, v));
            llLeft.addView(child);
        }

        // The right column is built from another read of "answerThreeInfos" by removing random
        // entries until the list is empty, so it comes out shuffled.
        List<LinkedTreeMap<String, Object>> answerThreeInfos2 = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(testingQuestionInfo, "answerThreeInfos");
        if (CollectionUtils.isEmpty(answerThreeInfos2)) {
            return view;
        }
        int index = 0;
        while (answerThreeInfos2.size() > 0) {
            LinkedTreeMap<String, Object> right = answerThreeInfos2.remove(ViewUtils.randomInt(answerThreeInfos2.size()));
            View child = View.inflate(context, R.layout.item_connection_lr, null);
            ViewHolder vhChild = ViewHolder.create(null, child);
            vhChild.setText(R.id.tvConnectNormal, JsonUtils.getString(right, "rightContent"));
            // the right item's tag holds its matching left content
            vhChild.setTag(R.id.tvConnectNormal, JsonUtils.getString(right, "leftContent"));
            // The right item's display index rides on the hidden voice button's tag and serves as
            // the line's right end.
            vhChild.setTag(R.id.ivConnPlayer, index);
            vhChild.setVisibility(R.id.ivConnPlayer, View.GONE);
            child.setOnClickListener(v -> onConnectionRightClick(llLeft, lineView, v));
            llRight.addView(child);
            index++;
        }
        return view;
    }

    /**
     * Connects the selected left item to the tapped right item. Nothing happens if no left item is
     * selected or if the right item's keyed tag is already true. The line is keyed by the left
     * text and added with 11 when the right item's stored left text equals it, and with 1
     * otherwise. The connected item is greyed, and selection moves to the next later left item
     * that has no line; if none exists, llLeft's tag keeps the old index. Any drawn line marks the
     * question answered.
     */
    private void onConnectionRightClick(LinearLayout llLeft, LineView lineView, View v) {
        TextView line = v.findViewById(R.id.tvConnectNormal);
        if (!(llLeft.getTag() instanceof  Integer)) return;
        Object tag = line.getTag(285212671);
        if (tag instanceof  Boolean) return;
        line.setTag(285212671, true);
        Integer index = (Integer) llLeft.getTag();
        String leftContent = ((TextView) llLeft.getChildAt(index).findViewById(R.id.tvConnectNormal))
                .getText().toString();
        boolean isCorrectAnswer = ((String) CollectionUtils.defaultIfNull(leftContent, "")).equals(line.getTag());
        lineView.addLine(leftContent, new LineView.LineSegment(index,
                (int) v.findViewById(R.id.ivConnPlayer).getTag(),
                isCorrectAnswer? 11 : 1));
        llLeft.getChildAt(index).findViewById(R.id.llConnection)
                .setBackgroundResource(R.drawable.shape_cc_05s_4c);
        for (int i = index + 1; i < llLeft.getChildCount(); i++) {
            if (isConnectionMatch(llLeft.getChildAt(i), lineView)) continue;
            llLeft.setTag(i);
            View movingView = llLeft.getChildAt(i).findViewById(R.id.llConnection);
            movingView.setBackgroundResource(R.drawable.shape_white_05s_blue_4c);
            break;
        }
        tvCheckAnswer.setTag(lineView.hasLines()? "CONNECTION" : "");
    }

    /**
     * Taps on an already connected left item are ignored. Otherwise the tapped item becomes
     * selected and highlighted, and every other unconnected item is greyed; connected items keep
     * their background.
     */
    private static void onConnectionLeftClick(LineView lineView, LinearLayout llLeft, View v) {
        if (isConnectionMatch(v, lineView)) return;
        for (int i = 0; i < llLeft.getChildCount(); i++) {
            if (isConnectionMatch(llLeft.getChildAt(i), lineView)) continue;
            if (v == llLeft.getChildAt(i)) {
                llLeft.setTag(i);
            }
            View movingView = llLeft.getChildAt(i).findViewById(R.id.llConnection);
            movingView.setBackgroundResource(v == llLeft.getChildAt(i)? R.drawable.shape_white_05s_blue_4c : R.drawable.shape_cc_05s_4c);
        }
    }

    /**
     * A left item counts as connected when LineView already holds a line keyed by its text, so
     * left items with identical text share that state.
     */
    private static boolean isConnectionMatch(View childView, LineView lineView) {
        TextView line = childView.findViewById(R.id.tvConnectNormal);
        String leftContent = line.getText().toString();
        return lineView.containsLine(leftContent);
    }
    //////////////////////////////////////       连线题 end      /////////////////////////////////////////////////

    //////////////////////////////////////       排序题 start      //////////////////////////////////////////////

    public View createSortView(LinkedTreeMap<String, Object> testingQuestionInfo) {
        View view = View.inflate(context, R.layout.item_fill_blank, null);
        ViewHolder holder = ViewHolder.create(null, view);
        itemHolder = holder;
        ImageView ivSound = holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
        AppUiHelper.setupVoicePlay(context, ivSound, playerView,null, "",
                JsonUtils.getString(testingQuestionInfo, "voiceFileId"), true, null);
        // The heading uses "questionTip" and is forced visible. The top image is sized only when
        // an image URL is present.
        String title = JsonUtils.getString(testingQuestionInfo, "questionTip");
        holder.setText(R.id.tvSingleChoiceTitle, title);
        holder.setVisibility(R.id.tvSingleChoiceTitle, View.VISIBLE);
        String topImg = JsonUtils.getString(testingQuestionInfo, "imgUrl");
        if (CollectionUtils.isNotEmpty(topImg)) {
            AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop),
                    AppUiHelper.calcRemainingWidth(20, 0.5625f));
            ImageLoaderUtil.loadRoundCorner(context, topImg, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }
        // answerItems is shuffled before the blank row is built and again before the grid. The
        // blanks use only their position, so exactly one blank is made per answer.
        answerItems = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(testingQuestionInfo, "answerTwoInfos");
        ViewUtils.shuffle(answerItems);
        TagFlowLayout flowLayout = holder.getView(R.id.tflFillBlank);
        flowLayout.setAdapter(new TagAdapter<LinkedTreeMap<String, Object>>(answerItems) {
            @Override
            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> item) {
                LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.item_fill_blank_question_et, parent, false);
                TextView tv = ll.findViewById(R.id.tvFillBlankQuestionFill);
                // The first blank starts focused, and the flow layout's tag holds the index of the
                // focused blank.
                if (position == 0) {
                    tv.setBackgroundResource(R.drawable.bg_underline_blue_05dip);
                    focusedBlank = tv;
                    flowLayout.setTag(0);
                }
                tv.setOnClickListener(v -> onBlankClicked(position, flowLayout, v));
                return ll;
            }

            // Tapping a blank focuses it. If it already holds text, the text is cleared and the
            // answer it came from is shown again in the grid; that answer's index is the blank's
            // tag / 100, so tag 200 means item 2.
            private void onBlankClicked(int position, TagFlowLayout flowLayout, View v) {
                selectBlank(position, flowLayout);
                if (position < answerItems.size() && CollectionUtils.isNotEmpty(focusedBlank.getText())) {
                    focusedBlank.setText("");
                    if (focusedBlank.getTag() instanceof Integer) {
                        answerItems.get((Integer) focusedBlank.getTag() / 100).put("isHide", false);
                    }
                    answerAdapter.notifyDataSetChanged();
                }
            }
        });
        RecyclerView rvAnswers = (RecyclerView) holder.getView(R.id.rvFillBlank);
        rvAnswers.setLayoutManager(new GridLayoutManager(context, 3));
        ViewUtils.shuffle(answerItems);
        answerAdapter = createSortAnswerAdapter(context, answerItems);
        rvAnswers.setAdapter(answerAdapter);
        return view;
    }

    /**
     * Stores position in the flow layout's tag, points focusedBlank at that blank and underlines
     * only that one.
     */
    private void selectBlank(int position, TagFlowLayout flowLayout) {
        flowLayout.setTag(position);
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            View child = flowLayout.getChildAt(i);
            TextView tv = child.findViewById(R.id.tvFillBlankQuestionFill);
            if (i == position) {
                focusedBlank = tv;
            }
            tv.setBackgroundResource(i == position? R.drawable.bg_underline_blue_05dip : R.drawable.bg_underline_d1_05s_transparent);
        }
    }

    public RecyclerAdapter createSortAnswerAdapter(Activity activity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list, R.layout.item_fill_blank_answer) {
            @Override
            public void convert(RecyclerViewHolder holder, int type, int position, LinkedTreeMap<String, Object> item) {
                holder.setText(R.id.cbFillBlankAnswer, JsonUtils.getString(item, "answerContent"));
                // Answers already placed are INVISIBLE, so the grid keeps its layout while they
                // are out.
                holder.setVisibility(R.id.cbFillBlankAnswer, JsonUtils.getBoolean(item, "isHide")? View.INVISIBLE : View.VISIBLE);
                holder.setOnClickListener(R.id.cbFillBlankAnswer, v -> onAnswerClicked(item, position, v));
            }

            // An answer is placed only into an empty focused blank; otherwise the tap only moves
            // focus on. Placing an answer hides its cell.
            private void onAnswerClicked(LinkedTreeMap<String, Object> item, int position, View v) {
                if (CollectionUtils.isEmpty(focusedBlank.getText())) {
                    focusedBlank.setText(JsonUtils.getString(item, "answerContent"));
                    // position * 100 + blankNo; the check compares blankNo (% 100) with the blank's index
                    focusedBlank.setTag(100 * position + JsonUtils.getInt(item, "blankNo"));
                    // position indexes answerItems directly, because the grid adapter was built on
                    // this list after its last shuffle.
                    answerItems.get(position).put("isHide", true);
                    answerAdapter.notifyDataSetChanged();
                }
                // Any placed answer marks the question answered.
                for (int i = 0; i < answerItems.size(); i++) {
                    if (JsonUtils.getBoolean(answerItems.get(i), "isHide")) {
                        tvCheckAnswer.setTag("SORT");
                        break;
                    }
                }
                // Focus then steps to the blank after the one recorded in the flow layout's tag;
                // on the last blank it stays. Example: with 4 blanks, focus on blank 1 moves to
                // blank 2.
                TagFlowLayout flBlank = itemHolder.getView(R.id.tflFillBlank);
                if (flBlank.getTag() instanceof Integer) {
                    int index = (int) flBlank.getTag() + 1;
                    if (index < flBlank.getChildCount()) {
                        selectBlank(index, flBlank);
                    }
                }
            }
        };
    }

    //////////////////////////////////////       排序题 end      /////////////////////////////////////////////////

    @Override
    public void onPause() {
        // Stops the current voice. showNextOrSubmit also calls this between questions, possibly
        // before playerView exists.
        if (playerView != null) {
            playerView.getController().pause();
        }
        AppUiHelper.stopVoiceIcon(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The shared player is released together with the screen.
        AppUiHelper.releasePlayer(playerView, true);
        super.onDestroy();
    }
}
