/*
 * Shows a paged list of class-hour change records, one row per record with its text, time and
 * signed amount. Pull-to-refresh reloads page 1, load-more asks for the next page, and onResume
 * loads page 1 only while the list is empty. Every load goes through loadPage, which updates
 * pageNumber only on success, replaces records on page 1 and appends them otherwise. The adapter
 * draws the same records list that loadPage fills.
 */
package com.frame.activity.live;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingObserver;
import unnamed.ViewUtil;
import unnamed.MapUtil;
import unnamed.RefreshLayout;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ObjectUtil;

/**
 * 课时变动记录
 */
public class ClassChangeRecActivity extends BaseTitleActivity {

    @BindView(R.id.llEmptyViewContainer)
    LinearLayout llCommonNoData;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;
    @BindView(R.id.srlCommon)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon)
    RecyclerView mRecyclerView;

    private RecyclerAdapter adapter;
    /**
     * Pages start at 1. Load-more requests the page after this one, and this is set to that page
     * once it has loaded.
     */
    private int pageNumber = 1;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged.
     */
    private List<LinkedTreeMap<String, Object>> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_change);
        initViews();
    }

    protected void initViews() {
        setTitleResource(R.string.class_change_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter = createAdapter(activity, records));
        initRefreshLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing is shown yet, so coming back to the screen keeps the pages
        // already loaded.
        if (ObjectUtil.isEmpty(records)) {
            pageNumber = 1;
            loadPage(pageNumber, true);
        }
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // The casts pick which listener interface each method reference implements.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        // A refresh asks for page 1 without the blocking indicator, since the refresh header
        // already shows progress.
        loadPage(pageNumber, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the next page but leaves pageNumber alone, so a failed request can be retried
        // for the same page.
        loadPage(pageNumber + 1, false);
    }

    @SuppressWarnings("unchecked")
    private void loadPage(final int page, boolean showLoading) {
        Map<String, Object> args = new HashMap<>();
        args.put("pageNumber", page);
        getRequest("hiapp/course/myCoursetimeDetail.htm", args, new LoadingObserver(activity, showLoading, smartRefreshLayout) {

            @Override
            public void onSuccess(Object o) {
                handleResult((DataClass) o);
            }

            public void handleResult(DataClass dc) {
                LinkedTreeMap<String, Object> data = (LinkedTreeMap) MapUtil.getMap(dc.object, "data");
                // Load-more stays on while pages remain. Page 2 of 3 keeps it enabled, and page 3
                // of 3 turns it off.
                smartRefreshLayout.setEnableLoadMore(page < MapUtil.getInt(data, "pageCount"));
                pageNumber = page;
                // Page 1 replaces the list, and any later page appends to it.
                if (1 == page) records.clear();
                records.addAll((Collection) MapUtil.getList(data, "dataList"));
                // The empty view reflects the whole list, not just this page, so an empty later
                // page keeps the rows already shown.
                if (ObjectUtil.isEmpty(records)) {
                    llCommonNoData.setVisibility(View.VISIBLE);
                    tvEmptyView.setText(R.string.no_data);
                } else {
                    llCommonNoData.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public RecyclerAdapter createAdapter(BaseActivity baseActivity, List<LinkedTreeMap<String, Object>> list) {

        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(baseActivity, list, R.layout.item_class_change) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
                // Shows the change text and its time formatted as "yyyy-MM-dd HH:mm".
                holder.setText(R.id.tvClassChangeTitle, MapUtil.getString(item, "changeContent"));
                holder.setText(R.id.tvClassChangeTime, ViewUtil.formatTime("yyyy-MM-dd HH:mm", MapUtil.getLong(item, "changeTime")));
                int changeNum = MapUtil.getInt(item, "changeNum");
                // For "UP" the amount gets a "+" and is shown in green, so 2 becomes "+2". Any
                // other direction shows the number as is in the default color, so 2 stays "2" and
                // -2 stays "-2".
                if ("UP".equals(MapUtil.getString(item, "direction"))) {
                    holder.setText(R.id.tvClassChangeAmount, "+" + changeNum);
                    holder.setTextColor(R.id.tvClassChangeAmount, ViewUtil.getColor(R.color.common_light_green));
                } else {
                    holder.setText(R.id.tvClassChangeAmount, "" + changeNum);
                    holder.setTextColor(R.id.tvClassChangeAmount, ViewUtil.getColor(R.color.color_3));
                }
            }
        };
    }
}
