/*
 * Shows one group of pronunciation entries as a grid whose layout depends on the "type" extra.
 * "vowel" gets a three-column image grid with a tap-to-dismiss guide overlay, and any other type
 * gets a four-column text grid. initViews builds the adapter over the shared items list, then
 * starts two requests: one fills the grid from a JSON file named after the type, the other uses
 * the "id" extra to decide which test and example buttons appear. Tapping a cell marks it and its
 * neighbours through AppUiHelper and opens ToneVideoActivity with the cell's map.
 */
package com.frame.activity.pronounce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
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
import unnamed.ViewUtils;

public class BasicPronunciationActivity extends BaseTitleActivity {
    @BindView(R.id.btnRetract)
    ImageView btnRetract;
    @BindView(R.id.layoutNotice)
    LinearLayout layoutNotice;
    @BindView(R.id.btnExample)
    TextView btnExample;
    @BindView(R.id.btnTest)
    TextView btnTest;
    @BindView(R.id.rvView)
    RecyclerView rvView;
    @BindView(R.id.llClick2Learn)
    LinearLayout llClick2Learn;
    @BindView(R.id.ivClickGuide)
    ImageView ivClickGuide;
    private RecyclerAdapter adapter;
    /**
     * Shared by reference with whichever adapter initViews creates, so marking helpers and
     * clearMarks work on the same maps the grid draws.
     */
    private List<LinkedTreeMap<String, Object>> items = new ArrayList<>();

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Only "event_action_pronounce" matters here, the action DemonstrationVideoActivity posts from
     * onDestroy; it hands items and the adapter to AppUiHelper.clearMarks, and every event still
     * reaches the base handler afterwards.
     */
    @Override
    public void onCommonEventBus(Event event) {
        if ("event_action_pronounce".equals(event.getAction())) {
            AppUiHelper.clearMarks(items, adapter);
        }
        super.onCommonEventBus(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_pronunciation);
        initViews();
    }

    private void initViews() {
        String title = getIntent().getStringExtra("title");
        // An empty title extra hides the title bar instead of leaving a blank title.
        if (CollectionUtils.isEmpty(title)) {
            hideTitleBar();
        } else {
            setTitleText(title);
        }
        String type = getIntent().getStringExtra("type");
        // Only "vowel" uses the three-column item_simple_voice layout and shows the click guide;
        // every other value, including a missing extra, takes the four-column layout.
        if ("vowel".equals(type)) {//单母音
            rvView.setLayoutManager(new GridLayoutManager(mActivity, 3));
            // The adapter field is assigned here, before loadPronounceData runs, because that
            // request's callback writes its results through this field.
            rvView.setAdapter(adapter = createVowelAdapter(mActivity, items));
            llClick2Learn.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageRes(mActivity, ivClickGuide, R.drawable.click);
        } else {
            rvView.setLayoutManager(new GridLayoutManager(mActivity, 4));
            rvView.setAdapter(adapter = createBasicAdapter(mActivity, items));
        }
        rvView.addItemDecoration(new GridSpacingDecoration(0.5f));
        loadPronounceData();
        loadTestAndExampleState();
        AppUiHelper.bindTouchForExample(mActivity, "PRONUNCIATION_BASIS");
    }

    /**
     * Bound to the llClick2Learn overlay by the binding class; a click on it only hides the guide,
     * and nothing in this screen shows it again.
     */
    @OnClick
    public void onViewClicked(View view) {
        llClick2Learn.setVisibility(View.GONE);
    }

