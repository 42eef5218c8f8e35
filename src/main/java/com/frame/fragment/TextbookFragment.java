/*
 * Shows a paged grid of teaching materials under an optional horizontal row of type tabs, driven
 * by the "fragment_params" map and the host TextbookActivity's keyword and source. initViews reads
 * the starting type id and sets up both lists and the refresh controls. loadContent then either
 * queries materials directly (type id 0 or 5) or first fetches the child types, preselects one,
 * and queries with it. Tab taps toggle a type filter and restart at page 1, refresh resets paging,
 * and load-more asks for the next page. Every query goes through queryTextbooks, which replaces or
 * appends to dataList and toggles the empty view.
 */
package com.frame.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.TextbookActivity;
import com.frame.activity.base.BaseActivity;
import com.frame.dataclass.DataClass;
import com.frame.view.EmptyView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseFragment;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import unnamed.StudyHelper;
import unnamed.ViewUtils;

public class TextbookFragment extends BaseFragment {

    /**
     * The type id sent with each query; it starts at the argument id and changes as tabs are
     * toggled or preselected.
     */
    private int selectedTypeId = 0;
    /**
     * The parent type id from the arguments. loadContent uses it to decide whether tabs are
     * fetched, and it is the fallback when a pressed tab is released.
     */
    private int lastTypeId = 0;
    /**
     * Starts at 1. It is reset to 1 on every refresh and advanced when a load-more succeeds.
     */
    private int pageNumber = 1;
    /**
     * Backing list of the grid adapter; page 1 replaces its contents and later pages append to it.
     */
    private List<LinkedTreeMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Tab items. Each map also carries an "isPressed" flag that this fragment writes to mark the
     * selected tab.
     */
    private List<LinkedTreeMap<String, Object>> typeList = new ArrayList<>();
    private Map<String, Object> fragmentParams;
    /**
     * Index of the last selected tab, kept across type reloads and clamped to the list size.
     */
    private int selectPos = 0;
    /**
     * Set by a tab tap so that the next non-empty result scrolls the page back to the top once.
     */
    private boolean scrollToTop;

