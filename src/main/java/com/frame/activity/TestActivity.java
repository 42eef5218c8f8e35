/*
 * Runs an exercise session: the material id and type from the launching intent are sent to the
 * server, and the returned questions are shown one at a time in llTestContainer, with a view built
 * for each question type (single choice, multiple choice, fill blank, connection, sort).
 * currentIndex picks the question shown. currentHolder holds the view holder of that question, set
 * by every builder except the single-choice one, and the check button, connection and sort
 * handlers read their views back through it. Each type judges answers in its own click handlers
 * and reports through showResult, which flashes a verdict banner for 500 ms and, when asked, calls
 * showNextQuestion. After the last question a punch-card check either opens the calendar screen or
 * shows a congratulation dialog.
 */
package com.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.self.CalendarActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.frame.view.LineView;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.FlowTagAdapter;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.MessageDialog;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

/**
 * 页面: 测试页
 */
public class TestActivity extends BaseTitleActivity {
    @BindView(R.id.llTestContainer)
    LinearLayout llTestContainer;
    /**
     * Max is the number of questions and progress is currentIndex + 1, so the bar is full on the
     * last question.
     */
    @BindView(R.id.pbTest)
    ProgressBar pbTest;
    /**
     * Shows "n/total", with n wrapped in a green font tag and rendered as HTML.
     */
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    /**
     * Visible only for multiple-choice and sort questions; for multiple choice its text switches
     * between "Check" and "Next", and onViewClicked branches on that text.
     */
    @BindView(R.id.tvCheckAnswer)
    TextView tvCheckAnswer;
    /**
     * Verdict banner shown by showResult and hidden again by hideResult after the delay.
     */
    @BindView(R.id.tvIsRight)
    TextView tvIsRight;
    /**
     * Answer pieces of the current sort question; the slot adapter, the piece grid and both click
     * handlers share this list, and each map gets an "isHide" flag written when its piece is
     * placed in or taken out of a slot.
     */
    List<LinkedTreeMap<String, Object>> sortItems;
    /**
     * Filled once by loadTestInfo from the response and then only read; currentIndex indexes into
     * it.
     */
    private List<LinkedTreeMap<String, Object>> questions = new ArrayList<>();
    /**
     * Created in setupTitle before any question view is built, handed to every voice button,
     * paused in onPause and released in onDestroy.
     */
    private SuperPlayerView player;
    /**
     * Eight radii handed to loadEveryRoundCorner for the four option images.
     */
    private final float[] cornerRadii = {20, 20, 20, 20, 0, 0, 0, 0};
    /**
     * Zero-based index of the question on screen; it matches the child index in llTestContainer
     * because exactly one child is added per question.
     */
    private int currentIndex = 0;
    /**
     * Blank slots of the current fill-blank question in the order the flow layout built them; the
     * first slot gets the blue focus underline, and onAnswerClicked always fills the first empty
     * one.
     */
    private List<TextView> blankViews = new ArrayList<>();
    /**
     * Fill-blank answer chip clicked last; its green or red background is reset to gray when the
     * next chip is clicked.
     */
    private TextView lastAnswerView;
    /**
     * Expected fill order for the current fill-blank question; each correct pick removes the head,
     * and an empty list means the question is finished.
     */
    List<String> selectedAnswers = new ArrayList<>();
    /**
     * Holder of the question on screen, set by the multiple-choice, fill-blank, connection and
     * sort builders; onViewClicked, checkOption, the connection handler and the sort adapter read
     * views through it.
     */
    private ViewHolder currentHolder;
    /**
     * Sort slot that has focus; clicking an answer piece writes into it, and focusBlank and the
     * slot adapter move it.
     */
    private TextView currentBlankView;
    /**
     * Kept so slot clicks and piece clicks can refresh the grid after changing an item's isHide
     * flag.
     */
    private RecyclerAdapter sortAnswerAdapter;


    /**
     * The title and player are set up before the request, because every question builder passes
     * player to its voice buttons.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_test);
        setupTitle();
        loadTestInfo();
    }

    private void setupTitle() {
        setTitleResource(R.string.exercise_title);
        // The player view is tied to the title bar's left image; the returned instance is stored
        // so later calls and voice buttons reuse it.
        player = AppUiHelper.ensurePlayerView(activity, titleBar.getLeftImg(), player);
    }

    /**
     * Sends materialId (long extra "id", 0 when absent) and materialType. On success it shows
     * question 0 and sets up the progress, e.g. 5 questions gives "1/5", max 5, progress 1.
     */
    private void loadTestInfo() {
        Map<String, Object> param = new HashMap<>();
        param.put("materialId", getIntent().getLongExtra("id", 0));
        param.put("materialType", getIntent().getStringExtra("type"));
        request("hiapp/test/info.htm", param, new LoadingObserver<DataClass>(activity, true) {
            @Override
            public void onSuccess(DataClass dc) {
                // Questions sit under data.testingQuestionInfos in the response object.
                Object data = JsonUtils.getMap(dc.object, "data");
                questions.addAll(JsonUtils.getList(data, "testingQuestionInfos"));
                // With no questions the screen shows a toast and closes; the return keeps the code
                // below from reading a question that does not exist.
                if (CollectionUtils.isEmpty(questions)) {
                    showToast(R.string.have_no_test_topic);
                    finish();
                    return;
                }
                // createQuestionView returns null for an unknown type, and then the container is
                // left untouched.
                View view = createQuestionView(questions, currentIndex);
                if (CollectionUtils.isNotEmpty(view)) {
                    llTestContainer.removeAllViews();
                    llTestContainer.addView(view);
                }
                ViewUtils.setHtmlText(tvProgress, "<font color='#04d197'>" + (currentIndex + 1) + "</font>/" + questions.size());
                pbTest.setMax(questions.size());
                pbTest.setProgress(currentIndex + 1);
            }
        });
    }

