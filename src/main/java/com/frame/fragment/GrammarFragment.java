/*
 * Shows one teaching-material type as a two-column paged grid and runs a buy-or-open flow when an
 * item is tapped. The type id comes from the "id" entry of the arguments map, and pages of 10 are
 * requested from the server, with page 1 replacing the shared items list and later pages appending
 * to it. Tapping an item checks its purchase state: bought items open the detail screen, free ones
 * are unlocked directly, and priced ones go through a confirmation dialog and then an unlock. The
 * tapped item is kept in selectedItem, which the payment callbacks and onActivityResult read
 * later, so these steps depend on the latest tap.
 */
package com.frame.fragment;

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

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.grammar.GrammarActivity;
import com.frame.activity.grammar.GrammarDetailActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.BaseFragment;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import unnamed.ViewUtils;

public class GrammarFragment extends BaseFragment {

    /**
     * Created in initView over the same items list that loads modify, so notifyDataSetChanged is
     * enough to show new data.
     */
    private RecyclerAdapter adapter;
    @BindView(R.id.rvCommon) RecyclerView mRecyclerView;
    @BindView(R.id.srlCommon) SmartRefreshLayout smartRefreshLayout;
    /**
     * Zero means the arguments held no usable id; initView then stops before creating the adapter,
     * and onResume skips loading.
     */
    private int typeId = 0;
    /**
     * Last page loaded. Refresh and reload reset it to 1, and load-more requests the page after it
     * and records it once that page has loaded.
     */
    private int pageNumber = 1;
    /**
     * Shared with the adapter; it is cleared and refilled in place and never replaced, so the
     * adapter keeps seeing it.
     */
    private List<LinkedTreeMap<String, Object>> items = new ArrayList<>();

    @BindView(R.id.llEmptyViewContainer) LinearLayout llCommonNoData;
    @BindView(R.id.tvEmptyView) TextView tvEmptyView;
    @BindView(R.id.tvEmptyViewSuggest) TextView tvEmptyViewSuggest;

    private GrammarActivity activity;
    private LinkedTreeMap<String, Object> selectedItem;  //被用户选中准备购买的教材对象

    /**
     * Puts the unit map under "fragment_params"; initView reads it back from the same key.
     */
    public static GrammarFragment newInstance(LinkedTreeMap<String, Object> unit) {
        Bundle args = new Bundle();
        args.putSerializable("fragment_params", unit);
        GrammarFragment fg = new GrammarFragment();
        fg.setArguments(args);
        return fg;
    }

