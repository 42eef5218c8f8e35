/*
 * Runs a short study-profile questionnaire before a course purchase. Tapping start fetches the
 * questions, marks each one unanswered with a selectValue of -1, and shows them in an overlay;
 * each question lists its options in a two-column grid. The second question is set aside in
 * hiddenQuestions and is shown only while the first question's chosen option reads "YES". Next
 * checks that every shown question is answered and submits the chosen option ids in the original
 * question order, while skip submits an empty request. Either successful submission opens
 * IWillBuyClassActivity and finishes this screen.
 */
package com.frame.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.GridSpacingDecoration;
import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.ObjectUtil;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtil;

public class PersonStudyActivity extends BaseTitleActivity {
    @BindView(R.id.clChooseLevel)
    ConstraintLayout clChooseLevel;
    @BindView(com.bornsoft.haichinese.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvSkipTest)
    TextView tvSkipTest;

    /**
     * Holds at most the one question taken out of index 1. The same map object moves between this
     * list and questions, so its earlier selection survives being hidden and shown again.
     */
    private List<LinkedTreeMap<String, Object>> hiddenQuestions = new ArrayList<>();
    /**
     * The questions currently shown, in display order. Each map's selectValue is -1 until an
     * option is chosen, then holds that option's optionId.
     */
    private List<LinkedTreeMap<String, Object>> questions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_study);

        initView();
    }

    private void initView() {
        setTitleResource(R.string.person_study);
        // The label is the localized skip text followed by ">".
        tvSkipTest.setText(ViewUtil.getString(activity, R.string.skip) + ">");
    }

    @Override
    public void onBackPressed() {
        // While the question overlay is visible, Back only hides it and keeps the activity open.
        if (clChooseLevel.getVisibility() == View.VISIBLE) {
            clChooseLevel.setVisibility(View.GONE);

            return;
        }

        super.onBackPressed();
    }

    @OnClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvNext) {
            // Any shown question still at -1 stops submission with a prompt; a hidden question is
            // not checked. If questions were never loaded, the list is empty, the check passes and
            // an empty id list is sent.
            for (int i = 0; i < questions.size(); i++) {
                if (MapUtil.getInt(questions.get(i), "selectValue") < 0) {
                    showToastRes(R.string.fill_all_personal_study);

                    return;
                }
            }

            List<Integer> params = new ArrayList<>();
            for (int i = 0; i < questions.size(); i++) {
                params.add(MapUtil.getInt(questions.get(i), "selectValue"));
            }
            // placeholder for the hidden second question
            if (ObjectUtil.hasItems(hiddenQuestions)) params.add(1, -1);

            HashMap<String, Object> param = new HashMap<>();
            param.put("optionIdList", params);
            submitAndOpenBuyClass("hiapp/buyCourse/fillLearnCNData.htm", param);
        } else if (id == R.id.tvStartTest) {
            loadQuestions();
        } else if (id == R.id.tvSkipTest) {
            submitAndOpenBuyClass("hiapp/buyCourse/skipFill.htm", new HashMap<>());
        }
    }

    private void loadQuestions() {
        loadData("hiapp/buyCourse/LearnCNData.htm", null, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                onDataLoaded((DataClass) data);
            }

            public void onDataLoaded(DataClass dc) {
                // Both lists are cleared, so starting again rebuilds them from the fresh response.
                questions.clear();
                hiddenQuestions.clear();
                questions.addAll((Collection) MapUtil.getList(dc.object, "data"));
                for (int i = 0; i < questions.size(); i++) {
                    questions.get(i).put("selectValue", -1);
                }
                // the second question stays hidden until the first one is answered YES
                if (questions.size() > 1) {
                    // With a single question nothing is hidden, so the later YES/NO handling finds
                    // no hidden question and nothing at index 1.
                    hiddenQuestions.add(questions.remove(1));
                }

                clChooseLevel.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(createQuestionAdapter(activity, questions));
            }
        });
    }

    public RecyclerAdapter createQuestionAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> datas) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, datas, R.layout.item_person_study) {
            @Override
            public void convert(RecyclerViewHolder holder, int itemType, int position, LinkedTreeMap<String, Object> data) {
                holder.setText(R.id.tvPersonStudyTitle, MapUtil.getString(data, "question"));

                RecyclerView rvPersonStudy = (RecyclerView) holder.getView(R.id.rvPersonStudy);
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
                rvPersonStudy.setLayoutManager(layoutManager);
                rvPersonStudy.setAdapter(createOptionAdapter(activity, position, (List) MapUtil.getList(data, "optionList")));
                // The count check stops a recycled row from stacking another spacing decoration
                // each time it is rebound. The layout manager and option adapter, by contrast, are
                // replaced on every bind.
                if (rvPersonStudy.getItemDecorationCount() == 0) rvPersonStudy.addItemDecoration(new GridSpacingDecoration(
                        0, 0, 0, 0, 15));
            }
        };
    }

    public RecyclerAdapter createOptionAdapter(BaseActivity activity, int questionIndex, List<LinkedTreeMap<String, Object>> datas) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, datas, R.layout.item_choose_green) {
            @Override
            public void convert(RecyclerViewHolder holder, int itemType, int position, LinkedTreeMap<String, Object> data) {
                TextView tvChooseContent = (TextView) holder.getView(R.id.tvChooseContent);
                tvChooseContent.setText(MapUtil.getString(data, "text"));
                boolean selected = MapUtil.getBoolean(data, "selected");
                tvChooseContent.setBackgroundResource(
                        selected ? R.drawable.shape_gradient_green_4c : R.drawable.shape_f9_4c);
                tvChooseContent.setTextColor(ViewUtil.getColor(selected ? R.color.white : R.color.color_3));
                // questionIndex is the question row's position when the row was bound. It stays
                // valid because any change to the question list, which happens only through
                // question 0, rebuilds the outer adapter.
                holder.itemView.setOnClickListener(v -> onOptionSelected(datas, data, questionIndex, v));
            }

            private void onOptionSelected(List<LinkedTreeMap<String, Object>> options,
                                          LinkedTreeMap<String, Object> option, int questionIndex, View view) {
                // Options act as a single choice within one question: every option is cleared
                // before the tapped one is marked.
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).put("selected", false);
                }
                option.put("selected", true);
                questions.get(questionIndex).put("selectValue", MapUtil.getInt(option, "optionId"));

                if (questionIndex == 0) {
                    // YES puts the hidden question back at index 1 if one is hidden. NO moves
                    // index 1 out when nothing is hidden and index 1 exists. Any other text changes nothing.
                    if ("YES".equals(MapUtil.getString(option, "text")) && hiddenQuestions.size() > 0) {
                        questions.add(1, hiddenQuestions.remove(0));
                    } else if ("NO".equals(MapUtil.getString(option, "text")) && hiddenQuestions.size() == 0 && questions.size() > 1) {
                        hiddenQuestions.add(questions.remove(1));
                    }
                    // A new adapter is set instead of a notify, so the rows and their bound
                    // positions match the list after the insert or removal.
                    recyclerView.setAdapter(createQuestionAdapter(PersonStudyActivity.this.activity, questions));

                    return;
                }

                // Only this question's option grid is refreshed, to show the new highlight.
                notifyDataSetChanged();
            }
        };
    }

    private void submitAndOpenBuyClass(String apiCode, HashMap<String, Object> params) {
        submitData(apiCode, params, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                onDataLoaded((DataClass) data);
            }

            public void onDataLoaded(DataClass dc) {
                // This runs for any successful response, so both next and skip lead to the
                // purchase screen.
                ActivityNavigator.navigateTo(IWillBuyClassActivity.class);

                finish();
            }
        });
    }
}