    /**
     * The check button and the next-page icon take the same path. Only multiple-choice and sort
     * questions act here; the other types are judged as soon as an option is clicked, so for them
     * a press does nothing.
     */
    @OnClick({R.id.tvCheckAnswer, R.id.ivNextPage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivNextPage:
            case R.id.tvCheckAnswer:
                LinkedTreeMap<String, Object> lt = questions.get(currentIndex);
                // Multiple choice takes two presses: "Check" judges all four options, and if the
                // answer is wrong the button becomes "Next" and the second press moves on.
                if ("MULTIPLE_CHOICE".equals(JsonUtils.getString(lt, "testingType"))) { //多选题逻辑
                    List<LinkedTreeMap<String, Object>> ltlt = JsonUtils.getList(lt, "answerOneInfos");
                    // With no option data there is nothing to judge, so the press is ignored.
                    if (CollectionUtils.isEmpty(ltlt)) return;
                    if ("Check".equals(tvCheckAnswer.getText().toString())) {
                        // checkOption tags each option it judges as "passed", so a second Check
                        // press on the same question returns here.
                        if ("passed".equals(currentHolder.getView(R.id.llItemSingleChoice1).getTag())) return;
                        // All four options are judged against the one isCorrectAnswer value of the
                        // first option entry.
                        String answer = JsonUtils.getString(ltlt.get(0), "isCorrectAnswer");
                        // Each result is stored in its own variable so that all four calls run;
                        // each call also colours and locks its option, and a short-circuiting &&
                        // would skip the later ones once one was false.
                        boolean ia = checkOption(answer, R.id.llItemSingleChoice1);
                        boolean ib = checkOption(answer, R.id.llItemSingleChoice2);
                        boolean ic = checkOption(answer, R.id.llItemSingleChoice3);
                        boolean id = checkOption(answer, R.id.llItemSingleChoice4);
                        boolean b = ia && ib && ic && id;
                        // A fully correct answer moves on by itself after the banner, and the
                        // button text stays "Check" for the next question.
                        if (b) {
                            showResult(b, b);
                        } else {
                            // A wrong answer only flashes the banner; the key stays visible until
                            // the user presses "Next".
                            showResult(b, false);
                            tvCheckAnswer.setText("Next");
                        }
                    } else {
                        // The button reads "Next", so this press only moves on.
                        showNextQuestion();
                    }
                } else if ("SORT".equals(JsonUtils.getString(lt, "testingType"))) { //组句子
                    // Each slot's tag is position * 100 + blankNo, written by the sort answer
                    // adapter, where position is the piece's index in sortItems.
                    TagFlowLayout flQuestion = (TagFlowLayout) currentHolder.getView(R.id.tflFillBlank);
                    boolean correct = true;
                    for (int i = 0; i < flQuestion.getChildCount(); i++) {
                        TextView tvAnswer = flQuestion.getChildAt(i).findViewById(R.id.tvFillBlankQuestionFill);
                        // A slot is wrong if it has no Integer tag, its tag modulo 100 differs
                        // from the slot index, or its text is empty; e.g. a piece at position 3
                        // with blankNo 2 gets tag 302 and is right only in slot 2. The encoding
                        // holds only while blankNo is below 100. The text check is needed because
                        // clearing a slot keeps its old tag.
                        if (!(tvAnswer.getTag() instanceof Integer) || ((Integer) tvAnswer.getTag()) % 100 != i || CollectionUtils.isEmpty(tvAnswer.getText())) {
                            tvAnswer.setBackgroundResource(R.drawable.bg_underline_red_1dip);
                            correct = false;
                        }
                    }
                    // Wrong slots keep the red underline and the question stays, so the user can
                    // rearrange and press again.
                    showResult(correct, correct);
                }
                break;
        }
    }

    /**
     * Callers pass (right, right) to move on only after a correct answer, or (x, false) to flash
     * the verdict and stay on the question.
     */
    private void showResult(boolean isRight, boolean next) {
        tvIsRight.setVisibility(View.VISIBLE);
        tvIsRight.setText(isRight ? R.string.correct : R.string.wrong);
        tvIsRight.setBackgroundColor(ViewUtils.getColor(isRight ? R.color.common_light_green : R.color.delete_item_bg));
        // The banner stays for 500 ms; the lambda captures next, so hideResult decides about
        // moving on only after the delay.
        tvIsRight.postDelayed(() -> hideResult(next), 500);
    }

    private void hideResult(boolean next) {
        tvIsRight.setVisibility(View.GONE);
        if (next) showNextQuestion();
    }

    /**
     * Calls this activity's onPause first, which pauses the player and resets the voice icon, so
     * audio from the old question stops.
     */
    private void showNextQuestion() {
        onPause();

        // Example with 5 questions at index 3: child 3 is hidden, the index becomes 4, the fifth
        // view is appended and the text shows "5/5".
        if (currentIndex < questions.size() - 1) { //下一题
            llTestContainer.getChildAt(currentIndex).setVisibility(View.GONE);
            currentIndex++;
            View view = createQuestionView(questions, currentIndex);
            if (CollectionUtils.isNotEmpty(view)) llTestContainer.addView(view);
            ViewUtils.setHtmlText(tvProgress, "<font color='#04d197'>" + (currentIndex + 1) + "</font>/" + questions.size());
            pbTest.setProgress(currentIndex + 1);
        } else { //已做完所有测验
            // Last question done: the check request has no parameters, and its boolean data picks
            // the next step.
            request("hiapp/punchCard/checkByDate.htm", null, new LoadingObserver<DataClass>(activity, true) {
                @Override
                public void onSuccess(DataClass dc) {
                    // On false the calendar screen opens with isSign false and this screen closes;
                    // on true a dialog appears whose only button closes this screen.
                    if (!JsonUtils.getBoolean(dc.object, "data")) {
                        Intent intent = new Intent(TestActivity.this.activity, CalendarActivity.class)
                                .putExtra("from", "TestActivity")
                                .putExtra("isSign", JsonUtils.getBoolean(dc.object, "data"));
                        ActivityNavigator.startActivity(intent);
                        finish();
                    } else { //已打过卡
                        new MessageDialog.Builder(TestActivity.this.activity, MessageDialog.Type.TYPE_SIMPLE)
                                .setTitle(R.string.congratulation)
                                .setMessage(R.string.congratulation_content)
                                .setPositiveButton(R.string.keep_study, (view, s) -> finish())
                                .create().show();
                    }
                }
            });
        }
    }

