/*
 * Shows one paged list picked by the "type" extra: saved words, grammar, textbooks, videos or
 * records. initView chooses a row adapter for that type and wires the refresh layout. onResume
 * loads page 1 while the list is empty, and pull-to-refresh or load-more also go through loadPage,
 * which queries the recording or collection endpoint and fills the shared dataList that the
 * adapter binds from. A row's delete action opens a confirm dialog, sends a delete request, then
 * reloads from page 1. A single player view serves every voice button; it is paused in onPause and
 * released in onDestroy.
 */
package com.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.NameValue;
import com.frame.httputils.ImageLoaderUtil;
import com.frame.view.SwipeItemLayout;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingObserver;
import unnamed.ViewUtil;
import unnamed.MapUtil;
import unnamed.PlayerHelper;
import unnamed.MessageDialog;
import unnamed.RefreshLayout;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.TagAdapter;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ActivityNavigator;
import unnamed.ObjectUtil;

/**
 * 通用的word、语法、课本、视频列表
 */
public class CommonListActivity extends BaseTitleActivity {

    /**
     * Single player shared by the voice buttons of all rows and nested sentences; it is obtained
     * once in initView and released in onDestroy.
     */
    private SuperPlayerView playerView;

    /**
     * Read from the "type" extra. The lower-case "record" switches to the recording endpoint and
     * adapter, while the other values are sent as collectionType and pick a collection adapter.
     */
    private String listType;//分类类型

    /**
     * 1-based page last requested. Refresh and every successful delete set it back to 1, and
     * load-more increments it before asking.
     */
    private int currentPage = 1;

    @BindView(com.frame.R.id.rvCommonList)
    RecyclerView mRecyclerView;

    @BindView(com.frame.R.id.srlCommonList)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * This container and tvEmptyView are shown or hidden by loadPage according to the accumulated
     * list, not the latest page.
     */
    @BindView(com.bornsoft.haichinese.R.id.llEmptyViewContainer)
    LinearLayout llCommonNoData;
    @BindView(com.bornsoft.haichinese.R.id.tvEmptyView)
    TextView tvEmptyView;