    @BindView(R.id.emptyView)
    EmptyView emptyView;
    @BindView(com.bornsoft.haichinese.R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon)
    RecyclerView mRecyclerView;
    @BindView(com.bornsoft.haichinese.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;


    /**
     * Source of the keyword and the source value. It is cast from getActivity, so the host must be
     * a TextbookActivity.
     */
    private TextbookActivity textbookActivity;

    public static TextbookFragment newInstance(LinkedTreeMap<String, Object> data) {
        TextbookFragment fragment = new TextbookFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("fragment_params", data);
        fragment.setArguments(arg);
        return fragment;
    }

    public static TextbookFragment getInstance(LinkedTreeMap<String, Object> data) {
        return newInstance(data);
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return View.inflate(activity, R.layout.fg_textbook, null);
    }

    @Override
    public void initViews() {
        super.initViews();
        initActivity();
        textbookActivity = (TextbookActivity) getActivity();
        Bundle bundle = getArguments();
        try {
            fragmentParams = (Map<String, Object>) bundle.getSerializable("fragment_params");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Both ids start equal, so until a tab is chosen, queries use the argument's id.
        selectedTypeId = lastTypeId = JsonUtils.getInt(fragmentParams, "id");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Video materials get a one-column grid and others two columns; the same "haveVideo" value
        // also decides the play icon on each card.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, "YES".equals(JsonUtils.getString(fragmentParams, "haveVideo")) ? 1 : 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(createTextbookAdapter(activity, dataList));

        // Binds the tab row to typeList, which stays empty until loadTypeList fills it.
        setupTypeTabs();
        initRefresh();
    }

    private void initRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity))
                .setRefreshFooter(new ClassicsFooter(activity))
                .setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout))
                .setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> onLoadMore(refreshLayout));
    }

    /**
     * Refresh goes through loadContent(true), which also refetches the types unless the parent id
     * is 0 or 5.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadContent(true);
    }

    /**
     * Requests pageNumber + 1. The field only advances in onDataLoaded, when that page's data is
     * handled.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        queryTextbooks(getKeyWord(), selectedTypeId, pageNumber + 1, false);
    }

    public void loadContent(boolean refresh) {
        // Parent ids 0 and 5 skip the tab fetch and query materials directly; every other id goes
        // through loadTypeList first.
        if (0 == lastTypeId || 5 == lastTypeId) {
            refreshList(refresh);
        } else {
            loadTypeList(lastTypeId, refresh);
        }

    }

    private void loadTypeList(int parentId, boolean refresh) {
        // Without refresh, an already loaded tab list is reused instead of being fetched again.
        if (CollectionUtils.isNotEmpty(typeList) && !refresh) {
            onTypesLoaded(typeList, refresh);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("teachingMaterialTypeId", parentId);
        param.put("searchChild", true);
        BaseActivity.request("hiapp/queryMaterialType.htm", param, new LoadingObserver(activity, false) {
            @Override
            public void onSuccess(Object dataInfo) {
                onDataLoaded((DataClass) dataInfo);
            }

            public void onDataLoaded(DataClass data) {
                typeList.clear();
                typeList.addAll(JsonUtils.getList(data.object, "data"));
                // onTypesLoaded runs before setupTypeTabs, so the preselected "isPressed" flag is
                // already in typeList when the new tab adapter binds.
                onTypesLoaded(typeList, refresh);
                setupTypeTabs();
            }
        });
    }

    public void setupTypeTabs() {
        // Each call creates a new adapter over the shared typeList; convert checks a tab according
        // to its "isPressed" flag.
        recyclerView.setAdapter(new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, typeList, R.layout.flow_layout_cb) {
            @Override
            public void convert(RecyclerViewHolder helper, int itemViewType, final int position, LinkedTreeMap<String, Object> item) {
                helper.setText(R.id.cbOneItem, JsonUtils.getString(item, "typeName"));
                helper.setChecked(R.id.cbOneItem,JsonUtils.getBoolean(item, "isPressed"));
                helper.itemView.setOnClickListener(v -> onTypeClick(position, v));
            }

            // Single-select toggle. Example: tab A (id 7) is pressed and is tapped, so nothing
            // stays pressed and selectedTypeId returns to lastTypeId. Tapping tab B (id 9) instead
            // presses B, unpresses A, and sets selectedTypeId to 9.
            private void onTypeClick(int position, View v) {
                for (int i = 0; i < typeList.size(); i++) {
                    if (i != position) {
                        typeList.get(i).put("isPressed", false);
                    } else {
                        selectPos = i;
                        if (JsonUtils.getBoolean(typeList.get(i), "isPressed")) {
                            selectedTypeId = lastTypeId;
                            typeList.get(i).put("isPressed", false);
                        } else {
                            typeList.get(i).put("isPressed", true);
                            selectedTypeId = JsonUtils.getInt(typeList.get(position), "id");
                        }
                    }
                }
                this.notifyDataSetChanged();
                // The list always reloads from page 1 after a tap, and scrollToTop is read when
                // that response is handled.
                refreshList(true);
                scrollToTop = true;
            }
        });
    }

    private void onTypesLoaded(List<LinkedTreeMap<String, Object>> typeList, boolean refresh) {
        // With no types, the tab bar is hidden and materials are queried with the current
        // selectedTypeId.
        if (CollectionUtils.isEmpty(typeList)) {
            appBarLayout.setVisibility(View.GONE);
            refreshList(refresh);
            return;
        }

        appBarLayout.setVisibility(View.VISIBLE);
        // When the host's source is "search", no tab is preselected and the current selectedTypeId
        // is kept.
        if (!"search".equals(textbookActivity.source)) {
            // A positive "childId" argument preselects the tab with that id; if none matches,
            // selectPos keeps its previous value.
            long topicId = JsonUtils.getLong(fragmentParams, "childId");
            if (topicId > 0) {
                for (int i = 0; i < typeList.size(); i++) {
                    if (topicId == JsonUtils.getLong(typeList.get(i), "id")) {
                        selectPos = i;
                        break;
                    }
                }
            } else {
                // Otherwise the previous index is clamped; for example, selectPos 5 with 3 tabs
                // becomes 2.
                selectPos = selectPos < typeList.size() ? selectPos : typeList.size() - 1;
            }
            typeList.get(selectPos).put("isPressed", true);
            selectedTypeId = JsonUtils.getInt(typeList.get(selectPos), "id");
        }
        refreshList(refresh);
    }

    /**
     * Queries page 1 when forced or when nothing has loaded yet; a non-forced call with data
     * already present does nothing.
     */
    private void refreshList(boolean refresh) {
        if (CollectionUtils.isEmpty(dataList) || refresh) {
            pageNumber = 1;
            queryTextbooks(getKeyWord(), selectedTypeId, pageNumber, true);
        }
    }

    /**
     * The pageNumber parameter is the requested page, separate from the field, which is
     * overwritten only in onDataLoaded.
     */
    private void queryTextbooks(String keyword, int typeId, int pageNumber, boolean refresh) {
        Map<String, Object> data = new HashMap<>();
        data.put("keyWord", keyword);
        data.put("teachingMaterialTypeId", typeId);
        // haveVideo is forwarded only when the argument holds a non-empty value.
        if (CollectionUtils.isNotEmpty(JsonUtils.getString(fragmentParams, "haveVideo")))
            data.put("haveVideo", JsonUtils.getString(fragmentParams, "haveVideo"));
        data.put("pageNumber", pageNumber);
        data.put("pageSize", 10);

        BaseActivity.request("hiapp/teachingMaterial/pageQueryV204.htm", data, new LoadingObserver(activity, refresh, smartRefreshLayout) {
            @Override
            public void onSuccess(Object dataInfo) {
                onDataLoaded((DataClass) dataInfo);
            }

            public void onDataLoaded(DataClass data) {
                // Drops responses that arrive after the host activity has been destroyed.
                if (activity.isDestroyed()) {
                    return;
                }
                // Commits the requested page as current, so the next load-more asks for the page
                // after it.
                TextbookFragment.this.pageNumber = pageNumber;
                LinkedTreeMap queryResult = JsonUtils.getMap(data.object, "data");
                if (smartRefreshLayout != null) {
                    // Load-more stays enabled while pages remain: page 2 of pageCount 3 allows it,
                    // and page 3 of 3 turns it off.
                    smartRefreshLayout.setEnableLoadMore(pageNumber < JsonUtils.getInt(queryResult, "pageCount"));
                }
                if (1 == pageNumber) {
                    dataList.clear();
                }
                dataList.addAll(JsonUtils.getList(queryResult, "dataList"));
                emptyView.setEmptyVisible(CollectionUtils.isEmpty(dataList));
                ViewUtils.setVisible(mRecyclerView, CollectionUtils.isNotEmpty(dataList));
                // An empty result shows a generic message when there is no keyword, or a
                // keyword-specific message and suggestion when one was searched.
                if (CollectionUtils.isEmpty(dataList)) {
                    if (CollectionUtils.isEmpty(keyword)) {
                        emptyView.setEmptyMsg(R.string.nodata_course).setEmptySuggest("");
                    } else {
                        emptyView.setEmptyMsg(String.format(ViewUtils.getString(activity, R.string.nodata_unlock_key), keyword)).
                                setEmptySuggest(R.string.nodata_unlock_key_suggest);
                    }
                } else {
                    // Only the non-empty branch notifies the adapter; on an empty result the grid
                    // is hidden instead.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    if (scrollToTop) {
                        // Cleared here, so only the first non-empty response after a tab tap
                        // scrolls back up.
                        scrollToTop = false;
                        nestedScrollView.fling(0);
                        nestedScrollView.smoothScrollTo(0, 0);
                    }
                }
            }
        });

    }

    private RecyclerAdapter createTextbookAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> data) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, data, R.layout.item_col_2) {
            @Override
            public void convert(RecyclerViewHolder helper, int itemViewType, final int position, LinkedTreeMap<String, Object> item) {
                // The play icon and the "from" = "study" entry follow the fragment's haveVideo
                // argument, not the item. The entry is written into the item map itself before
                // StudyHelper binds it.
                boolean hasVideo = "YES".equals(JsonUtils.getString(fragmentParams, "haveVideo"));
                helper.setVisibility(R.id.ivMainCol2Play, hasVideo ? View.VISIBLE : View.GONE);
                if (hasVideo) {
                    item.put("from", "study");
                }
                StudyHelper.INSTANCE.bindColumnView(activity, helper, item, true);
            }
        };
    }

    private String getKeyWord() {
        // Returns an empty keyword while the host is unset, for example before initViews has run.
        return textbookActivity != null ? textbookActivity.keyword : "";
    }
}
