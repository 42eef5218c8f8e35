/*
 * Shows one material type's details as a pull-to-refresh list. The type map given to newInstance
 * supplies an id, initView requests the page for that id, and each response refills the shared
 * items list that the adapter renders. Each row shows a detail name and up to three child
 * materials, with a view-more control that appends the rest. Tapping a child opens it if bought,
 * unlocks it directly if its price is 0, or otherwise goes through a water-check dialog and then
 * unlock, keeping the tapped item in currentItem for those later callbacks and for
 * onActivityResult.
 */
package com.frame.activity.hskk;

import android.app.Activity;
import android.content.Intent;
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
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AppUiHelper;
import unnamed.BaseFragment;
import io.reactivex.functions.Consumer;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.ViewUtils;

public class HskkFragment extends BaseFragment{
    private HskkListActivity activity;
    private RecyclerAdapter adapter;
    /**
     * Id of the material type this page shows, read from the arguments; a value of 0 makes
     * initView return before loading, attaching the adapter or setting up refresh.
     */
    private int typeId = 0;
    /**
     * The adapter holds this same list instance, so loadPage clears and refills it in place rather
     * than replacing it.
     */
    private List<LinkedTreeMap<String, Object>> items = new ArrayList<>();
    @BindView(R.id.srlCommon) SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon) RecyclerView mRecyclerView;
    @BindView(R.id.llGotoTop) LinearLayout llGotoTop;

    /**
     * Stores the type map under fragment_params; initView reads its id entry back from there.
     */
    public static HskkFragment newInstance(LinkedTreeMap<String, Object> item) {
        HskkFragment fragment = new HskkFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragment_params", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return View.inflate(mActivity, R.layout.common_layout_srl_rv, null);
    }

    @Override
    public void initView() {
        super.initView();
        prepareViews();
        llGotoTop.setVisibility(View.VISIBLE);
        activity = (HskkListActivity) getActivity();
        typeId = JsonUtils.getInt((Map<String, Object>) getArguments().getSerializable("fragment_params"), "id");
        if(typeId == 0) return;
        // onLoaded calls notifyDataSetChanged on the adapter assigned two lines below.
        loadPage(typeId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter = createAdapter(mActivity, items));
        setupRefresh();
    }

    private void setupRefresh(){
        // Load-more is off; each pull reloads the whole list for typeId.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPage(typeId);
    }

    @Override
    @OnClick({R.id.llGotoTop})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.llGotoTop) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void loadPage(int typeId){
        Map<String, Object> param = new HashMap<>();
        param.put("typeId", typeId);
        BaseActivity.sendRequest("hiapp/hskk/hskkPage.htm", param, new LoadingObserver(mActivity, true, smartRefreshLayout) {
            @Override
            public void onLoaded(Object o) {
                DataClass dc = (DataClass) o;
                // The payload sits under data, and its hskkDetailList holds one map per row.
                LinkedTreeMap<String, Object> model = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dc.object, "data");
                // Clearing before addAll makes a refresh replace the rows instead of appending
                // duplicates.
                items.clear();
                items.addAll((List<LinkedTreeMap<String, Object>>) JsonUtils.getList(model, "hskkDetailList"));
                adapter.notifyDataSetChanged();
            }
        });
    }

    public RecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> items) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_hskk) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int position, int itemViewType, LinkedTreeMap<String, Object> item) {
                holder.setText(R.id.tvItemTitle, JsonUtils.getString(item, "detailName"));
                List<LinkedTreeMap<String, Object>> mItems = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(item, "teachingMaterialInfos");
                // Caps the children shown at first: with 5 children count is 3 and view-more
                // shows; with 2, count is 2 and view-more is hidden.
                int count = mItems.size() > 3 ? 3: mItems.size();
                LinearLayout llItemContainer = (LinearLayout) holder.getView(R.id.llItemContainer);
                // Rows are recycled, so the container is emptied first; otherwise children of an
                // earlier bound item would stay in it.
                llItemContainer.removeAllViews();
                for (int i = 0; i < count; i++) {
                    llItemContainer.addView(createChildView(activity, mItems.get(i)));
                }
                holder.setVisibility(R.id.llViewMore, mItems.size() > 3 ? View.VISIBLE: View.GONE);
                // "view more" appends the remaining children and hides itself
                holder.setOnClickListener(R.id.llViewMore, v -> {
                    // Starts at index 3, right after the three children already added.
                    for (int i = 3; i < mItems.size(); i++) {
                        llItemContainer.addView(createChildView(activity, mItems.get(i)));
                    }
                    v.setVisibility(View.GONE);
                });
            }
        };
    }

    public View createChildView(BaseActivity activity, LinkedTreeMap<String, Object> item) {
        View inflate = View.inflate(activity, R.layout.item_hskk_child, null);
        TextView textView = inflate.findViewById(R.id.tvChildItem);
        textView.setText(JsonUtils.getString(item, "teachingMaterialName"));
        // Unlocked icon when isBuy is YES; otherwise a gray lock for a price at or below 0 and a
        // green lock for a positive price.
        ViewUtils.setDrawableLeft(textView, "YES".equals(JsonUtils.getString(item, "isBuy")) ? R.drawable.ic_unlock :
                JsonUtils.getInt(item, "sellPrice") <= 0 ? R.drawable.lock_gray : R.drawable.ic_locked_green,  18, 18, 10);
        TextView tvWater = inflate.findViewById(R.id.tvChildWater);
        // Exactly 0 shows the free label in smaller gray text; any other price, negative included,
        // shows the price in green with the water icon.
        if(JsonUtils.getInt(item, "sellPrice") == 0) {
            tvWater.setTextColor(ViewUtils.getColor(R.color.color_9));
            tvWater.setText(ViewUtils.getString(activity, R.string.free));
            tvWater.setTextSize(13);
            ViewUtils.setDrawableRight(tvWater, -1, 16, 16, 5);
        } else{
            tvWater.setTextColor(ViewUtils.getColor(R.color.common_light_green));
            tvWater.setText(JsonUtils.getString(item, "sellPrice"));
            tvWater.setTextSize(16);
            ViewUtils.setDrawableRight(tvWater, R.drawable.water, 14, 14, 3);
        }
        // ignore repeated clicks within one second
        activity.addDisposable(RxView.clicks(inflate).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((Consumer<Object>) o -> onChildClicked(item, activity, o)));
        return inflate;
    }

    /**
     * Item of the last tapped child; the water-check, purchase and activity-result paths read it
     * instead of taking the item as a parameter.
     */
    private LinkedTreeMap<String, Object> currentItem;
    private void onChildClicked(LinkedTreeMap<String, Object> item, BaseActivity activity, Object o){
        currentItem = item;
        if("YES".equals(JsonUtils.getString(item, "isBuy"))) {
            AppUiHelper.openHskkByType(activity, item);
        } else {
            if(JsonUtils.getInt(item, "sellPrice") == 0){ // 0水滴解锁
                // Free items are unlocked at once, and onPurchased receives the item itself rather
                // than currentItem.
                AppUiHelper.unlockMaterial(activity, JsonUtils.getLong(item, "id"), o1 -> onPurchased(item, activity, o1));
            } else {
                checkBuyState(JsonUtils.getLong(item, "id"));
            }
        }
    }

    private void onPurchased(LinkedTreeMap<String, Object> item, BaseActivity activity, Object o){
        // Marking the map YES and redrawing switches its icon to unlocked, and later taps take the
        // open branch directly.
        item.put("isBuy", "YES");
        adapter.notifyDataSetChanged();
        AppUiHelper.openHskkByType(activity, item);
    }

    private void checkBuyState(long id) {
        // The dialog's callback runs purchaseCurrent, which unlocks currentItem rather than the id
        // passed here.
        AppUiHelper.showCheckWaterDialog(mActivity, id, o -> purchaseCurrent(o));
    }

    private void purchaseCurrent(Object o) {
        AppUiHelper.unlockMaterial((Activity) mActivity, JsonUtils.getLong(currentItem, "id"), o1 -> onPurchaseSuccess(o1));
    }

    private void onPurchaseSuccess(Object o) {
        currentItem.put("isBuy", "YES");
        adapter.notifyDataSetChanged();
        AppUiHelper.openHskkByType(mActivity, currentItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(Activity.RESULT_OK == resultCode) {
            // On an OK result for request codes 6000 or 6001, the water check is shown again for
            // the last tapped item.
            if(requestCode == 6000 || requestCode == 6001){
                checkBuyState(JsonUtils.getLong(currentItem, "id"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
