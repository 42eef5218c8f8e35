/*
 * Lets the user pick one learning need and one teaching language from two server-loaded two-column
 * grids, then checks that pair with the server before moving on to BuyOrderClass2Activity.
 * onCreate starts both list loads, and each load fills only its own grid. Each grid's click
 * handler marks one item selected and writes its id into the shared params map. onClick validates
 * that map, adds the levelId extra when it is positive, and posts it. A non-zero response code
 * forwards the same map and the "from" extra to the next screen.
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

import java.lang.reflect.Type;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.GridSpacingDecoration;
import unnamed.GsonUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

/**
 * 选择类型及语言
 */
public class BuyOrderClass1Activity extends BaseTitleActivity {
    @BindView(R.id.rvStudyNeed)
    RecyclerView rvStudyNeed;
    @BindView(R.id.rvUseWhichLanguage)
    RecyclerView rvUseWhichLanguage;

    /**
     * Request body built up by the two grid click handlers and by onClick. The same map is passed
     * as the "params" extra to BuyOrderClass2Activity, which posts it again, so every key added
     * here reaches that request too.
     */
    private LinkedTreeMap<String, Object> params = new LinkedTreeMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_class_1);
        initData();
    }

    private void initData() {
        setTitleResource(R.string.custom_the_class);
        // Each loader fills only its own RecyclerView, so neither depends on the other finishing
        // first.
        loadStudyNeeds();
        loadTeachLanguages();
    }

    @OnClick
    public void onClick() {
        // An id below 1 counts as not chosen. The need is checked before the language, so only the
        // first missing choice is hinted.
        if (JsonUtils.getInt(params, "learningNeedsId") < 1) {
            showHint(R.string.choose_study_need);
        } else if (JsonUtils.getInt(params, "teachLangId") < 1) {
            showHint(R.string.choose_class_language);
        } else {
            // levelId defaults to 0 when the extra is absent. Only a positive value is sent, so a
            // start with levelId 0 leaves the key out entirely.
            long levelId = getIntent().getLongExtra("levelId", 0);
            if (levelId > 0) {
                params.put("levelId", levelId);
            }
            // BuyOrderClass2Activity calls this same endpoint again with the forwarded map to load
            // the package details.
            requestData("hiapp/buyCourse/matchCoursetimePkg.htm", params, new LoadingObserver(context, true) {
                @Override
                public void onSuccess(Object data) {
                    parseMatchResult(GsonUtil.toJson(((DataClass) data).object));
                }

                public void parseMatchResult(String result) {
                    // Serializes the response object again and parses it as a generic map, so that
                    // its code and message can be read by key.
                    LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) GsonUtil.fromJson(result, (Type) Object.class);
                    // A code of 0 is treated as no match: the server message is shown and
                    // navigation is skipped. Any other code proceeds.
                    if (JsonUtils.getInt(map, "code") == 0) {
                        BuyOrderClass1Activity.this.showMessage(JsonUtils.getString(map, "message"));
                        return;
                    }
                    // The intent carries the params map itself, with learningNeedsId, teachLangId
                    // and any levelId.
                    ActivityNavigator.startActivity(new Intent(context, BuyOrderClass2Activity.class)
                            .putExtra("params", params).putExtra("from", getIntent().getStringExtra("from")));
                }
            });
        }
    }

    private void loadStudyNeeds() {
        requestData("hiapp/buyCourse/learningNeeds.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object data) {
                onStudyNeedsLoaded((DataClass) data);
            }

            public void onStudyNeedsLoaded(DataClass dc) {
                // The response's "data" list becomes the adapter's backing list. Its maps also
                // hold the per-item "selected" flag that the click handler writes.
                List<LinkedTreeMap<String, Object>> data = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(dc.object, "data");
                rvStudyNeed.setLayoutManager(new GridLayoutManager(context, 2));
                rvStudyNeed.setAdapter(createStudyNeedAdapter(context, data));
                rvStudyNeed.addItemDecoration(new GridSpacingDecoration(0.0F, 0.0F, 0.0F, 0.0F, 15.0F));
            }
        });
    }

    private void loadTeachLanguages() {
        requestData("hiapp/buyCourse/teachLang.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object data) {
                onTeachLanguagesLoaded((DataClass) data);
            }

            public void onTeachLanguagesLoaded(DataClass dc) {
                List<LinkedTreeMap<String, Object>> data = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(dc.object, "data");
                rvUseWhichLanguage.setLayoutManager(new GridLayoutManager(context, 2));
                rvUseWhichLanguage.setAdapter(createTeachLanguageAdapter(context, data));
                rvUseWhichLanguage.addItemDecoration(new GridSpacingDecoration(0.0F, 0.0F, 0.0F, 0.0F, 15.0F));
            }
        });
    }

    /**
     * Builds the learning-need grid adapter. Each cell shows learningNeedsName. When its
     * "selected" flag is true it uses the gradient background with white text; otherwise it uses
     * the plain background with color_3 text.
     */
    public RecyclerAdapter createStudyNeedAdapter(BaseActivity activity, final List<LinkedTreeMap<String, Object>> items) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_choose_green) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
                TextView textView = (TextView) holder.getView(R.id.tvChooseContent);
                textView.setText(JsonUtils.getString(item, "learningNeedsName"));
                boolean isSelected = JsonUtils.getBoolean(item, "selected");
                textView.setBackgroundResource(isSelected ? R.drawable.shape_gradient_green_4c : R.drawable.shape_f9_4c);
                textView.setTextColor(ViewUtils.getColor(isSelected ? R.color.white : R.color.color_3));
                holder.itemView.setOnClickListener(view -> this.selectItem(items, item, view));
            }

            // Single choice: clears "selected" on every item, sets it on the tapped one, redraws
            // the whole list, then records that item's learningNeedsId in params. Tapping another
            // item replaces the earlier id.
            private void selectItem(List<LinkedTreeMap<String, Object>> list, LinkedTreeMap<String, Object> selectItem, View view) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).put("selected", false);
                }
                selectItem.put("selected", true);
                notifyDataSetChanged();
                BuyOrderClass1Activity.this.params.put("learningNeedsId", JsonUtils.getInt(selectItem, "learningNeedsId"));
            }
        };
    }

    /**
     * Mirrors createStudyNeedAdapter but shows teachLangName and records teachLangId, so both
     * grids keep the same look and selection rule.
     */
    public RecyclerAdapter createTeachLanguageAdapter(BaseActivity activity, final List<LinkedTreeMap<String, Object>> items) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_choose_green) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
                TextView textView = (TextView) holder.getView(R.id.tvChooseContent);
                textView.setText(JsonUtils.getString(item, "teachLangName"));
                boolean isSelected = JsonUtils.getBoolean(item, "selected");
                textView.setBackgroundResource(isSelected ? R.drawable.shape_gradient_green_4c : R.drawable.shape_f9_4c);
                textView.setTextColor(ViewUtils.getColor(isSelected ? R.color.white : R.color.color_3));
                holder.itemView.setOnClickListener(view -> this.selectItem(items, item, view));
            }

            // Same single-choice rule as the study-need grid. Tapping another language overwrites
            // teachLangId in params.
            private void selectItem(List<LinkedTreeMap<String, Object>> list, LinkedTreeMap<String, Object> selectItem, View view) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).put("selected", false);
                }
                selectItem.put("selected", true);
                notifyDataSetChanged();
                BuyOrderClass1Activity.this.params.put("teachLangId", JsonUtils.getInt(selectItem, "teachLangId"));
            }
        };
    }

    /**
     * levelId reaches the match request only when positive. The from value is passed through
     * unchanged to BuyOrderClass2Activity and on from there.
     */
    public static void start(BaseActivity activity, long levelId, String from) {
        ActivityNavigator.startActivity(new Intent(activity, BuyOrderClass1Activity.class).putExtra("levelId", levelId).putExtra("from", from));
    }
}
