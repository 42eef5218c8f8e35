/*
 * Shows one courseware type's items as a paged pull-to-refresh list whose rows toggle a select
 * flag, and returns the selected rows to whoever started the host activity. The type map arrives
 * through newInstance arguments and its id filters every request, while the keyword is read from
 * the host ChooseCoursewareActivity at request time. The host drives loading by calling refresh
 * when a tab is shown or a search runs; init must have run first, because loading uses the refresh
 * layout and adapter it sets up. Page 1 replaces the list and later pages append to it, and the
 * adapter renders that same list.
 */
package com.frame.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseFragment;
import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.RefreshLayout;
import unnamed.OnLoadMoreListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.CollectionUtils;

/**
 * <pre>
 *     desc   : 课件集合分页
 * </pre>
 */

public class ChooseCoursewareFragment extends BaseFragment {

    @BindView(R.id.rvCommon)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private RecyclerAdapter adapter;
    /**
     * Host activity, set in init; getKeyword reads its searchKeyword.
     */
    private ChooseCoursewareActivity activity;
    /**
     * Taken from the argument map's id entry and sent as typeId with each page request.
     */
    private int courseTypeId = 0;
    /**
     * 1-based. refresh and pull-to-refresh reset it to 1, and load-more raises it by one once
     * the next page has loaded.
     */
    private int pageNumber = 1;
    /**
     * Shared with the adapter, which renders this very list; the select flags set by row taps live
     * in its maps, and onClick reads them back.
     */
    private List<LinkedTreeMap<String, Object>> courses = new ArrayList<>();
    private View rootView;
    private Map<String, Object> params = null;


    /**
     * Stores the type map as a serializable argument, which init reads back as params.
     */
    public static ChooseCoursewareFragment newInstance(LinkedTreeMap<String, Object> param) {
        ChooseCoursewareFragment fragment = new ChooseCoursewareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_params", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(Bundle savedInstanceState) {
        rootView = View.inflate(context, R.layout.fg_choose_courseware, null);
        return rootView;
    }

    @Override
    public void init() {
        super.init();
        initBase();
        activity = (ChooseCoursewareActivity) getActivity();
        Bundle bundle = getArguments();
        try {
            params = (Map<String, Object>) bundle.getSerializable("fragment_params");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        courseTypeId = JsonUtils.getInt(params, "id");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = createAdapter(context, courses);
        mRecyclerView.setAdapter(adapter);
        initRefresh();
    }

    /**
     * Collects name and id of each row whose select flag is set; with none selected nothing
     * happens, otherwise the host's result gets its own type extra plus the list, and the host
     * finishes.
     */
    @OnClick
    public void onClick() {
        List<Map<String, Object>> resultList = new ArrayList<>();
        Map<String, Object> map;
        for (int i = 0; i < courses.size(); i++) {
            if (JsonUtils.getBoolean(courses.get(i), "select")) {
                map = new HashMap<>();
                map.put("coursewareName", JsonUtils.getString(courses.get(i), "coursewareName"));
                map.put("id", JsonUtils.getString(courses.get(i), "id"));
                resultList.add(map);
            }
        }
        if (CollectionUtils.isEmpty(resultList)){
            return;
        }
        Intent intent = new Intent().putExtra("type",activity.getIntent().getStringExtra("type"))
                .putExtra("coursewareList", (Serializable) resultList);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void initRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPage(getKeyword(), courseTypeId, pageNumber = 1, true);
    }

    /**
     * Asks for one page past pageNumber without moving it; it advances only on success, so a
     * failed load-more retries the same page.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadPage(getKeyword(), courseTypeId, pageNumber + 1, false);
    }

    /**
     * Called by the host activity; starts again from page 1 with the loading flag on.
     */
    public void refresh() {
        loadPage(getKeyword(), courseTypeId, pageNumber = 1, true);
    }

    /**
     * 分页加载
     */
    private void loadPage(String coursewareName, int typeId, int page, boolean loading) {
        Map<String, Object> param = new HashMap<>();
        param.put("coursewareName", coursewareName);
        param.put("typeId", typeId);
        param.put("pageNumber", page);
        param.put("pageSize", 10);
        BaseActivity.postRequest("hiapp/course/coursewarePageList.htm", param, new LoadingObserver(context, loading, smartRefreshLayout) {
            @Override
            public void onSuccess(Object o) {
                pageNumber = page;
                DataClass dc = (DataClass) o;
                LinkedTreeMap<String, Object> dataMap = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dc.object, "data");
                // Load-more stays on only while pages remain: with pageCount 3, page 2 leaves it
                // on and page 3 turns it off.
                smartRefreshLayout.setEnableLoadMore(page < JsonUtils.getInt(dataMap, "pageCount"));
                // Page 1 replaces the list, which also drops any select flags set before the
                // refresh.
                if (1 == page) {
                    courses.clear();
                }
                courses.addAll((Collection) JsonUtils.getList(dataMap, "dataList"));
                // The confirm button shows only when at least one row is loaded.
                ViewUtils.setVisible(tvConfirm, CollectionUtils.isNotEmpty(courses));
                // A non-empty keyword gets a not-found message naming it plus search tips;
                // otherwise the plain empty text is shown.
                if (CollectionUtils.isNotEmpty(coursewareName)) {
                    String message = String.format("抱歉，没有找到与%s相关的结果", coursewareName);
                    AppUiHelper.showEmptyView(rootView, courses, adapter, message, "建议您\n1.检查输入的关键字是否有误\n2.改换关键词进行搜索");
                } else {
                    AppUiHelper.showEmptyView(rootView, courses, adapter, "暂无数据", "");
                }
            }
        });
    }

    /**
     * 创建RecyclerAdapter
     */
    public RecyclerAdapter createAdapter(final BaseActivity activity, final List<LinkedTreeMap<String, Object>> items) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_choose_courseware) {
            @Override
            public void onBind(RecyclerViewHolder holder, final int position, final int subPosition, final LinkedTreeMap<String, Object> info) {
                TextView tvCoursewareName = (TextView) holder.getView(R.id.tvCoursewareName);
                ViewUtils.setCompoundDrawable(tvCoursewareName, JsonUtils.getBoolean(info, "select") ? R.drawable.choosed : R.drawable.single_unchoose, 16, 16, 5);
                tvCoursewareName.setText(JsonUtils.getString(info, "coursewareName"));
                if (subPosition == items.size() - 1) {
                    tvCoursewareName.setBackground(null);
                }
                holder.itemView.setOnClickListener(view -> toggleSelect(info, subPosition, view));
            }

            // Flips the flag in the shared list and redraws only that row, so several rows can be
            // selected at once.
            private void toggleSelect(LinkedTreeMap<String, Object> info, int position, View view) {
                info.put("select", !JsonUtils.getBoolean(info, "select"));
                adapter.notifyItemChanged(position);
            }
        };
    }

    /**
     * Empty until init has set the activity, so a request sent earlier searches with no keyword.
     */
    private String getKeyword() {
        return activity != null ? activity.searchKeyword : "";
    }

}