    /**
     * 判断选项是否正确，并给出提示
     *
     * @param answer 正确答案
     * @param resId  选项资源id
     * @return 是否正确选择了选项
     */
    private boolean checkOption(String answer, int resId) {
        // An option's tag is its identifier, with "-checked" appended while toggleOptionChecked
        // shows it as selected.
        String tag = currentHolder.getView(resId).getTag().toString();
        tag = CollectionUtils.isNotEmpty(tag) ? tag : "";
        // Here "chosen" means the bare identifier occurs in the answer string, i.e. the option
        // belongs to the key; whether the user selected it is the "-checked" suffix.
        boolean chosen = answer.contains(tag.replace("-checked", ""));
        // Right when a key option is checked or a non-key option is unchecked; e.g. with answer
        // "XZ", "X-checked" and "Y" are right while "Y-checked" and "Z" are wrong.
        boolean correct = chosen && tag.contains("-checked") || !chosen && !tag.contains("-checked");
        // The colour follows membership in the key, not the user's choice, so after Check every
        // key option shows green and every other option red.
        currentHolder.getView(resId).setBackgroundResource(chosen ? R.drawable.shape_white_05s_green_8c : R.drawable.shape_white_05s_red_8c);
        // The "passed" tag blocks further toggling and makes a repeated Check press return early.
        currentHolder.getView(resId).setTag("passed");
        return correct;
    }

    /**
     * 创建测验问题视图
     *
     * @param questions 问题数据集合
     * @param index     问题索引
     * @return 视图
     */
    public View createQuestionView(List<LinkedTreeMap<String, Object>> questions, int index) {
        // Each new question starts with the button reset to "Check" and hidden; only the
        // multiple-choice and sort branches show it again.
        tvCheckAnswer.setText("Check");
        tvCheckAnswer.setVisibility(View.GONE);
        // An index past the end yields null and the caller adds nothing. Callers pass the field
        // questions itself, which the branches below read directly.
        if (index >= questions.size()) return null;
        if ("SINGLE_CHOICE".equals(JsonUtils.getString(this.questions.get(index), "testingType"))) {
            return createSingleChoiceView(this.questions.get(index));
        } else if ("MULTIPLE_CHOICE".equals(JsonUtils.getString(this.questions.get(index), "testingType"))) { //多选
            tvCheckAnswer.setVisibility(View.VISIBLE);
            return createMultipleChoiceView(this.questions.get(index));
        } else if ("FILL_BLANK".equals(JsonUtils.getString(this.questions.get(index), "testingType"))) { //填空
            return createFillBlankView(this.questions.get(index));
        } else if ("CONNECTION".equals(JsonUtils.getString(this.questions.get(index), "testingType"))) { //连线
            return createConnectionView(this.questions.get(index));
        } else if ("SORT".equals(JsonUtils.getString(this.questions.get(index), "testingType"))) { //组句子
            tvCheckAnswer.setVisibility(View.VISIBLE);
            return createSortView(this.questions.get(index));
        }
        // Unknown testingType values get no view.
        return null;
    }

