/*
 * Shows the user's point balance and a paged history from "hiapp/points/detail.htm", ten entries
 * per page, in a pull-to-refresh list. Refreshing, a resume while the list is empty, and a
 * RESULT_OK return from the charge or VIP screen all load page 1, which replaces the list. Load
 * more asks for the page after pageNumber and appends it. Each answer updates the balance text and
 * turns load-more on only while pages remain.
 */
package com.frame.activity.self;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.VipMemberActivity;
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

import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import unnamed.ViewUtils;

/**
 * 我的水滴
 */
public class MyWaterActivity extends BaseTitleActivity {
    @BindView(R.id.srlCommon)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvMyWater)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvMyWaterNum)
    TextView tvMyWaterNum;

    private RecyclerAdapter adapter;
    /**
     * The last page that arrived, not the last one asked for; it starts at 1.
     */
    private int pageNumber = 1;

    /**
     * The same list the adapter shows; it is changed in place, then the adapter is notified.
     */
    private List<LinkedTreeMap<String, Object>> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_water);
        initViews();
    }

    @Override
    public void applyStatusBar() {
        ViewUtils.setStatusBar(context, Color.WHITE,false, true);
    }

    protected void initViews() {
        hideTitleBar();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter = createAdapter(context, dataList));

        initRefreshLayout();
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context)); // 设置Header样式
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context)); // 设置Footer样式
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
    }

    /** 刷新 */
    private void onRefresh(final RefreshLayout refreshLayout) {
        // Resets to page 1, and passes false for showLoading.
        pageNumber = 1;
        loadPoints(1, false);
    }

    /** 加载更多 */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page; pageNumber advances when it arrives.
        loadPoints(pageNumber + 1, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is shown yet, so coming back to a filled list keeps it.
        if (CollectionUtils.isEmpty(dataList)) {
            pageNumber = 1;
            loadPoints(1, true);
        }
    }

    /**
     * page is the page to ask for. showLoading is passed to LoadingObserver along with the refresh
     * layout.
     */
    private void loadPoints(int page, boolean showLoading) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", page);
        params.put("pageSize", 10);
        postData("hiapp/points/detail.htm", params, new LoadingObserver(context, showLoading, smartRefreshLayout) {
            @Override
            public void onNext(Object object) {
                handleData((DataClass) object);
            }

            public void handleData(DataClass dc) {
                // pageNumber moves only when a page arrives. If page 3 fails after page 2 arrived,
                // the next load more asks for 3 again.
                pageNumber = page;
                LinkedTreeMap map = (LinkedTreeMap) JsonUtils.getMap(dc.object, "data");
                tvMyWaterNum.setText(""+JsonUtils.getInt(map, "effectivePoint"));
                // With pageCount 3: page 2 gives 2 < 3, so load more stays on; page 3 gives 3 < 3,
                // so it turns off.
                smartRefreshLayout.setEnableLoadMore(page < JsonUtils.getInt(map, "pageCount")); // 防止出现多余页数的调用
                // Page 1 replaces the list, and later pages append to it.
                if (1 == page) {
                    dataList.clear();
                }
                dataList.addAll((Collection) JsonUtils.getList(map, "dataList"));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each row shows content, the time formatted from rawAddTime, and a signed amount.
     */
    public RecyclerAdapter createAdapter(Activity context, List<LinkedTreeMap<String, Object>> adapters) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, adapters, R.layout.item_my_water) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> map) {
                holder.setText(R.id.tvItemMyWaterTitle, JsonUtils.getString(map, "content"));
                holder.setText(R.id.tvMyWaterTime, ViewUtils.formatTime("yyyy年MM月dd日 HH:mm:ss", JsonUtils.getLong(map, "rawAddTime")));
                int pointValue = JsonUtils.getInt(map, "pointValue");
                int consumerPointValue = JsonUtils.getInt(map, "consumerPointValue");
                // A positive pointValue shows as "+N" and wins even if consumerPointValue is also
                // positive. Otherwise a positive consumerPointValue shows as "-N" in the second
                // colour. When both are 0 or less the text is empty.
                if(pointValue > 0){
                    holder.setText(R.id.tvMyWaterFee, "+"+pointValue);
                    holder.setTextColor(R.id.tvMyWaterFee, Color.parseColor("#04d197"));
                }else if(consumerPointValue > 0){
                    holder.setText(R.id.tvMyWaterFee, "-"+consumerPointValue);
                    holder.setTextColor(R.id.tvMyWaterFee, Color.parseColor("#ff4792"));
                }else{
                    // Only the text is cleared here; the colour is left as it was.
                    holder.setText(R.id.tvMyWaterFee, "");
                }

            }
        };
    }

    /** 点击事件 */
    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCharge:
                // Forwards this screen's own "type" extra. Both screens use request code 1004, so
                // a return from either reloads the list.
                ActivityNavigator.startForResult(context, new Intent(context, ChargeActivity.class).putExtra("type", getIntent().getStringExtra("type")), 1004);
                break;
            case R.id.llOpenVIP:
                ActivityNavigator.startForResult(context, new Intent(context, VipMemberActivity.class), 1004);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 1 only when the result is RESULT_OK for request 1004.
        if (resultCode == Activity.RESULT_OK && requestCode == 1004) {
            pageNumber = 1;
            loadPoints(1, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