    /**
     * Each cell shows the item's image and name, turns the name dark blue once the item's
     * "clicked" flag is true, and on tap passes a column count of 3 to the neighbour marking
     * before opening ToneVideoActivity.
     */
    public RecyclerAdapter createVowelAdapter(Activity activity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list, R.layout.item_simple_voice) {
            @Override
            public void convert(RecyclerViewHolder helper, int row, int pos, LinkedTreeMap<String, Object> item) {
                ImageLoaderUtil.loadImage(activity, JsonUtils.getString(item, "imageUrl"), (ImageView) helper.getView(R.id.ivFinals));
                helper.setText(R.id.tvName, JsonUtils.getString(item, "name"));
                helper.setTextColor(R.id.tvName, ViewUtils.getColor(JsonUtils.getBoolean(item, "clicked") ? R.color.dark_blue : R.color.color_3));
                // Alternates per cell, not per row, so three columns give a checkerboard:
                // positions 0, 1, 2 are white, tinted, white and the next row's 3, 4, 5 are
                // tinted, white, tinted.
                if (pos % 2 == 0) {
                    helper.itemView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                } else {
                    helper.itemView.setBackgroundColor(activity.getResources().getColor(R.color.color_f7fbfd));
                }
                AppUiHelper.bindItemState(helper, item);
                helper.itemView.setOnClickListener(v -> onItemClick(list, pos, item, v));
            }

            // Marking receives the whole list, the tapped position and this adapter before the
            // next screen starts; the item itself travels as a Serializable under "map".
            private void onItemClick(List list, int row, LinkedTreeMap<String, Object> item, View view) {
                AppUiHelper.markSelectedNeighbors(list, row, 3, this);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", item);
                ActivityNavigator.start(new Intent(BasicPronunciationActivity.this.mActivity, ToneVideoActivity.class).putExtras(bundle));
            }
        };
    }


    /**
     * Four-column variant without images; it keeps the clicked colouring, marks neighbours with a
     * column count of 4, and ignores taps on nameless items.
     */
    public RecyclerAdapter createBasicAdapter(Activity activity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list, R.layout.item_basic_pronunciation) {
            @Override
            public void convert(RecyclerViewHolder helper, int row, int pos, LinkedTreeMap<String, Object> item) {
                helper.setText(R.id.tvName, JsonUtils.getString(item, "name"));
                helper.setTextColor(R.id.tvName, ViewUtils.getColor(JsonUtils.getBoolean(item, "clicked") ? R.color.dark_blue : R.color.color_3));
                // pos / 4 is the row index, so whole rows are striped: positions 0-3 white, 4-7
                // tinted, 8-11 white again.
                if ((pos / 4) % 2 == 0) {
                    helper.itemView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                } else {
                    helper.itemView.setBackgroundColor(activity.getResources().getColor(R.color.color_f7fbfd));
                }
                AppUiHelper.bindItemState(helper, item);
                helper.itemView.setOnClickListener(v -> onItemClick(item, list, pos, v));
            }

            private void onItemClick(LinkedTreeMap<String, Object> item, List list, int row, View view) {
                if (CollectionUtils.isEmpty(JsonUtils.getString(item, "name"))) return;
                AppUiHelper.markSelectedNeighbors(list, row, 4, this);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", item);
                ActivityNavigator.start(new Intent(BasicPronunciationActivity.this.mActivity, ToneVideoActivity.class).putExtras(bundle));
            }
        };
    }


    /**
     * The path is built from the type extra, so "vowel" requests hiapp/pronounce/h5/131/vowel.json
     * and a missing extra puts "null" into the path.
     */
    private void loadPronounceData() {
        String type = getIntent().getStringExtra("type");
        request("hiapp/pronounce/h5/131/" + type + ".json", null, new LoadingObserver(mActivity, true) {
            @Override
            public void onSuccess(Object arg0) {
                onDataLoaded((DataClass) arg0);
            }

            public void onDataLoaded(DataClass dc) {
                BasicPronunciationActivity.this.adapter.clear();
                BasicPronunciationActivity.this.adapter.setItems((List) JsonUtils.getList(dc.object, "data"));
            }
        });
    }

    /**
     * 根据基本发音板块ID查询该板块是否有例题和测试
     */
    private void loadTestAndExampleState() {
        // The id is the one PronounceActivity parses from the item url; without the extra, 0 is
        // sent.
        Map<String, Object> params = new HashMap<>();
        params.put("teachingMaterialTypeId", getIntent().getLongExtra("id", 0L));
        request("/hiapp/pronounce/checkTestAndExample.htm", params, new LoadingObserver(mActivity, true) {
            @Override
            public void onSuccess(Object arg0) {
                onDataLoaded((DataClass) arg0);
            }

            public void onDataLoaded(DataClass dc) {
                LinkedTreeMap dataMap = (LinkedTreeMap) JsonUtils.getMap(dc.object, "data");
                // btnRetract is hidden only when neither flag is exactly "YES", and btnTest and
                // btnExample are then left untouched. Otherwise each button follows its own flag:
                // for example, haveTest "YES" and haveExample "NO" show btnRetract and btnTest but
                // hide btnExample.
                if (!"YES".equals(JsonUtils.getString(dataMap, "haveTest")) && !"YES".equals(JsonUtils.getString(dataMap, "haveExample"))) {
                    btnRetract.setVisibility(View.GONE);
                } else {
                    btnRetract.setVisibility(View.VISIBLE);
                    btnTest.setVisibility("YES".equals(JsonUtils.getString(dataMap, "haveTest")) ? View.VISIBLE : View.GONE);
                    btnExample.setVisibility("YES".equals(JsonUtils.getString(dataMap, "haveExample")) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