    /**
     * 创建单选视图
     *
     * @param question 问题数据集
     * @return 单选视图
     */
    public View createSingleChoiceView(LinkedTreeMap<String, Object> question) {
        // Texts, images and voices of all four options come from the first entry of
        // answerOneInfos.
        List<LinkedTreeMap<String, Object>> ltlt = JsonUtils.getList(question, "answerOneInfos");
        int resId = R.layout.item_single_choice;
        // The text-only layout is used only when the first entry has none of the four image URLs;
        // any one image keeps the image layout.
        if (CollectionUtils.isNotEmpty(ltlt) && CollectionUtils.isEmpty(JsonUtils.getString(ltlt.get(0), "imgUrlOne"))
                && CollectionUtils.isEmpty(JsonUtils.getString(ltlt.get(0), "imgUrlTwo"))
                && CollectionUtils.isEmpty(JsonUtils.getString(ltlt.get(0), "imgUrlThree"))
                && CollectionUtils.isEmpty(JsonUtils.getString(ltlt.get(0), "imgUrlFour"))
        ) resId = R.layout.item_single_choice_text;
        View view = View.inflate(activity, resId, null);
        // The holder is kept only by the click listener below; currentHolder is not set because
        // single choice never uses the check button.
        ViewHolder holder = ViewHolder.create(null, view);

        // Question-level audio from the question's voiceFileId.
        AppUiHelper.setupVoicePlay(
                activity,
                holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                player,
                null,
                "",
                JsonUtils.getString(question, "voiceFileId"),
                true,
                null

        );
        // The title is the question text followed by the single-choice suffix string.
        holder.setText(R.id.tvSingleChoiceTitle, JsonUtils.getString(question, "question") + ViewUtils.getString(activity, R.string.test_single_choice));
        // The top image is sized before it loads, and hidden when the question has no imgUrl.
        AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop), AppUiHelper.calcRemainingWidth(20, 0.5625F));
        String imgUrlOne = JsonUtils.getString(question, "imgUrl");
        if (CollectionUtils.isNotEmpty(imgUrlOne)) {
            ImageLoaderUtil.loadRoundCorner(activity, imgUrlOne, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }
        if (CollectionUtils.isNotEmpty(ltlt)) {
            LinkedTreeMap<String, Object> lt = ltlt.get(0);
            // Icons exist only in the image layout; each one is sized and loaded, then hidden when
            // its URL is empty.
            if (resId == R.layout.item_single_choice) {
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon1), AppUiHelper.calcRemainingWidth(30, 0.28125F));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon2), AppUiHelper.calcRemainingWidth(30, 0.28125F));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon3), AppUiHelper.calcRemainingWidth(30, 0.28125F));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon4), AppUiHelper.calcRemainingWidth(30, 0.28125F));
                ImageLoaderUtil.loadEveryRoundCorner(activity, JsonUtils.getString(lt, "imgUrlOne"), holder.getView(R.id.ivIcon1), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(activity, JsonUtils.getString(lt, "imgUrlTwo"), holder.getView(R.id.ivIcon2), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(activity, JsonUtils.getString(lt, "imgUrlThree"), holder.getView(R.id.ivIcon3), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(activity, JsonUtils.getString(lt, "imgUrlFour"), holder.getView(R.id.ivIcon4), cornerRadii);
                holder.setVisibility(R.id.ivIcon1, CollectionUtils.isEmpty(JsonUtils.getString(lt, "imgUrlOne")) ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon2, CollectionUtils.isEmpty(JsonUtils.getString(lt, "imgUrlTwo")) ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon3, CollectionUtils.isEmpty(JsonUtils.getString(lt, "imgUrlThree")) ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon4, CollectionUtils.isEmpty(JsonUtils.getString(lt, "imgUrlFour")) ? View.GONE : View.VISIBLE);
            }
            holder.setText(R.id.tvName1, JsonUtils.getString(lt, "answerTextOne"));
            holder.setText(R.id.tvName2, JsonUtils.getString(lt, "answerTextTwo"));
            holder.setText(R.id.tvName3, JsonUtils.getString(lt, "answerTextThree"));
            holder.setText(R.id.tvName4, JsonUtils.getString(lt, "answerTextFour"));

            // Each option has its own voice button with its own file id.
            AppUiHelper.setupVoicePlay(
                    activity,
                    holder.getView(R.id.ivChoosePlayer1),
                    player,
                    null,
                    "",
                    JsonUtils.getString(lt, "voiceOneFileId"),
                    false,
                    null

            );
            AppUiHelper.setupVoicePlay(
                    activity,
                    holder.getView(R.id.ivChoosePlayer2),
                    player,
                    null,
                    "",
                    JsonUtils.getString(lt, "voiceTwoFileId"),
                    false,
                    null

            );
            AppUiHelper.setupVoicePlay(
                    activity,
                    holder.getView(R.id.ivChoosePlayer3),
                    player,
                    null,
                    "",
                    JsonUtils.getString(lt, "voiceThreeFileId"),
                    false,
                    null

            );
            AppUiHelper.setupVoicePlay(
                    activity,
                    holder.getView(R.id.ivChoosePlayer4),
                    player,
                    null,
                    "",
                    JsonUtils.getString(lt, "voiceFourFileId"),
                    false,
                    null

            );
            // One listener serves all four options; onSingleChoiceClicked tells them apart by the
            // clicked view's tag.
            View.OnClickListener onClickListener = v -> onSingleChoiceClicked(holder, lt, v);
            holder.setOnClickListener(R.id.llItemSingleChoice1, onClickListener);
            holder.setOnClickListener(R.id.llItemSingleChoice2, onClickListener);
            holder.setOnClickListener(R.id.llItemSingleChoice3, onClickListener);
            holder.setOnClickListener(R.id.llItemSingleChoice4, onClickListener);

            // Options 3 and 4 are made INVISIBLE rather than GONE when their text is empty, so
            // they keep their space; options 1 and 2 are always shown.
            holder.setVisibility(R.id.llItemSingleChoice3, CollectionUtils.isNotEmpty(JsonUtils.getString(lt, "answerTextThree")) ? View.VISIBLE : View.INVISIBLE);
            holder.setVisibility(R.id.llItemSingleChoice4, CollectionUtils.isNotEmpty(JsonUtils.getString(lt, "answerTextFour")) ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }

    /**
     * All four backgrounds are reset first, so only the latest pick is coloured.
     */
    private void onSingleChoiceClicked(ViewHolder holder, LinkedTreeMap<String, Object> lt, View v) {
        holder.setBackgroundResource(R.id.llItemSingleChoice1, R.drawable.shape_rect_white_05s_4c);
        holder.setBackgroundResource(R.id.llItemSingleChoice2, R.drawable.shape_rect_white_05s_4c);
        holder.setBackgroundResource(R.id.llItemSingleChoice3, R.drawable.shape_rect_white_05s_4c);
        holder.setBackgroundResource(R.id.llItemSingleChoice4, R.drawable.shape_rect_white_05s_4c);
        // The pick is right when the option view's tag equals isCorrectAnswer.
        boolean right = JsonUtils.getString(lt, "isCorrectAnswer").equals(v.getTag());
        v.setBackgroundResource(right ? R.drawable.shape_white_05s_green_8c : R.drawable.shape_white_05s_red_8c);
        // A right pick removes all four listeners so the answer cannot change while the banner
        // waits to move on; a wrong pick leaves them so the user can try again.
        if (right) {
            holder.getView(R.id.llItemSingleChoice1).setOnClickListener(null);
            holder.getView(R.id.llItemSingleChoice2).setOnClickListener(null);
            holder.getView(R.id.llItemSingleChoice3).setOnClickListener(null);
            holder.getView(R.id.llItemSingleChoice4).setOnClickListener(null);
        }
        showResult(right, right);
    }

    /**
     * 创建多选视图
     *
     * @param question 问题数据集
     * @return 多选视图
     */
    public View createMultipleChoiceView(LinkedTreeMap<String, Object> question) {
        // Built the same way as the single-choice view. The differences are that the holder is
        // stored in currentHolder for onViewClicked and checkOption, the title has the
        // multiple-choice suffix, and clicks only toggle a selection.
        List<LinkedTreeMap<String, Object>> ltlt = JsonUtils.getList(question, "answerOneInfos");
        int resId = R.layout.item_single_choice;
        if (CollectionUtils.isNotEmpty(ltlt) && CollectionUtils.isEmpty(JsonUtils.getString(ltlt.get(0), "imgUrlOne"))
                && CollectionUtils.isEmpty(JsonUtils.getString(ltlt.get(0), "imgUrlTwo"))
                && CollectionUtils.isEmpty(JsonUtils.getString(ltlt.get(0), "imgUrlThree"))
                && CollectionUtils.isEmpty(JsonUtils.getString(ltlt.get(0), "imgUrlFour"))
        ) resId = R.layout.item_single_choice_text;
        View view = View.inflate(activity, resId, null);
        ViewHolder holder = ViewHolder.create(null, view);
        currentHolder = holder;
        AppUiHelper.setupVoicePlay(
                activity,
                holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                player,
                null,
                "",
                JsonUtils.getString(question, "voiceFileId"),
                true,
                null

        );
        holder.setText(R.id.tvSingleChoiceTitle, JsonUtils.getString(question, "question") + ViewUtils.getString(activity, R.string.test_multi_choice));
        AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop), AppUiHelper.calcRemainingWidth(20, 0.5625F));
        String imgUrlOne = JsonUtils.getString(question, "imgUrl");
        if (CollectionUtils.isNotEmpty(imgUrlOne)) {
            ImageLoaderUtil.loadRoundCorner(activity, imgUrlOne, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }
        if (CollectionUtils.isNotEmpty(ltlt)) {
            LinkedTreeMap<String, Object> lt = ltlt.get(0);
            if (resId == R.layout.item_single_choice) {
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon1), AppUiHelper.calcRemainingWidth(30, 0.28125F));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon2), AppUiHelper.calcRemainingWidth(30, 0.28125F));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon3), AppUiHelper.calcRemainingWidth(30, 0.28125F));
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon4), AppUiHelper.calcRemainingWidth(30, 0.28125F));
                ImageLoaderUtil.loadEveryRoundCorner(activity, JsonUtils.getString(lt, "imgUrlOne"), holder.getView(R.id.ivIcon1), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(activity, JsonUtils.getString(lt, "imgUrlTwo"), holder.getView(R.id.ivIcon2), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(activity, JsonUtils.getString(lt, "imgUrlThree"), holder.getView(R.id.ivIcon3), cornerRadii);
                ImageLoaderUtil.loadEveryRoundCorner(activity, JsonUtils.getString(lt, "imgUrlFour"), holder.getView(R.id.ivIcon4), cornerRadii);
                holder.setVisibility(R.id.ivIcon1, CollectionUtils.isEmpty(JsonUtils.getString(lt, "imgUrlOne")) ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon2, CollectionUtils.isEmpty(JsonUtils.getString(lt, "imgUrlTwo")) ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon3, CollectionUtils.isEmpty(JsonUtils.getString(lt, "imgUrlThree")) ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.ivIcon4, CollectionUtils.isEmpty(JsonUtils.getString(lt, "imgUrlFour")) ? View.GONE : View.VISIBLE);
            }
            holder.setText(R.id.tvName1, JsonUtils.getString(lt, "answerTextOne"));
            holder.setText(R.id.tvName2, JsonUtils.getString(lt, "answerTextTwo"));
            holder.setText(R.id.tvName3, JsonUtils.getString(lt, "answerTextThree"));
            holder.setText(R.id.tvName4, JsonUtils.getString(lt, "answerTextFour"));

            AppUiHelper.setupVoicePlay(
                    activity,
                    holder.getView(R.id.ivChoosePlayer1),
                    player,
                    null,
                    "",
                    JsonUtils.getString(lt, "voiceOneFileId"),
                    false,
                    null

            );
            AppUiHelper.setupVoicePlay(
                    activity,
                    holder.getView(R.id.ivChoosePlayer2),
                    player,
                    null,
                    "",
                    JsonUtils.getString(lt, "voiceTwoFileId"),
                    false,
                    null

            );
            AppUiHelper.setupVoicePlay(
                    activity,
                    holder.getView(R.id.ivChoosePlayer3),
                    player,
                    null,
                    "",
                    JsonUtils.getString(lt, "voiceThreeFileId"),
                    false,
                    null

            );
            AppUiHelper.setupVoicePlay(
                    activity,
                    holder.getView(R.id.ivChoosePlayer4),
                    player,
                    null,
                    "",
                    JsonUtils.getString(lt, "voiceFourFileId"),
                    false,
                    null

            );
            // Clicks only toggle the "-checked" tag; judging waits for the check button.
            View.OnClickListener onClickListener = v -> toggleOptionChecked(v);
            holder.setOnClickListener(R.id.llItemSingleChoice1, onClickListener);
            holder.setOnClickListener(R.id.llItemSingleChoice2, onClickListener);
            holder.setOnClickListener(R.id.llItemSingleChoice3, onClickListener);
            holder.setOnClickListener(R.id.llItemSingleChoice4, onClickListener);

            holder.setVisibility(R.id.llItemSingleChoice3, CollectionUtils.isNotEmpty(JsonUtils.getString(lt, "answerTextThree")) ? View.VISIBLE : View.INVISIBLE);
            holder.setVisibility(R.id.llItemSingleChoice4, CollectionUtils.isNotEmpty(JsonUtils.getString(lt, "answerTextFour")) ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }

    /**
     * 判断选项是否已被选中，若已被选中，则去除选中状态，若没有被选中则加上选中状态
     *
     * @param v 选项控件
     */
    private static void toggleOptionChecked(View v) {
        // A missing tag becomes "", so the string operations below never see null.
        String tag = CollectionUtils.isNotEmpty(v.getTag()) ? v.getTag().toString() : "";
        // Options that were already judged stay locked.
        if ("passed".equals(tag)) return;
        // Example: tag "X" becomes "X-checked" with a blue background, and a second click turns it
        // back to "X" with the plain background.
        if (tag.endsWith("-checked")) {
            v.setBackgroundResource(R.drawable.shape_rect_white_05s_4c);
            v.setTag(tag.replace("-checked", ""));
        } else {
            v.setBackgroundResource(R.drawable.shape_white_05s_blue_4c);
            v.setTag(tag + "-checked");
        }
    }

    /**
     * 填空视图
     */
    public View createFillBlankView(LinkedTreeMap<String, Object> question) {
        // Shows the question as a flow of single characters with blank slots, plus a 3-column grid
        // of answer chips; clicking a chip fills the first empty slot.
        View view = View.inflate(activity, R.layout.item_fill_blank, null);
        ViewHolder holder = ViewHolder.create(null, view);
        // The holder is stored so that later code works on this question's views.
        currentHolder = holder;
        AppUiHelper.setupVoicePlay(
                activity,
                holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                player,
                null,
                "",
                JsonUtils.getString(question, "voiceFileId"),
                true,
                null
        );
        // Cleared because the flow adapter below appends this question's slots to the list as it
        // builds them.
        blankViews.clear();
        String questionStr = JsonUtils.getString(question, "question");
        holder.setText(R.id.tvSingleChoiceTitle, questionStr);

        AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop), AppUiHelper.calcRemainingWidth(20, 0.5625F));
        String imgUrlOne = JsonUtils.getString(question, "imgUrl");
        if (CollectionUtils.isNotEmpty(imgUrlOne)) {
            ImageLoaderUtil.loadRoundCorner(activity, imgUrlOne, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }

        // Every answer found in braces in the question is recorded in answerTwoInfos order, and its
        // braced text is cut, leaving "{}". selectedAnswers is therefore the expected
        // fill order, and onAnswerClicked only accepts its head. That order must match the blanks
        // from left to right.
        List<LinkedTreeMap<String, Object>> answers = JsonUtils.getList(question, "answerTwoInfos");
        // Example: question "a{x}b{y}c" with answers x and y gives "a{}b{y}c" after x, then
        // "a{}b{}c" after y, and selectedAnswers [x, y].
        for (int i = 0; i < answers.size(); i++) {
            String answer = JsonUtils.getString(answers.get(i), "answerContent");
            // An answer that does not appear in braces is not expected, but it still shows up as a
            // chip in the grid.
            if (questionStr.contains("{" + answer + "}")) {
                selectedAnswers.add(answer);
                int at = questionStr.indexOf("{" + answer + "}");
                questionStr = questionStr.substring(0, at + 1) + questionStr.substring(at + 1 + answer.length());
            }
        }
        // Removing every "}" leaves a lone "{" to mark each blank, e.g. "a{}b{}c" becomes "a{b{c".
        questionStr = questionStr.replace("}", "");
        List<String> questionList = new ArrayList<>();
        // i moves forward inside substring, so each pass takes one character; "a{b{c" becomes [a,
        // EditText, b, EditText, c].
        for (int i = 0; i < questionStr.length(); ) {
            String str = questionStr.substring(i, ++i);
            if ("{".equals(str)) str = "EditText";
            questionList.add(str);
        }
        ((TagFlowLayout) holder.getView(R.id.tflFillBlank)).setAdapter(new FlowTagAdapter<String>(questionList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The "EditText" marker gets the slot layout and is recorded in blankViews; any
                // other character gets the plain layout with its text.
                int resId = R.layout.item_fill_blank_question;
                if ("EditText".equals(s)) resId = R.layout.item_fill_blank_question_et;
                LinearLayout llQuestion = (LinearLayout) LayoutInflater.from(TestActivity.this.activity).inflate(resId, parent, false);
                ViewHolder holder = ViewHolder.create(null, llQuestion);
                if ("EditText".equals(s)) { //空项
                    blankViews.add(holder.getView(R.id.tvFillBlankQuestionFill));
                    // Only the first slot built gets the blue focus underline.
                    if (blankViews.size() == 1)
                        blankViews.get(0).setBackgroundResource(R.drawable.bg_underline_blue_05dip);
                } else {
                    holder.setText(R.id.tvFillBlankQuestion, s);
                }
                return llQuestion;
            }
        });

        // The answer list is reordered only after selectedAnswers has captured the expected order,
        // so the grid order does not affect judging.
        RecyclerView rvFillBlank = holder.getView(R.id.rvFillBlank);
        rvFillBlank.setLayoutManager(new GridLayoutManager(activity, 3));
        ViewUtils.shuffle(answers);
        rvFillBlank.setAdapter(createFillBlankAnswerAdapter(activity, answers));

        return view;
    }

    /**
     * 填空的答案适配器
     */
    public RecyclerAdapter createFillBlankAnswerAdapter(Activity activity, List<LinkedTreeMap<String, Object>> data) {
        // Each chip's click goes to onAnswerClicked with its own holder.
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, data, R.layout.item_fill_blank_answer) {
            @Override
            public void onBind(RecyclerViewHolder holder, int positionAll, int position, LinkedTreeMap<String, Object> lt) {
                holder.setText(R.id.cbFillBlankAnswer, JsonUtils.getString(lt, "answerContent"));
                holder.setOnClickListener(R.id.cbFillBlankAnswer, v -> onAnswerClicked(holder, v));
            }

            // Only the first empty slot is tried. A chip matching the head of selectedAnswers
            // fills it in green, removes the head and moves the blue underline to the next slot;
            // any other chip turns red. Either way the banner flashes without moving on. E.g. with
            // [x, y], clicking y first turns y red, and clicking x fills slot 0 and leaves [y].
            private void onAnswerClicked(RecyclerViewHolder holder, View v) {
                if (lastAnswerView != null)
                    lastAnswerView.setBackgroundResource(R.drawable.selector_gray_c1);
                TextView tvAnswer = holder.getView(R.id.cbFillBlankAnswer);
                for (int i = 0; i < blankViews.size(); i++) {
                    if (CollectionUtils.isEmpty(blankViews.get(i).getText().toString())) {
                        String answer = tvAnswer.getText().toString();
                        if (selectedAnswers.size() > 0 && TextUtils.equals(answer, selectedAnswers.get(0))) {
                            blankViews.get(i).setText(answer);
                            blankViews.get(i).setTextColor(ViewUtils.getColor(R.color.common_light_green));
                            selectedAnswers.remove(0);
                            tvAnswer.setBackgroundResource(R.drawable.shape_light_green_05s_4c);
                            // The last slot has no next one, so it keeps its underline.
                            if (i + 1 < blankViews.size()) {
                                blankViews.get(i).setBackgroundResource(R.drawable.bg_underline_d1_05s_transparent);
                                blankViews.get(i + 1).setBackgroundResource(R.drawable.bg_underline_blue_05dip);
                            }

                            showResult(true, false);
                        } else {
                            tvAnswer.setBackgroundResource(R.drawable.shape_lightred_05s_4c);
                            showResult(false, false);
                        }
                        // Remembered so its colour is reset on the next click.
                        lastAnswerView = tvAnswer;
                        break;
                    }
                }

                // Once every expected answer has been used up, a final correct banner moves on to
                // the next question.
                if (selectedAnswers.size() == 0) showResult(true, true);
            }
        };
    }

    /**
     * 连线视图
     */
    public View createConnectionView(LinkedTreeMap<String, Object> question) {
        // The left column lists pairs in data order with voice buttons. The right column lists the
        // same pairs' right texts in random order; each right item carries its pair's left text on
        // tvConnectNormal and its row index on ivConnPlayer.
        View view = View.inflate(activity, R.layout.item_connection, null);
        ViewHolder holder = ViewHolder.create(null, view);
        currentHolder = holder;
        AppUiHelper.setupVoicePlay(
                activity,
                holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                player,
                null,
                "",
                JsonUtils.getString(question, "voiceFileId"),
                true,
                null

        );
        holder.setText(R.id.tvSingleChoiceTitle, JsonUtils.getString(question, "question"));
        AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop), AppUiHelper.calcRemainingWidth(20, 0.5625F));
        String imgUrlOne = JsonUtils.getString(question, "imgUrl");
        if (CollectionUtils.isNotEmpty(imgUrlOne)) {
            ImageLoaderUtil.loadRoundCorner(activity, imgUrlOne, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }

        LinearLayout llConnectionLeft = holder.getView(R.id.llConnectionLeft);
        LineView lineView = holder.getView(com.bornsoft.haichinese.R.id.lineView);
        LinearLayout llConnectionRight = holder.getView(R.id.llConnectionRight);
        List<LinkedTreeMap<String, Object>> answers = JsonUtils.getList(question, "answerThreeInfos");
        // With no pairs the view is returned with empty columns.
        if (CollectionUtils.isEmpty(answers)) return view;
        // LineView is told how many pairs exist; allLinesComplete is checked against its lines
        // after each correct match.
        lineView.setLineNum(answers.size());
        for (int i = 0; i < answers.size(); i++) {
            LinkedTreeMap<String, Object> answer = answers.get(i);
            View itemView = View.inflate(activity, R.layout.item_connection_lr, null);
            ViewHolder itemHolder = ViewHolder.create(null, itemView);
            itemHolder.setText(R.id.tvConnectNormal, JsonUtils.getString(answer, "leftContent"));
            AppUiHelper.setupVoicePlay(
                    activity,
                    itemHolder.getView(R.id.ivConnPlayer),
                    player,
                    null,
                    "",
                    JsonUtils.getString(answer, "voiceFileId"),
                    false,
                    null

            );
            // The first left item starts focused, so the first right click works without picking a
            // left item.
            if (i == 0) {
                itemView.setTag("focus");
                itemView.findViewById(R.id.llConnection).setBackgroundResource(R.drawable.shape_33_05s_4c);
            }
            itemView.setOnClickListener(v -> selectConnectionLeft(llConnectionLeft, v));
            llConnectionLeft.addView(itemView);
        }
        // Items are removed from this list at random indexes until it is empty, which gives the
        // right column a random order; i counts rows and becomes each item's display index.
        List<LinkedTreeMap<String, Object>> answersCopy = JsonUtils.getList(question, "answerThreeInfos");
        if (CollectionUtils.isEmpty(answersCopy)) return view;
        for (int i = 0; answersCopy.size() > 0; i++) {
            LinkedTreeMap<String, Object> answerRandom = answersCopy.remove(ViewUtils.randomInt(answersCopy.size()));
            View itemView = View.inflate(activity, R.layout.item_connection_lr, null);
            ViewHolder itemHolder = ViewHolder.create(null, itemView);
            itemHolder.setText(R.id.tvConnectNormal, JsonUtils.getString(answerRandom, "rightContent"));
            // The pair's left text is used for matching in onConnectionRightClicked.
            itemHolder.setTag(R.id.tvConnectNormal, JsonUtils.getString(answerRandom, "leftContent"));
            itemHolder.setTag(R.id.ivConnPlayer, i);
            // Right items show no voice button; the hidden ivConnPlayer only carries the row index
            // in its tag.
            itemHolder.setVisibility(R.id.ivConnPlayer, View.GONE);
            itemView.setOnClickListener(v -> onConnectionRightClicked(llConnectionRight, llConnectionLeft, lineView, v));
            llConnectionRight.addView(itemView);
        }
        return view;
    }

    /**
     * 选择左侧选项时，改变样式
     *
     * @param llConnectionLeft 左侧选项容器
     * @param v                左侧点击选项
     */
    private static void selectConnectionLeft(LinearLayout llConnectionLeft, View v) {
        // Left items already matched cannot take focus again.
        if ("correct".equals(v.getTag())) return;
        for (int i = 0; i < llConnectionLeft.getChildCount(); i++) {
            // Only "focus" tags are cleared, so "correct" markers on matched items stay.
            if ("focus".equals(llConnectionLeft.getChildAt(i).getTag()))
                llConnectionLeft.getChildAt(i).setTag("");
            llConnectionLeft.getChildAt(i).findViewById(R.id.llConnection).setBackgroundResource(R.drawable.shape_cc_05s_4c);
        }
        v.setTag("focus");
        v.findViewById(R.id.llConnection).setBackgroundResource(R.drawable.shape_33_05s_4c);
    }

    /**
     * 制作连线效果，判断正确
     *
     * @param llConnectionRight 右侧选项容器
     * @param llConnectionLeft  左侧选项容器
     * @param lineView          划线视图
     * @param v                 右侧点击选项
     */
    private void onConnectionRightClicked(LinearLayout llConnectionRight, LinearLayout llConnectionLeft, LineView lineView, View v) {
        // Every right item's background is reset first, so only the latest click is coloured.
        for (int i = 0; i < llConnectionRight.getChildCount(); i++) {
            llConnectionRight.getChildAt(i).findViewById(R.id.llConnection).setBackgroundResource(R.drawable.shape_cc_05s_4c);
        }
        for (int i = 0; i < llConnectionLeft.getChildCount(); i++) {
            // Only the focused left item is compared. Once a match replaces its tag with
            // "correct", no item is focused, so right clicks do nothing until the user picks
            // another left item.
            if (!"focus".equals(llConnectionLeft.getChildAt(i).getTag())) continue;
            TextView tvName1 = llConnectionLeft.getChildAt(i).findViewById(R.id.tvConnectNormal);
            TextView tvName2 = v.findViewById(R.id.tvConnectNormal);
            // Gives a non-null string to compare with the right item's tag.
            String answer = CollectionUtils.defaultIfEmpty(tvName1.getText().toString(), "");
            // The right item's tag is its own pair's left text, so they are equal only when the
            // two items form a pair.
            if (answer.equals(tvName2.getTag())) {
                llConnectionLeft.getChildAt(i).setTag("correct");
                v.findViewById(R.id.llConnection).setBackgroundResource(R.drawable.shape_light_green_05s_4c);
                // Draws a line from left row i to the right item's row; the third argument is 11
                // for a match and -1 for a miss.
                lineView.addLine(
                        answer,
                        new LineView.LineSegment(i, (int) v.findViewById(R.id.ivConnPlayer).getTag(), 11)
                );
                // currentHolder was set by createConnectionView, so this is the same LineView; the
                // question moves on only once all its lines are done.
                boolean over = ((LineView) currentHolder.getView(com.bornsoft.haichinese.R.id.lineView)).allLinesComplete();
                if (over) showResult(true, over);
            } else {
                v.findViewById(R.id.llConnection).setBackgroundResource(R.drawable.shape_red_05s_4c);
                lineView.addLine(
                        answer,
                        new LineView.LineSegment(i, (int) v.findViewById(R.id.ivConnPlayer).getTag(), -1)
                );
                showResult(false, false);
            }
            // Only one focused left item is handled per click.
            break;
        }
    }

    /**
     * 拼句子视图
     */
    public View createSortView(LinkedTreeMap<String, Object> question) {
        // Reuses the fill-blank layout: the flow layout gets one empty slot per answer piece, and
        // the grid shows the pieces. Clicking a piece puts it in the focused slot, and clicking a
        // filled slot takes its piece back out.
        View view = View.inflate(activity, R.layout.item_fill_blank, null);
        ViewHolder holder = ViewHolder.create(null, view);
        currentHolder = holder;
        AppUiHelper.setupVoicePlay(
                activity,
                holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                player,
                null,
                "",
                JsonUtils.getString(question, "voiceFileId"),
                true,
                null

        );
        // The title comes from questionTip and is made visible explicitly.
        holder.setText(R.id.tvSingleChoiceTitle, JsonUtils.getString(question, "questionTip"));
        holder.setVisibility(R.id.tvSingleChoiceTitle, View.VISIBLE);
        String imgUrlOne = JsonUtils.getString(question, "imgUrl");
        if (CollectionUtils.isNotEmpty(imgUrlOne)) {
            AppUiHelper.setViewHeight(holder.getView(R.id.ivSingleChoiceTop), AppUiHelper.calcRemainingWidth(20, 0.5625F));
            ImageLoaderUtil.loadRoundCorner(activity, imgUrlOne, holder.getView(R.id.ivSingleChoiceTop), 8);
        } else {
            holder.setVisibility(R.id.ivSingleChoiceTop, View.GONE);
        }

        // The flow adapter uses its items only for the number of slots and their positions; right
        // or wrong is decided by each piece's blankNo.
        sortItems = JsonUtils.getList(question, "answerTwoInfos");
        ViewUtils.shuffle(sortItems);
        TagFlowLayout flQuestion = (TagFlowLayout) holder.getView(R.id.tflFillBlank);
        flQuestion.setAdapter(new FlowTagAdapter<LinkedTreeMap<String, Object>>(sortItems) {
            @Override
            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> lt) {
                LinearLayout llQuestion = (LinearLayout) LayoutInflater.from(TestActivity.this.activity).inflate(R.layout.item_fill_blank_question_et, parent, false);
                TextView tvItem = llQuestion.findViewById(R.id.tvFillBlankQuestionFill);
                // Slot 0 starts focused: blue underline, currentBlankView, and flow-layout tag 0,
                // which the piece clicks read as the focused index.
                if (position == 0) {
                    tvItem.setBackgroundResource(R.drawable.bg_underline_blue_05dip);
                    currentBlankView = tvItem;
                    flQuestion.setTag(0);
                }
                tvItem.setOnClickListener(v -> onBlankClicked(position, flQuestion, v));

                return llQuestion;
            }

            /**
             * 填空-点击切换(焦点)
             *
             * @param position   焦点对应索引
             * @param flQuestion 流式布局容器
             * @param v          点击的项
             */
            private void onBlankClicked(int position, TagFlowLayout flQuestion, View v) {
                // Focuses the clicked slot first; if it holds a piece, the text is cleared and the
                // piece shown again in the grid, its position taken from tag / 100 (e.g. 302 gives
                // sortItems[3]).
                focusBlank(position, flQuestion);
                if (position < sortItems.size() && CollectionUtils.isNotEmpty(currentBlankView.getText())) {
                    currentBlankView.setText("");
                    if (currentBlankView.getTag() instanceof Integer)
                        sortItems.get(((Integer) currentBlankView.getTag()) / 100).put("isHide", false);
                    sortAnswerAdapter.notifyDataSetChanged();
                }
            }
        });

        RecyclerView rvFillBlank = holder.getView(R.id.rvFillBlank);
        rvFillBlank.setLayoutManager(new GridLayoutManager(activity, 3));
        ViewUtils.shuffle(sortItems);
        rvFillBlank.setAdapter(sortAnswerAdapter = createSortAnswerAdapter(activity, sortItems));

        return view;
    }

    /**
     * 填空-点击切换(切换焦点状态)
     *
     * @param position   焦点对应索引
     * @param flQuestion 流式布局容器
     */
    private void focusBlank(int position, TagFlowLayout flQuestion) {
        // The flow layout's tag holds the focused slot index, which the piece clicks read to move
        // focus forward.
        flQuestion.setTag(position);
        for (int i = 0; i < flQuestion.getChildCount(); i++) {
            TextView tvItem = flQuestion.getChildAt(i).findViewById(R.id.tvFillBlankQuestionFill);
            // currentBlankView is updated here, so later piece clicks go to the new slot.
            if (i == position) currentBlankView = tvItem;
            tvItem.setBackgroundResource(i == position ? R.drawable.bg_underline_blue_05dip : R.drawable.bg_underline_d1_05s_transparent);
        }
    }

    /**
     * 排序的答案提交适配器
     */
    public RecyclerAdapter createSortAnswerAdapter(Activity activity, List<LinkedTreeMap<String, Object>> data) {
        // Pieces already placed are bound INVISIBLE, so the grid keeps its layout.
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, data, R.layout.item_fill_blank_answer) {
            @Override
            public void onBind(RecyclerViewHolder holder, int positionAll, int position, LinkedTreeMap<String, Object> lt) {
                holder.setText(R.id.cbFillBlankAnswer, JsonUtils.getString(lt, "answerContent"));
                holder.setVisibility(R.id.cbFillBlankAnswer, JsonUtils.getBoolean(lt, "isHide") ? View.INVISIBLE : View.VISIBLE);
                // position is the index used to write isHide back into sortItems and to build the
                // slot tag.
                holder.setOnClickListener(R.id.cbFillBlankAnswer, v -> onAnswerClicked(lt, position, v));
            }

            // A piece is placed only if the focused slot is empty. Focus then moves to the next
            // slot whether or not a piece was placed, and the last slot keeps focus.
            private void onAnswerClicked(LinkedTreeMap<String, Object> lt, int position, View v) {

                if (CollectionUtils.isEmpty(currentBlankView.getText())) {
                    currentBlankView.setText(JsonUtils.getString(lt, "answerContent"));
                    // E.g. the piece at position 3 with blankNo 2 gives tag 302: /100 finds the
                    // piece again and %100 is the slot it belongs in.
                    currentBlankView.setTag(position * 100 + JsonUtils.getInt(lt, "blankNo"));
                    sortItems.get(position).put("isHide", true);
                    // The refresh makes the placed piece INVISIBLE in the grid.
                    sortAnswerAdapter.notifyDataSetChanged();
                }

                TagFlowLayout flQuestion = currentHolder.getView(R.id.tflFillBlank);
                if (flQuestion.getTag() instanceof Integer) {
                    int index = ((Integer) flQuestion.getTag()) + 1;
                    if (index < flQuestion.getChildCount()) focusBlank(index, flQuestion);
                }
            }
        };
    }

    @Override
    public void onPause() {
        // Also called from showNextQuestion, so it has to work while the screen stays in front;
        // the player may not exist yet.
        if (player != null) player.getController().pause();
        AppUiHelper.stopVoiceIcon(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player created in setupTitle when the screen is destroyed.
        AppUiHelper.releasePlayer(player, true);
        super.onDestroy();
    }

}
