/*
 * Shows one month's balance changes (total expenditure, total income and a paged list of entries)
 * and lets the user pick another month. The year and month fields are shared state: the first
 * load, pull-to-refresh, load-more and the month picker all build the request key from them and
 * call loadDetails. pageNumber changes only inside the success callback, which either replaces the
 * list (page 1) or appends to it, enables load-more by the server's page count, and toggles the
 * empty view. The picker stores the new year and month first and then calls autoRefresh, so the
 * refresh handler reads the new values.
 */
package com.frame.activity.self;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.NameValue;
import com.frame.dataclass.bean.PickerItem;
import com.frame.dataclass.bean.PickerValue;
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
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.PickerDialog;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.CollectionUtils;
import unnamed.RefreshLayout;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;

public class AccountDetailActivity extends BaseTitleActivity {
    @BindView(R.id.llEmptyViewContainer)
    LinearLayout llCommonNoData;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;
    @BindView(R.id.tvEmptyViewSuggest)
    TextView tvEmptyViewSuggest;
    @BindView(R.id.tvYear)
    TextView tvYear;
    @BindView(R.id.tvMonth)
    TextView tvMonth;
    @BindView(R.id.tvPayOut)
    TextView tvPayOut;
    @BindView(R.id.tvIncome)
    TextView tvIncome;
    @BindView(R.id.srlCommon)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Built in initViews from createAdapter with detailList; detailList is afterwards only cleared
     * and appended to, never reassigned.
     */
    private RecyclerAdapter adapter;
    /**
     * Rows as parsed JSON maps, one per balance change, in the order the server returned them
     * across all loaded pages.
     */
    private List<LinkedTreeMap<String, Object>> detailList = new ArrayList<>();
    /**
     * This is the page last loaded, or 1 once a refresh is requested. A value of 1 means the next response replaces detailList
     * instead of adding to it.
     */
    private int pageNumber = 1;
    /**
     * Four-digit year as text; joined with month to form the six-character yearMonth request
     * value.
     */
    private String year;
    /**
     * Two-digit month text with a leading zero below 10, so year + month always has six
     * characters.
     */
    private String month;
    /**
     * Picker data built on the first click of the change-time row and reused on every later click.
     */
    private PickerValue datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        initViews();
    }

    private void initViews() {
        setTitleResource(R.string.balance_detail);
        // Splitting the "yyyy-MM" form on "-" yields the year and the zero-padded month in one
        // formatting call.
        String[] yearMonth = ViewUtils.formatDate("yyyy-MM", System.currentTimeMillis()).split("-");
        year = yearMonth[0];
        month = yearMonth[1];
        // The R.string.year resource serves as a date pattern here; onYearMonthSelected removes
        // "yyyy" from the same resource, so that resource must contain that token.
        tvYear.setText(ViewUtils.formatDate(getString(R.string.year), System.currentTimeMillis()));
        tvMonth.setText(ViewUtils.formatDate(getString(R.string.month), System.currentTimeMillis()));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = createAdapter(activity);
        recyclerView.setAdapter(adapter);
        String yearMonthString = year + month;
        pageNumber = 1;
        // Only this first load passes true for showLoading; refresh and load-more pass false.
        loadDetails(yearMonthString, pageNumber, true);
        // Listeners are attached after the first request is sent, so that load is not started by
        // the refresh layout.
        initRefresh();
    }

    private void initRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        String yearMonthString = year + month;
        // Resetting to 1 makes the response clear detailList before adding the new rows.
        pageNumber = 1;
        loadDetails(yearMonthString, pageNumber, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        String yearMonthString = year + month;
        // The next page number is requested and stored only when its response arrives, so the
        // response sees page > 1 and appends.
        loadDetails(yearMonthString, pageNumber + 1, false);
    }

    /**
     * Sends the month key, the page and a fixed page size of 10, then hands the reply to
     * handleResponse; page is captured by the callback, so each reply knows which page it answers.
     */
    private void loadDetails(String yearMonth, int page, boolean showLoading) {
        Map<String, Object> params = new HashMap<>();
        // The yearMonth parameter is added only when the value passes isNotEmpty; otherwise the
        // request carries just the paging values.
        if (CollectionUtils.isNotEmpty(yearMonth)) {
            params.put("yearMonth", yearMonth);
        }
        params.put("pageNumber", page);
        params.put("pageSize", 10);
        request("hiapp/user/myBalanceDetail.htm", params, new LoadingObserver(this, showLoading, smartRefreshLayout) {
            @Override
            public void onSuccess(Object value) {
                handleResponse((DataClass) value);
            }

            public void handleResponse(DataClass dataClass) {
                // Storing the page here, only on success, means a failed load-more leaves
                // pageNumber unchanged, and the next load-more asks for the same page again.
                pageNumber = page;
                LinkedTreeMap<String, Object> dataMap = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dataClass.object, "data");
                tvPayOut.setText(JsonUtils.getString(dataMap, "expenditure"));
                tvIncome.setText(JsonUtils.getString(dataMap, "income"));
                // Load-more stays enabled while pages remain: with totalPageCount 3, page 2
                // enables it and page 3 disables it.
                smartRefreshLayout.setEnableLoadMore(page < JsonUtils.getInt(dataMap, "totalPageCount"));
                // A page-1 reply replaces the list; any later page is appended to what is already
                // shown.
                if (1 == page) {
                    detailList.clear();
                }
                detailList.addAll((Collection) JsonUtils.getList(dataMap, "detailList"));
                // The empty view depends on the whole merged list, so an empty later page keeps
                // the rows already shown.
                if (CollectionUtils.isEmpty(detailList)) {
                    llCommonNoData.setVisibility(View.VISIBLE);
                    tvEmptyView.setText(ViewUtils.getString(activity, R.string.no_data));
                    tvEmptyViewSuggest.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    llCommonNoData.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fills each row from one map: description, signed amount, change date and running balance.
     */
    private RecyclerAdapter createAdapter(BaseActivity activity) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, detailList, R.layout.item_account_detail) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, int viewType, LinkedTreeMap<String, Object> item) {
                holder.setText(R.id.tvType, JsonUtils.getString(item, "message"));
                holder.setText(R.id.tvAmountChange, JsonUtils.getString(item, "amount"));
                // negative amounts are shown in green
                holder.setTextColor(R.id.tvAmountChange, activity.getResources().getColor(JsonUtils.getString(item, "amount").startsWith("-") ? R.color.common_light_green : R.color.color_3));
                // changeDate is read as a long and formatted the same way initViews formats
                // System.currentTimeMillis.
                holder.setText(R.id.tvTime, ViewUtils.formatDate(activity.getResources().getString(R.string.year_month_day), JsonUtils.getLong(item, "changeDate")));
                // The balance text is the label resource with the amount string appended directly.
                holder.setText(R.id.tvBalance, activity.getResources().getString(R.string.balance) + JsonUtils.getString(item, "balance"));
            }
        };
    }

    /**
     * Only the change-time row is handled; any other view id is ignored.
     */
    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.llChangeTime) {
            if (CollectionUtils.isEmpty(datePicker)) {
                // the last ten years and the twelve months, built once
                int currentYear = ViewUtils.parseInt(year);
                ArrayList<NameValue> years = new ArrayList<>();
                ArrayList<NameValue> months = new ArrayList<>();
                // Counts down from the shown year, so with year Y the list is Y, Y-1 … Y-9, newest
                // first; because the data is built once, later clicks keep the range from the
                // first click.
                for (int i = currentYear; i > currentYear - 10; i--) {
                    years.add(new NameValue("" + i, "" + i));
                }
                for (int i = 1; i <= 12; i++) {
                    // Pads to two digits: 3 gives "03", 11 gives "11", matching the month field's
                    // format.
                    String value = (i < 10 ? "0" : "") + i;
                    months.add(new NameValue(value, value));
                }
                HashMap<String, ArrayList<NameValue>> childList = new HashMap<>();
                // The twelve months are stored under the single key "".
                childList.put("", months);
                datePicker = new PickerValue(false, years, childList, null);
            }
            // Preselects the year and month currently shown.
            PickerItem pickerItem = new PickerItem(new NameValue(year, year), new NameValue(month, month), null);
            PickerDialog.Builder builder = new PickerDialog.Builder(activity);
            builder.setData(datePicker, "bottom", (level1, level2, level3) -> onYearMonthSelected(level1, level2, level3))
                    .setSelected(pickerItem);
            ViewUtils.showDialog(builder.create());
        }
    }

    /**
     * Stores the chosen year and month, starts a refresh that reloads page 1 for them, and updates
     * the two labels.
     */
    private boolean onYearMonthSelected(NameValue level1, NameValue level2, NameValue level3) {
        year = level1.value;
        // Pads a single-digit value, so "3" becomes "03" and "03" stays as it is, keeping
        // yearMonth six characters long.
        month = (level2.value.length() == 1 ? "0" : "") + level2.value;
        // Called only after year and month are updated, because the refresh handler builds the
        // request key from those fields.
        smartRefreshLayout.autoRefresh();
        // The label is the chosen year followed by the year resource with its "yyyy" token
        // removed.
        tvYear.setText(year + getResources().getString(R.string.year).replace("yyyy", ""));
        tvMonth.setText(month + getResources().getString(R.string.month).replace("MM", ""));
        return false;
    }
}