    /**
     * Set once in initView by createAdapter; loadPage and onRecordPaid call notifyDataSetChanged
     * on it after changing row data.
     */
    private RecyclerAdapter adapter;
    /**
     * Rows for whichever adapter was chosen. Each adapter is built with this list, and loadPage
     * clears and appends it in place rather than replacing it.
     */
    private List<LinkedTreeMap<String, Object>> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.frame.R.layout.activity_common_list);

        initView();
    }

    protected void initView() {
        // A missing type leaves listType null, which queries the collection endpoint with no
        // collectionType filter and yields a null adapter.
        String title = getIntent().getStringExtra("title");
        listType = getIntent().getStringExtra("type");
        setTitleText(title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Routes touch events to rows built on SwipeItemLayout so they can be swiped.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        // The adapter is fixed for the activity's lifetime by listType; a missing or unrecognised
        // type gives null.
        mRecyclerView.setAdapter(adapter = createAdapter(listType));
        // Passes the current playerView, null on this first call, so the helper can create or
        // reuse it; the title bar's left image is handed over with it.
        playerView = PlayerHelper.ensurePlayerView(context, titleBar.getLeftImg(), playerView);
        initRefreshLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing is shown, so coming back from a detail screen keeps the current
        // rows and page. This first load shows the loading indicator.
        if (ObjectUtil.isEmpty(dataList)) {
            loadPage(currentPage = 1, true);
        }
    }

    /**
     * Pull-down restarts at page 1 and pull-up asks for the next page; both call loadPage with
     * showLoading false.
     */
    private void initRefreshLayout() {
        //配置上拉加载
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        //刷新监听事件
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this::reloadFirstPage);
        //加载监听事件
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::loadNextPage);
    }

    private void reloadFirstPage(RefreshLayout refresh) {
        // Resets currentPage before the request, so a later load-more continues with page 2.
        loadPage(currentPage = 1, false);
    }

    private void loadNextPage(RefreshLayout refresh) {
        // Pre-increments, so when page 1 is showing, the request asks for page 2.
        loadPage(++currentPage, false);
    }

    /**
     * The observer captures page, so each reply is judged by the page it asked for, not by
     * currentPage when the reply arrives.
     */
    private void loadPage(int page, boolean showLoading) {
        String urlStr;
        Map<String, Object> params = new HashMap<>();
        // Records use their own endpoint and send no collectionType. Every other type queries
        // collections, filtered by listType only when it is non-empty.
        if ("record".equals(listType)) {
            urlStr = "hiapp/recording/list.htm";
        } else {
            urlStr = "hiapp/collect/pageQuery.htm";
            if (ObjectUtil.isNotEmpty(listType))
                params.put("collectionType", listType);
        }
        params.put("pageNumber", page);
        params.put("pageSize", 10);
        // showLoading is true only for the onResume first load and the reloads after a delete;
        // refresh and load-more pass false.
        requestData(urlStr, params, new LoadingObserver(context, showLoading, smartRefreshLayout) {

            @Override
            public void onSuccess(Object result) {
                onDataLoaded((DataClass) result);
            }

            // The reply's rows sit under object.data.dataList, and the total page count under
            // object.data.pageCount.
            public void onDataLoaded(DataClass dataClass) {
                LinkedTreeMap<String, Object> data =
                        (LinkedTreeMap<String, Object>) MapUtil.getMap(dataClass.object, "data");
                // Load-more stays on only while pages remain. With pageCount 3, pages 1 and 2
                // leave it enabled and the reply for page 3 turns it off.
                CommonListActivity.this.smartRefreshLayout.setEnableLoadMore(page < MapUtil.getInt(data, "pageCount"));

                // A page-1 reply replaces the list instead of appending to it, which is how
                // refreshes and post-delete reloads drop old rows.
                if (1 == page) {
                    dataList.clear();
                }

                // This local shadows the field, so the field is reached through
                // CommonListActivity.this.
                List<LinkedTreeMap<String, Object>> dataList =
                        (List<LinkedTreeMap<String, Object>>) MapUtil.getList(data, "dataList");
                CommonListActivity.this.dataList.addAll(dataList);
                // Tests the whole accumulated list, so an empty later page keeps the earlier rows
                // on screen.
                if (ObjectUtil.isEmpty(CommonListActivity.this.dataList)) {
                    llCommonNoData.setVisibility(View.VISIBLE);
                    // The adapter is still notified when the list is empty so rows cleared by a
                    // page-1 reload disappear. listType then picks the empty message, and a type
                    // outside these five leaves the text unchanged.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if ("WORDS".equals(listType)) {
                        tvEmptyView.setText(R.string.nodata_word_collect);
                    } else if ("GRAMMAR".equals(listType)) {
                        tvEmptyView.setText(R.string.nodata_grammar_collect);
                    } else if ("COURSE".equals(listType)) {
                        tvEmptyView.setText(R.string.nodata_course_collect);
                    } else if ("VIDEO".equals(listType)) {
                        tvEmptyView.setText(R.string.nodata_video_collect);
                    } else if ("record".equals(listType)) {
                        tvEmptyView.setText(R.string.nodata_record_collect);
                    }
                } else {
                    llCommonNoData.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Matching is case-sensitive: four upper-case collection types and the lower-case "record".
     * Any other value, including null, returns null.
     */
    private RecyclerAdapter createAdapter(String listType) {
        if ("WORDS".equals(listType)) {
            return createWordsAdapter();
        } else if ("GRAMMAR".equals(listType)) {
            return createGrammarAdapter();
        } else if ("COURSE".equals(listType)) {
            return createCourseAdapter();
        } else if ("VIDEO".equals(listType)) {
            return createVideoAdapter();
        } else if ("record".equals(listType)) {
            return createRecordAdapter();
        } else {
            return null;
        }
    }

    /**
     * Word rows show a tag flow built from the pinYin and word fields, the content line and an
     * optional voice button. Delete removes the collection entry with type "words".
     */
    private RecyclerAdapter createWordsAdapter() {
        return new RecyclerAdapter<
                LinkedTreeMap<String, Object>>(
                context, dataList, com.frame.R.layout.item_words) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int position,
                             int viewType, LinkedTreeMap<String, Object> data) {
                LinkedTreeMap<String, Object> wordInfo =
                        (LinkedTreeMap<String, Object>) MapUtil.getMap(data, "chineseWordInfo");
                // Each tag puts the pair's value in tvWordsSpell and its name in
                // tvChineseCharacter.
                List<NameValue> flowLayoutItems =
                        PlayerHelper.parseNameValuePairs(
                                wordInfo, "pinYin", "word");
                ((TagFlowLayout) holder.getView(com.frame.R.id.tflWords))
                        .setAdapter(new TagAdapter<NameValue>(flowLayoutItems) {

                            @Override
                            public View getView(FlowLayout parent,
                                                      int position, NameValue data) {
                                // Inflated against parent with attachToRoot false, so layout
                                // params come from the flow layout, which adds the view itself.
                                LinearLayout layout = (LinearLayout) LayoutInflater.from(CommonListActivity.this.context).inflate(com.frame.R.layout.flow_item, parent, false);
                                TextView tvFlowLayoutItem = layout.findViewById(com.frame.R.id.tvWordsSpell);
                                tvFlowLayoutItem.setText(data.value);
                                TextView tvFlowLayoutItemLabel = layout.findViewById(com.frame.R.id.tvChineseCharacter);
                                tvFlowLayoutItemLabel.setText(data.name);
                                return layout;
                            }
                        });

                holder.setText(com.frame.R.id.tvOtherSentence, MapUtil.getString(wordInfo, "content"));

                // Rows are recycled. When there is no voice file, the click listener is cleared so
                // a reused row does not keep the one set for an earlier item.
                if (ObjectUtil.isNotEmpty(MapUtil.getString(wordInfo, "voiceFileId"))) {
                    String filePath = MapUtil.getString(wordInfo, "voiceFileId");
                    PlayerHelper.setupVoicePlay(CommonListActivity.this.context, holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet), playerView, null, "", filePath, false, null);
                } else {
                    holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet).setOnClickListener(null);
                }

                // The lambda captures this row's data, so delete acts on the item bound here even
                // after the holder is reused.
                holder.setOnClickListener(com.frame.R.id.tvDeleteItem, view -> onDeleteClick(data, view));
            }

            private void onDeleteClick(LinkedTreeMap<String, Object> data, View widget) {
                confirmDeleteCollection(MapUtil.getLong(data, "dataId"), "words");
            }
        };
    }

    /**
     * Grammar rows bind like word rows, but with larger tag text and a nested list of example
     * sentences inside llGrammarSentence.
     */
    private RecyclerAdapter createGrammarAdapter() {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(
                context, dataList, com.frame.R.layout.item_grammar) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int position,
                             int viewType, LinkedTreeMap<String, Object> data) {
                TagFlowLayout tflChineseCharacterLayout = holder.getView(com.frame.R.id.tflWords);
                LinkedTreeMap<String, Object> wordInfo =
                        (LinkedTreeMap<String, Object>) MapUtil.getMap(data, "chineseWordInfo");
                List<NameValue> flowLayoutItems =
                        PlayerHelper.parseNameValuePairs(
                                wordInfo, "pinYin", "word");
                tflChineseCharacterLayout
                        .setAdapter(new TagAdapter<NameValue>(flowLayoutItems) {
                            @Override
                            public View getView(FlowLayout parent, int position, NameValue data) {
                                LinearLayout layout = (LinearLayout) LayoutInflater.from(CommonListActivity.this.context).inflate(
                                        R.layout.flow_item, parent, false);
                                TextView tvFlowLayoutItem = layout.findViewById(R.id.tvWordsSpell);
                                // setTextSize(float) uses sp, so the value text shows at 16sp and
                                // the name text at 26sp.
                                tvFlowLayoutItem.setTextSize(16);
                                tvFlowLayoutItem.setText(data.value);
                                TextView tvFlowLayoutItemLabel = layout.findViewById(R.id.tvChineseCharacter);
                                tvFlowLayoutItemLabel.setTextSize(26);
                                tvFlowLayoutItemLabel.setText(data.name);
                                return layout;
                            }
                        });

                if (ObjectUtil.isNotEmpty(MapUtil.getString(wordInfo, "voiceFileId"))) {
                    String filePath = MapUtil.getString(wordInfo, "voiceFileId");
                    PlayerHelper.setupVoicePlay(CommonListActivity.this.context, holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet), playerView, null, "", filePath, false, null);
                } else {
                    holder.getView(com.bornsoft.haichinese.R.id.ivPlayTrumpet).setOnClickListener(null);
                }

                holder.setText(com.frame.R.id.tvOtherSentence, MapUtil.getString(wordInfo, "content"));

                List<LinkedTreeMap<String, Object>> chineseSentenceInfos =
                        (List<LinkedTreeMap<String, Object>>) MapUtil.getList(wordInfo, "chineseSentenceInfos");
                // The container is emptied before views are added, because a recycled row may
                // still hold sentence views from another item. A missing or empty list hides it
                // instead.
                if (ObjectUtil.isNotEmpty(chineseSentenceInfos)) {
                    LinearLayout llGrammarSentence = holder.getView(com.frame.R.id.llGrammarSentence);
                    llGrammarSentence.removeAllViews();
                    llGrammarSentence.setVisibility(View.VISIBLE);
                    for (int i = 0; i < chineseSentenceInfos.size(); i++) {
                        llGrammarSentence.addView(
                                createSentenceView(chineseSentenceInfos.get(i)));
                    }
                } else {
                    holder.setVisibility(com.frame.R.id.llGrammarSentence, View.GONE);
                }

                holder.setOnClickListener(com.frame.R.id.tvDeleteItem, view -> onDeleteClick(data, view));
            }

            private void onDeleteClick(LinkedTreeMap<String, Object> data, View widget) {
                confirmDeleteCollection(MapUtil.getLong(data, "dataId"), "grammar");
            }
        };
    }

    /**
     * Builds one example-sentence view from sentencePinYin, chineseSentence, translateContent and
     * voiceFileId. It is inflated again each time its grammar row is bound.
     */
    private View createSentenceView(LinkedTreeMap<String, Object> data) {
        // Inflated with a null parent, so layout params declared on the root of item_grammar_in
        // are not applied when llGrammarSentence adds it.
        View view = LayoutInflater.from(context).inflate(com.frame.R.layout.item_grammar_in, null, false);
        TagFlowLayout tflChineseCharacterLayout = view
                .findViewById(com.frame.R.id.tflWords);
        List<NameValue> flowLayoutItems = PlayerHelper
                .parseNameValuePairs(data, "sentencePinYin", "chineseSentence");
        tflChineseCharacterLayout
                .setAdapter(new TagAdapter<NameValue>(flowLayoutItems) {
                    @Override
                    public View getView(FlowLayout parent,
                                              int position, NameValue data) {
                        LinearLayout layout = (LinearLayout) LayoutInflater
                                .from(context).inflate(com.frame.R.layout.flow_item, parent, false);
                        TextView tvFlowLayoutItem = layout
                                .findViewById(com.frame.R.id.tvWordsSpell);
                        tvFlowLayoutItem.setText(data.value);
                        TextView tvFlowLayoutItemLabel = layout
                                .findViewById(com.frame.R.id.tvChineseCharacter);
                        tvFlowLayoutItemLabel.setText(data.name);
                        return layout;
                    }

                });

        TextView tvOtherSentence = view.findViewById(com.frame.R.id.tvOtherSentence);
        tvOtherSentence.setText(MapUtil.getString(data, "translateContent"));

        // No branch clears the listener here because the view was just inflated and has none yet.
        if (ObjectUtil.isNotEmpty(MapUtil.getString(data, "voiceFileId"))) {
            String filePath = MapUtil.getString(data, "voiceFileId");
            PlayerHelper.setupVoicePlay(context, view.findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                    playerView, null, "", filePath, false, null);
        }

        return view;
    }

    /**
     * Textbook rows read teachingMaterialInfo for the icon, name, hot flag, learner count and
     * price. Tapping opens TextbookDetailActivity with the dataId.
     */
    private RecyclerAdapter createCourseAdapter() {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(
                context, dataList, com.frame.R.layout.item_course) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int position,
                             int viewType, LinkedTreeMap<String, Object> data) {
                LinkedTreeMap<String, Object> courseInfo =
                        (LinkedTreeMap<String, Object>) MapUtil.getMap(data, "teachingMaterialInfo");

                // Sets the icon height from toScaledDp(0.5625f, 120); 0.5625 equals 9/16.
                PlayerHelper.setViewHeight(holder.getView(com.frame.R.id.ivItemIcon), PlayerHelper.toScaledDp(0.5625f, 120));
                ImageLoaderUtil.loadRoundCorner(CommonListActivity.this.context,
                        MapUtil.getString(courseInfo, "teachingMaterialIcon"),
                        holder.getView(com.frame.R.id.ivItemIcon), 8);

                holder.setText(com.frame.R.id.tvItemTitle, MapUtil.getString(courseInfo, "teachingMaterialName"));

                PlayerHelper.setHotTag(holder.getView(com.frame.R.id.tvItemLearnPeople), MapUtil.getString(courseInfo, "isHot"));
                // 已学：
                holder.setText(com.frame.R.id.tvItemLearnPeople, "" + MapUtil.getInt(courseInfo, "learnersNum"));
                // The marker reads the row's top-level video field, not courseInfo. "YES" picks
                // flag_video, and anything else, including a missing value, picks flag_book.
                ViewUtil.setTextDrawable(holder.getView(com.frame.R.id.tvItemLearnPeople),
                        "YES".equals(MapUtil.getString(data, "video")) ?
                                com.frame.R.drawable.flag_video : com.frame.R.drawable.flag_book, 11, 11, 3);
                PlayerHelper.setPriceTag(CommonListActivity.this.context, MapUtil.getInt(courseInfo, "sellPrice"), holder);

                holder.setOnClickListener(com.frame.R.id.tvDeleteItem, view -> onDeleteClick(data, view));
                // Row taps go to llMain and deletes to tvDeleteItem; each lambda captures this
                // row's data.
                holder.setOnClickListener(com.frame.R.id.llMain, view -> onItemClick(data, view));
            }

            private void onDeleteClick(LinkedTreeMap<String, Object> data, View widget) {
                confirmDeleteCollection(MapUtil.getLong(data, "dataId"), "course");
            }

            private void onItemClick(LinkedTreeMap<String, Object> data, View widget) {
                // dataId goes out as a string extra here, while the delete path reads the same key
                // as a long.
                Intent intent = new Intent(CommonListActivity.this.context, TextbookDetailActivity.class)
                        .putExtra("id", MapUtil.getString(data, "dataId"));
                ActivityNavigator.start(intent);
            }
        };
    }

    /**
     * Video rows follow the course layout but take the image from videoImg, always show the video
     * marker, set no price and open VideoDetailActivity.
     */
    private RecyclerAdapter createVideoAdapter() {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(
                context, dataList, com.frame.R.layout.item_video) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int position,
                             int viewType, LinkedTreeMap<String, Object> data) {
                LinkedTreeMap<String, Object> videoInfo =
                        (LinkedTreeMap<String, Object>) MapUtil.getMap(data, "teachingMaterialInfo");

                PlayerHelper.setViewHeight(holder.getView(com.frame.R.id.ivItemIcon),
                        PlayerHelper.toScaledDp(0.5625f, 120));
                ImageLoaderUtil.loadRoundCorner(CommonListActivity.this.context,
                        MapUtil.getString(videoInfo, "videoImg"),
                        holder.getView(com.frame.R.id.ivItemIcon), 8);

                holder.setText(com.frame.R.id.tvItemTitle, MapUtil.getString(videoInfo, "teachingMaterialName"));

                PlayerHelper.setHotTag(holder.getView(com.frame.R.id.tvItemLearnPeople),
                        MapUtil.getString(videoInfo, "isHot"));
                // 已学：
                holder.setText(com.frame.R.id.tvItemLearnPeople,
                        "" + MapUtil.getInt(videoInfo, "learnersNum"));
                // The marker is fixed to flag_video here, unlike course rows, which choose it from
                // the row's video field.
                ViewUtil.setTextDrawable(holder.getView(com.frame.R.id.tvItemLearnPeople), com.frame.R.drawable.flag_video, 11, 11, 3);

                holder.setOnClickListener(com.frame.R.id.tvDeleteItem, view -> onDeleteClick(data, view));
                holder.setOnClickListener(com.frame.R.id.llMain, view -> onItemClick(data, view));
            }

            private void onDeleteClick(LinkedTreeMap<String, Object> data, View widget) {
                confirmDeleteCollection(
                        MapUtil.getLong(data, "dataId"), "video");
            }

            private void onItemClick(LinkedTreeMap<String, Object> data, View widget) {
                Intent intent = new Intent(CommonListActivity.this.context, VideoDetailActivity.class)
                        .putExtra("id", MapUtil.getString(data, "dataId"));
                ActivityNavigator.start(intent);
            }
        };
    }

    /**
     * Record rows read fields straight from the row map, not from a nested info map, and reuse the
     * video row layout. Both delete and open are keyed on teachingMaterialId.
     */
    private RecyclerAdapter createRecordAdapter() {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(
                context, dataList, com.frame.R.layout.item_video) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int position,
                             int viewType, LinkedTreeMap<String, Object> data) {
                PlayerHelper.setViewHeight(holder.getView(com.frame.R.id.ivItemIcon),
                        PlayerHelper.toScaledDp(0.5625f, 120));
                ImageLoaderUtil.loadRoundCorner(CommonListActivity.this.context,
                        MapUtil.getString(data, "ico"),
                        holder.getView(com.frame.R.id.ivItemIcon), 8);

                holder.setText(com.frame.R.id.tvItemTitle, MapUtil.getString(data, "title"));

                PlayerHelper.setHotTag(holder.getView(com.frame.R.id.tvItemLearnPeople),
                        MapUtil.getString(data, "isHot"));
                // updateTime is read as a long and shown with the pattern yyyy-MM-dd HH:mm in the
                // tvItemLearnPeople slot.
                holder.setText(com.frame.R.id.tvItemLearnPeople,
                        ViewUtil.formatDate("yyyy-MM-dd HH:mm",
                                MapUtil.getLong(data, "updateTime")));
                // Visibility is set on every bind, so a recycled row never keeps the badge from an
                // earlier expired item.
                holder.setVisibility(com.frame.R.id.tvItemExpire,
                        "YES".equals(MapUtil.getString(data, "expire")) ? View.VISIBLE : View.GONE);

                holder.setOnClickListener(com.frame.R.id.tvDeleteItem, view -> onDeleteClick(data, view));
                holder.setOnClickListener(com.frame.R.id.llMain, view -> onItemClick(data, view));
            }

            private void onDeleteClick(LinkedTreeMap<String, Object> data, View widget) {
                // Records are removed by teachingMaterialId through the recording endpoint, not by
                // dataId through the collection endpoint.
                confirmDeleteRecord(MapUtil.getLong(data, "teachingMaterialId"));
            }

            // Only the exact value "YES" counts as expired; any other value, including a missing
            // one, opens the detail screen directly.
            private void onItemClick(LinkedTreeMap<String, Object> data, View widget) {
                // 已过期
                if ("YES".equals(MapUtil.getString(data, "expire"))) {
                    checkRecordExpiry(CommonListActivity.this.context, widget, data);
                } else {
                    // 未过期，直接进入详情
                    Intent intent = new Intent(CommonListActivity.this.context, RecordDetailActivity.class)
                            .putExtra("teachingMaterialId",
                                    MapUtil.getLong(data, "teachingMaterialId"));
                    ActivityNavigator.start(intent);
                }
            }

        };
    }

    /**
     * Shows the dialog for this material, and its callback continues to payForRecord with the same
     * row map.
     */
    private void checkRecordExpiry(Activity activity, View widget, LinkedTreeMap<String, Object> data) {
        PlayerHelper.showCheckWaterDialog(activity, MapUtil.getLong(data, "teachingMaterialId"),
                v -> payForRecord(activity, data, v));
    }

    /**
     * The unlock callback passes the same row map on to onRecordPaid.
     */
    private void payForRecord(Activity activity, LinkedTreeMap data, Object result) {
        PlayerHelper.unlockMaterial(activity, MapUtil.getLong(data, "teachingMaterialId"), ret -> onRecordPaid(data, ret));
    }

    private void onRecordPaid(LinkedTreeMap data, Object ret) {
        // Changes the shared row map in place, so the rebind hides tvItemExpire and the next tap
        // skips the dialog without a server reload.
        data.put("expire", "NO");
        adapter.notifyDataSetChanged();

        Intent intent = new Intent(context, RecordDetailActivity.class).putExtra("teachingMaterialId", MapUtil.getLong(data, "teachingMaterialId"));
        ActivityNavigator.start(intent);
    }

    /**
     * The confirm button alone acts; cancel is given a null listener.
     */
    private void confirmDeleteCollection(Long dataId, String type) {
        new MessageDialog.Builder(context, MessageDialog.Type.TYPE_SIMPLE)
                .setTitle(R.string.hint)
                .setMessage(R.string.confirm_delete)
                .setConfirmButton(R.string.confirm, (view, inputText) -> {
                    onDeleteCollectionConfirmed(dataId, type, view, inputText);
                })
                .setCancelButton(R.string.cancel, (View.OnClickListener) null)
                .build()
                .show();
    }

    private void onDeleteCollectionConfirmed(Long dataId, String type, View widget, String inputText) {
        deleteCollection(dataId, type);
    }

    private void deleteCollection(long dataId, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("dataId", dataId);
        params.put("collectionType", type);
        // Shows the loading indicator. On success the list reloads from page 1 with the indicator,
        // so the removed entry drops out and paging restarts.
        requestData("hiapp/collect/deleteByCondition.htm", params, new LoadingObserver(context, true) {

            @Override
            public void onSuccess(Object result) {
                onDataLoaded((DataClass) result);
            }

            public void onDataLoaded(DataClass dataClass) {
                loadPage(currentPage = 1, true);
                CommonListActivity.this.showToast(com.frame.R.string.un_collect_success);
            }
        });
    }

    private void confirmDeleteRecord(Long dataId) {
        new MessageDialog.Builder(context, MessageDialog.Type.TYPE_SIMPLE)
                .setTitle(R.string.hint)
                .setMessage(R.string.confirm_delete)
                .setConfirmButton(R.string.confirm, (view, inputText) -> {
                    onDeleteRecordConfirmed(dataId, view, inputText);
                })
                .setCancelButton(R.string.cancel, (View.OnClickListener) null)
                .build()
                .show();
    }

    private void onDeleteRecordConfirmed(Long dataId, View widget, String inputText) {
        deleteRecord(dataId);
    }

    private void deleteRecord(long dataId) {
        Map<String, Object> params = new HashMap<>();
        params.put("teachingMaterialId", dataId);
        // Uses submitData rather than requestData and sends only teachingMaterialId. Success
        // likewise reloads page 1 and shows the delete toast.
        submitData("hiapp/recording/remove.htm", params, new LoadingObserver(context, true) {

            @Override
            public void onSuccess(Object result) {
                onDataLoaded((DataClass) result);
            }

            public void onDataLoaded(DataClass dataClass) {
                loadPage(currentPage = 1, true);
                CommonListActivity.this.showToast(com.frame.R.string.delete_success);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 5636 reloads from page 1; every result is still
        // passed on to the base class.
        if (resultCode == RESULT_OK && requestCode == 5636) {
            reloadFirstPage(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // Pauses the shared player when one exists; stopVoiceIcon runs either way.
        if (playerView != null) {
            playerView.getController().pause();
        }
        PlayerHelper.stopVoiceIcon(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the shared player before the base class tears down; onPause has already paused
        // it.
        PlayerHelper.releasePlayer(playerView, true);
        super.onDestroy();
    }
}