    @Override
    public View createContentView(Bundle savedInstanceState) {
        return View.inflate(mActivity, R.layout.common_layout_srl_rv, null);
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        activity = (GrammarActivity) getActivity();
        Map<String, String> unit = null;
        try {
            unit = (Map) getArguments().getSerializable("fragment_params");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // If typeId is 0, initView returns here, so the layout manager, adapter and refresh
        // listeners are never set up.
        typeId = JsonUtils.getInt(unit, "id");
        if (typeId == 0) {
            return;
        }
        // Two cards per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        adapter = createAdapter(mActivity, items);
        mRecyclerView.setAdapter(adapter);
        setupRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing is shown yet, so returning to the fragment with a filled list
        // does not refetch page 1.
        if (0 != typeId && CollectionUtils.isEmpty(items)) {
            reload();
        }
    }

    private void setupRefresh() {
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));
        // Pull-to-refresh starts again from page 1; load-more asks for the page after the last
        // loaded one.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> loadFirstPage(refreshLayout));
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> loadNextPage(refreshLayout));
    }

    private void loadFirstPage(RefreshLayout refreshLayout) {
        // pageNumber is reset to 1 before the request, so a refresh always restarts paging.
        loadPage(typeId, pageNumber = 1, false);
    }

    private void loadNextPage(RefreshLayout refreshLayout) {
        // Requests the following page, so after page 1 the next request asks for page 2.
        loadPage(typeId, pageNumber + 1, false);
    }

    /**
     * showLoading is true only on the reload path; pull gestures pass false.
     */
    private void loadPage(int typeId, final int page, boolean showLoading) {
        Map<String, Object> params = new HashMap<>();
        params.put("teachingMaterialTypeId", typeId);
        params.put("pageNumber", page);
        // Fixed page size of 10 items per request.
        params.put("pageSize", 10);

        BaseActivity.post("hiapp/teachingMaterial/pageQueryV204.htm", params, new LoadingObserver(mActivity, showLoading, smartRefreshLayout) {

            @Override
            public void onSuccess(Object o) {
                onDataLoaded((DataClass) o);
            }

            public void onDataLoaded(DataClass response) {
                // The page is recorded only after a successful response, so a failed load-more
                // leaves pageNumber unchanged and the next attempt asks for the same page.
                pageNumber = page;
                LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) JsonUtils.getObject(response.object, "data");
                // For example, page 2 with a pageCount of 3 keeps load-more on, while page 3 turns
                // it off.
                if (smartRefreshLayout != null) {
                    // more pages remain while the current page is below the total page count
                    smartRefreshLayout.setEnableLoadMore(page < JsonUtils.getInt(data, "pageCount"));
                }

                // Page 1 replaces the list rather than adding to it, so a refresh does not show
                // duplicates.
                if (1 == page) {
                    items.clear();
                }
                items.addAll((Collection) JsonUtils.getList(data, "dataList"));

                // With no items, the empty view is shown with placeholder text and a blank
                // suggestion line; the adapter is still notified so a cleared list disappears.
                if (CollectionUtils.isEmpty(items)) {
                    llCommonNoData.setVisibility(View.VISIBLE);
                    tvEmptyView.setText("Coming soon~~");
                    tvEmptyViewSuggest.setText("");
                    adapter.notifyDataSetChanged();
                } else {
                    llCommonNoData.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void reload() {
        loadPage(typeId, pageNumber = 1, true);
    }

    @SuppressWarnings("unchecked")
    public RecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> items) {
        RecyclerAdapter adapter = new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_textbook_fg) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, final int position, final LinkedTreeMap<String, Object> item) {
                // The icon height is set from the width AppUiHelper.calcRemainingWidth returns for
                // these arguments, so every card image has the same height.
                AppUiHelper.setViewHeight((View) holder.getView(R.id.ivIcon1), AppUiHelper.calcRemainingWidth(30, 0.28125F));
                ImageLoaderUtil.loadRoundCorner(activity, JsonUtils.getString(item, "teachingMaterialIcon"), (ImageView) holder.getView(R.id.ivIcon1), 8);
                holder.setText(R.id.tvName2, JsonUtils.getString(item, "teachingMaterialName"));
                AppUiHelper.setHotTag((TextView) holder.getView(R.id.tvName2), JsonUtils.getString(item, "isHot"));
                AppUiHelper.setPriceTag(activity, JsonUtils.getInt(item, "sellPrice"), holder);
                holder.setText(R.id.tvLearnNumCol2, "" + JsonUtils.getInt(item, "learnersNum"));
                // The item's tvDrama value picks the icon: "YES" shows the TV flag and any other
                // value the video flag.
                ViewUtils.setCompoundDrawable((TextView) holder.getView(R.id.tvLearnNumCol2), "YES".equals(JsonUtils.getString(item, "tvDrama")) ? R.drawable.flag_tv : R.drawable.flag_video, 11, 11, 3);
                holder.itemView.setOnClickListener(v -> {
                    onItemClick(item, activity, v);
                });
            }

            private void onItemClick(LinkedTreeMap<String, Object> item, BaseActivity activity, View v) {
                // Stored before the asynchronous check, because the priced path later unlocks
                // whatever selectedItem holds.
                selectedItem = item;
                AppUiHelper.checkBuyStatus(activity, JsonUtils.getLong(item, "id"), object1 -> onBuyChecked(item, activity, object1));
            }

            private void onBuyChecked(LinkedTreeMap<String, Object> item, BaseActivity activity, Object object) {
                // The check result is written into the item under "isBuy", then read back as a
                // string to compare with "YES".
                item.put("isBuy", object);
                if ("YES".equals(JsonUtils.getString(item, "isBuy"))) {
                    openDetail(activity, item);
                } else {
                    // A sellPrice of 0 unlocks at once without the payment dialog; any other price
                    // goes through pay.
                    if (JsonUtils.getInt(item, "sellPrice") == 0) {
                        AppUiHelper.unlockMaterial((Activity) mActivity, JsonUtils.getLong(item, "id"), (object1) -> {
                            onBought(item, activity, object1);
                        });
                    } else {
                        pay(JsonUtils.getLong(item, "id"));
                    }
                }
            }

            private void onBought(LinkedTreeMap<String, Object> item, BaseActivity activity, Object object1) {
                // Marks the item as bought and redraws the grid before opening the detail screen.
                item.put("isBuy", "YES");
                GrammarFragment.this.adapter.notifyDataSetChanged();
                openDetail(activity, item);
            }
        };
        return adapter;
    }

    private void openDetail(BaseActivity activity, LinkedTreeMap<String, Object> item) {
        ActivityNavigator.start(new Intent(activity, GrammarDetailActivity.class)
                .putExtra("id", JsonUtils.getLong(item, "id"))
                .putExtra("title", ViewUtils.getString(mActivity, R.string.grammar_detail)));
    }

    private void pay(long id) {
        // Shows the confirmation dialog for this id; its callback continues in onPayChecked.
        AppUiHelper.showCheckWaterDialog(mActivity, id, object1 -> onPayChecked(object1));
    }

    private void onPayChecked(Object object) {
        // Unlocks using selectedItem's id rather than the id passed to pay, so it relies on
        // selectedItem still being the item from the latest tap.
        AppUiHelper.unlockMaterial((Activity) mActivity, JsonUtils.getLong(selectedItem, "id"), (object1) -> {
            onBuyFinished(object1);
        });
    }

    private void onBuyFinished(Object object) {
        // Marks the unlocked item as bought so the grid shows the new state, then opens its detail
        // screen.
        selectedItem.put("isBuy", "YES");
        adapter.notifyDataSetChanged();
        openDetail(mActivity, selectedItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request codes 6000 or 6001 start the payment flow again for
        // the selected item; any other result is just passed on.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 6000:
                case 6001:
                    pay(JsonUtils.getLong(selectedItem, "id"));
                    break;
            }
        }
        // The superclass still receives every result, after the payment step above has started.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
