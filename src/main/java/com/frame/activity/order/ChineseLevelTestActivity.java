/*
 * Runs a placement questionnaire in a two-column grid: the learner picks an age and a Chinese
 * level, and once both are chosen the app opens LevelTestActivity with the two ids. Pressing start
 * loads the ages and then the levels in a chain, appending both groups to one shared list that the
 * adapter and the span lookup both read. Each group starts with a header map carrying a "question"
 * key. When opened with from="study", an intro state lets the learner skip the test instead, and
 * back returns from the question list to that intro.
 */
package com.frame.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.StudyTracker;
import unnamed.GridSpacingDecoration;
import unnamed.ItemTypeSupport;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import org.greenrobot.eventbus.EventBus;
import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;

public class ChineseLevelTestActivity extends BaseTitleActivity {
    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvCLTestHint)
    TextView tvCLTestHint;

    /**
     * Holds, in order, the age header, the age options, the level header and the level options;
     * the same list object is handed to the adapter and the span lookup, so a notify after a
     * change reaches both.
     */
    private List<LinkedTreeMap<String, Object>> items = new ArrayList<>();
    private String fromPage;
    /**
     * Both stay 0 until an option in their group is tapped, and the test opens only when both are
     * above 0.
     */
    private long ageId, levelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_level_test);
        initView();
    }

    private void initView() {
        setTitleResource(R.string.cl_test);
        // When the app language is ENGLISH, the title text is set to size 15.
        if ("ENGLISH".equals(AppUiHelper.getLanguage())) {
            titleBar.getTitleText().setTextSize(15);
        }
        fromPage = getIntent().getStringExtra("from");
        // The skip button shows only for the "study" entry; other callers go straight to the start
        // button.
        ViewUtils.setVisible(findViewById(R.id.tvSkipTest), "study".equals(fromPage));
        if ("study".equals(fromPage)) {
            tvCLTestHint.setText(ViewUtils.getString(context, R.string.goto_test_then_start));
            showStartHint();
        }

        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(createAdapter(context, items));
        recyclerView.addItemDecoration(new GridSpacingDecoration(0, 0, 0, 0, 15));
        // This reads the layout manager back from the view, so it must run after setLayoutManager
        // above.
        configureSpanSizes((GridLayoutManager) recyclerView.getLayoutManager(), items);
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.tvSkipTest) {
            // On a successful skip, tab2 is told to refresh and GroupActivity opens on that tab;
            // the tracking call below runs right away, without waiting for the reply.
            submit("hiapp/buyCourse/skipTest.htm", null, new LoadingObserver(context, true) {
                @Override
                public void onSuccess(Object o) {
                    handleResult((DataClass) o);
                }

                public void handleResult(DataClass data) {
                    EventBus.getDefault().post(new Event("event_action_refresh_tab2"));
                    GroupActivity.companion.start(context, "tab2");
                }
            });
            StudyTracker.INSTANCE.onEvent("跳过测试", "测试");
        } else if (id == R.id.tvStartTest) {
            loadAges();
            StudyTracker.INSTANCE.onEvent("开始测试", "测试");
        }
    }

    @Override
    public void onBackPressed() {
        // An open question list is closed first, and the study intro, which hides the back button
        // again, is restored; only a second press leaves the screen.
        if (llContainer.getVisibility() == View.VISIBLE) {
            llContainer.setVisibility(View.GONE);
            if ("study".equals(fromPage)) {
                showStartHint();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The intro of the "study" entry, where the learner takes the test or skips it: the back button
     * is hidden (loadAges shows it again with the question list) and the hint is shown.
     */
    private void showStartHint() {
        titleBar.getLeftBar().setVisibility(View.GONE);
        tvCLTestHint.setVisibility(View.VISIBLE);
    }

    private void loadAges() {
        // The loading state spans both requests: it ends when the levels arrive or when either
        // request fails.
        startLoading();
        request("hiapp/buyCourse/stuAge.htm", null, new LoadingObserver(context, false) {
            @Override
            public void onSuccess(Object o) {
                handleResult((DataClass) o);
            }

            public void handleResult(DataClass data) {
                titleBar.getLeftBar().setVisibility(View.VISIBLE);
                llContainer.setVisibility(View.VISIBLE);
                // Clearing first means pressing start again rebuilds the list instead of appending
                // a second copy.
                items.clear();
                LinkedTreeMap<String, Object> questionItem = new LinkedTreeMap<>();
                questionItem.put("question", ViewUtils.getString(context, R.string.how_old_are_you));
                items.add(questionItem);
                List<LinkedTreeMap<String, Object>> ageList = (List<LinkedTreeMap<String, Object>>) JsonUtils
                        .getList(data.object, "data");
                for (LinkedTreeMap<String, Object> item : ageList) {
                    // The flag tells bindItem to show "ageDesc" for these rows; level rows lack it
                    // and show "levelName".
                    item.put("isAge", true);
                }
                // Sorts ascending by "sequence"; for sequences 3, 1, 2 the order becomes 1, 2, 3,
                // and equal values compare as 0.
                Collections.sort(ageList, (o1, o2) -> JsonUtils.getInt(o1, "sequence") < JsonUtils.getInt(o2, "sequence")
                        ? -1 : JsonUtils.getInt(o1, "sequence") > JsonUtils.getInt(o2, "sequence") ? 1 : 0);
                items.addAll(ageList);
                recyclerView.getAdapter().notifyDataSetChanged();
                // Levels are requested only after the ages are in place, so the level header
                // always lands after the last age option.
                loadLevels();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                stopLoading();
            }
        });
    }

    private void loadLevels() {
        request("hiapp/buyCourse/chineseLevel.htm", null, new LoadingObserver(context, false) {
            @Override
            public void onSuccess(Object o) {
                handleResult((DataClass) o);
            }

            public void handleResult(DataClass data) {
                stopLoading();
                LinkedTreeMap<String, Object> questionItem = new LinkedTreeMap<>();
                questionItem.put("question", ViewUtils.getString(context, R.string.your_cl_level));
                items.add(questionItem);
                List<LinkedTreeMap<String, Object>> levelList = (List<LinkedTreeMap<String, Object>>) JsonUtils
                        .getList(data.object, "data");
                Collections.sort(levelList, (o1, o2) -> JsonUtils.getInt(o1, "sequence") < JsonUtils.getInt(o2, "sequence")
                        ? -1 : JsonUtils.getInt(o1, "sequence") > JsonUtils.getInt(o2, "sequence") ? 1 : 0);
                items.addAll(levelList);
                // Refresh again now that both groups are in the list.
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                stopLoading();
            }
        });
    }

    public RecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> items) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, new ItemTypeSupport<LinkedTreeMap<String, Object>>() {
            @Override
            public int getItemViewType(int position, LinkedTreeMap<String, Object> item) {
                // A row with a non-empty "question" is a header (type 0); any other row is a
                // selectable option (type 1).
                return CollectionUtils.isNotEmpty(JsonUtils.getString(items.get(position), "question")) ? 0 : 1;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getLayoutId(int viewType) {
                return viewType == 0 ? R.layout.item_choose_green_title : R.layout.item_choose_green;
            }
        }) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
                if (viewType == 0) {
                    holder.setText(R.id.tvChooseTitle, JsonUtils.getString(item, "question"));
                } else {
                    TextView tvContent = (TextView) holder.getView(R.id.tvChooseContent);
                    tvContent.setText(JsonUtils
                            .getString(item, JsonUtils.getBoolean(item, "isAge") ? "ageDesc" : "levelName"));
                    boolean selected = JsonUtils.getBoolean(item, "selected");
                    tvContent.setBackgroundResource(selected ? 
                            R.drawable.shape_gradient_green_4c : R.drawable.shape_f9_4c);
                    tvContent.setTextColor(ViewUtils.getColor(selected ? R.color.white : R.color.color_3));
                    // The listener captures the position as it was at bind time.
                    holder.itemView.setOnClickListener(v -> selectItem(position, items, item, v));
                }
            }

            // Age options sit before the level header, and level options follow it.
            private void selectItem(int position, List list, LinkedTreeMap item, View v) {
                // Index 0 is the age header, so the scan starts at 1 and stops at the level
                // header, or at the end of the list if no levels are loaded yet. For [Q, a1, a2,
                // a3, Q, l1, l2], split is 4.
                int split = 1;
                while (split < list.size() && !CollectionUtils.isNotEmpty(
                        JsonUtils.getString((LinkedTreeMap<String, Object>) list.get(split), "question"))) {
                    split++;
                }
                // With split 4, tapping position 2 updates indexes 0 to 3, and tapping position 5
                // updates 5 and 6; the other group keeps its selection.
                int selectedType = position < split ? 0 : 1;
                int start = selectedType == 0 ? 0 : split + 1;
                int end = selectedType == 0 ? split : list.size();
                for (int i = start; i < end; i++) {
                    LinkedTreeMap<String, Object> listItem = (LinkedTreeMap<String, Object>) list.get(i);
                    // Exactly one row in the tapped range is marked selected; every other row in
                    // that range, including the age header at index 0, gets false.
                    listItem.put("selected", i == position);
                    if (i == position) {
                        if (selectedType == 0) {
                            ageId = JsonUtils.getLong(item, "ageId");
                        } else {
                            levelId = JsonUtils.getLong(item, "levelId");
                        }
                    }
                }
                notifyDataSetChanged();

                // Once both ids are set, any later tap also starts the test; the launch is posted
                // 200 ms later through the tapped view.
                if (ageId > 0 && levelId > 0) {
                    v.postDelayed(() -> startLevelTest(), 200);
                }
            }

            private void startLevelTest() {
                // The entry source and the caller's hasAlreadyBuy flag (false if absent) are
                // passed on to the test screen.
                ActivityNavigator.startActivity(new Intent(context, LevelTestActivity.class)
                        .putExtra("ageId", ageId)
                        .putExtra("levelId", levelId)
                        .putExtra("from", fromPage)
                        .putExtra("hasAlreadyBuy", getIntent().getBooleanExtra("hasAlreadyBuy", false)));
            }
        };
    }

    private void configureSpanSizes(GridLayoutManager layoutManager, List<LinkedTreeMap<String, Object>> items) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers fill both columns and options take one, so the options of each group sit
                // two to a row under their header.
                return CollectionUtils.isNotEmpty(JsonUtils.getString(items.get(position), "question")) ? 2 : 1;
            }
        });
    }
}
