/*
 * Shows one teaching-material type as a two-column grid of paged items, and sends each tap to the
 * detail screen, a free claim or a paid purchase. newInstance stores the arguments map in a
 * bundle. initView reads it back and takes the type id from its "id" entry. Only when that id is
 * non-zero does it attach the adapter and the refresh listeners. onResume, pull-to-refresh and
 * load-more all go through loadPage, whose callback fills the shared dataList that the adapter
 * displays. selectedItem records the last tapped item, so the payment callbacks and
 * onActivityResult act on that item.
 */
package com.frame.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.tsc.TscDetailActivity;
import com.frame.activity.tsc.TscListActivity;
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
import java.util.concurrent.TimeUnit;

import unnamed.BaseFragment;
import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.RefreshLayout;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import io.reactivex.functions.Consumer;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;

public class TscFragment extends BaseFragment {
    @BindView(R.id.rvCommon)
    RecyclerView mRecyclerView;
    @BindView(R.id.srlCommon)
    SmartRefreshLayout smartRefreshLayout;
    private RecyclerAdapter adapter;
    private TscListActivity activity;
    /**
     * Last tapped item. checkPurchase, onBuySuccess and onActivityResult all read it, so it is set
     * at the start of every click, before any payment flow begins.
     */
    private LinkedTreeMap<String, Object> selectedItem;
    /**
     * pageNumber is the last page loaded; refresh puts it back to 1 and load-more advances it
     * once the requested page arrives.
     */
    private int typeId = 0, pageNumber = 1;
    /**
     * The same list object is handed to the adapter in initView and afterwards is only cleared or
     * appended to.
     */
    private List<LinkedTreeMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Stays null until initView runs. loadPage reads the optional "haveVideo" entry from it.
     */
    private Map<String, Object> params=null;

    /**
     * 获取一个实例
     */
    public static TscFragment newInstance(LinkedTreeMap<String, Object> params) {
        TscFragment fragment = new TscFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_params", params);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 获取Fragment布局文件
     */
    @Override
    public View createView(Bundle bundle) {
        return View.inflate(mActivity, R.layout.common_layout_srl_rv, null);
    }

    /**
     * 实例化布局
     */
    @Override
    public void initView() {
        super.initView();
        prepare();
        activity = (TscListActivity)this.getActivity();

        Bundle bundle = this.getArguments();
        try {
            this.params = (Map<String, Object>)bundle.getSerializable("fragment_params");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A type id of 0 ends setup here, so no layout manager, adapter or refresh listeners are
        // installed. onResume also skips loading, because it checks the same field.
        if(0 == (this.typeId=JsonUtils.getInt(params, "id"))){
            return;
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRecyclerView.setAdapter(adapter = createAdapter(mActivity, dataList));

        initRefreshLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is fetched only while the list is still empty, so coming back to a fragment that
        // already has data does not refetch it.
        if (0 != typeId && CollectionUtils.isEmpty(dataList)) {
            loadPage(typeId, pageNumber = 1, false);
        }
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));

        //设置刷新监听器
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> refreshData(refreshLayout));

        //设置加载更多监听器
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> loadMore(refreshLayout));
    }

    /**
     * 刷新数据
     */
    private void refreshData(RefreshLayout refreshLayout) {
        // The field is reset before the request is sent. A load-more right after this asks for
        // page 2, even if page 1 has not arrived yet.
        loadPage(typeId, pageNumber = 1, false);
    }

    /**
     * 加载更多数据
     */
    private void loadMore(RefreshLayout refreshLayout) {
        // The field is raised only when the page arrives, so a failed load-more asks for the same
        // page again.
        loadPage(typeId, pageNumber + 1, false);
    }

    /**
     * 加载数据
     *
     * @param pageNumber 页码
     */
    private void loadPage(int typeId, int pageNumber, boolean isShowLoading) {
        // The local map shadows the field of the same name, so the arguments map must be reached
        // through this.params.
        Map<String, Object> params = new HashMap<>();
        params.put("teachingMaterialTypeId", typeId);
        // haveVideo is forwarded only when the arguments carry a non-empty value. Otherwise the
        // request has no haveVideo key.
        if(CollectionUtils.isNotEmpty(JsonUtils.getString(this.params,"haveVideo"))){
            params.put("haveVideo", JsonUtils.getString(this.params,"haveVideo"));
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);

        // Only onSuccess is handled here, so a failed request leaves dataList and the adapter
        // untouched.
        BaseActivity.request(
                "hiapp/teachingMaterial/pageQueryV204.htm",
                params,
                new LoadingObserver(mActivity, isShowLoading, smartRefreshLayout) {
                    @Override
                    public void onSuccess(Object object) {
                        onDataLoaded(
                                (DataClass) object);
                    }

                    public void onDataLoaded(DataClass dc) {
                        LinkedTreeMap page = (LinkedTreeMap) JsonUtils.getMap(dc.object,
                                "data");
                        // Load-more stays enabled only while pages remain. With pageCount 3, page
                        // 2 enables it and page 3 disables it. The null check covers a reply that
                        // arrives after unbind cleared the view.
                        if (null != smartRefreshLayout) {
                            smartRefreshLayout.setEnableLoadMore(pageNumber < JsonUtils.getInt(page,
                                    "pageCount"));
                        }

                        // Page 1 replaces the list, so a refresh discards earlier pages. Any other
                        // page is appended.
                        if (1 == pageNumber) {
                            dataList.clear();
                        }
                        dataList
                                .addAll((Collection) JsonUtils.getList(page,
                                        "dataList"));
                        // The field advances to the page number this request captured, not to the
                        // field's current value.
                        TscFragment.this.pageNumber = pageNumber;

                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public RecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list, R.layout.item_textbook_fg) {
            @Override
            public void bindItem(RecyclerViewHolder viewHolder, int position, int layoutId, LinkedTreeMap<String, Object> item) {
                AppUiHelper.setViewSize((View) viewHolder.getView(R.id.ivIcon1), AppUiHelper.getScaledSize(30, 0.28125F));
                ImageLoaderUtil.loadRoundCorner(activity, JsonUtils.getString(item, "teachingMaterialIcon"), (ImageView) viewHolder.getView(R.id.ivIcon1), 8);
                viewHolder.setText(R.id.tvName2, JsonUtils.getString(item, "teachingMaterialName"));
                AppUiHelper.setHotFlag((TextView) viewHolder.getView(R.id.tvName2), JsonUtils.getString(item, "isHot"));
                AppUiHelper.showPrice(activity, JsonUtils.getInt(item, "sellPrice"), viewHolder);
                viewHolder.setText(R.id.tvLearnNumCol2, "" + JsonUtils.getInt(item, "learnersNum"));
                // Rows show the video marker when "video" is "YES" and the book marker for any
                // other value, including a missing one.
                ViewUtils.setTextDrawable((TextView) viewHolder.getView(R.id.tvLearnNumCol2), "YES".equals(JsonUtils.getString(item, "video")) ? R.drawable.flag_video : R.drawable.flag_book, 11, 11, 3);

                // Only the first click in each one-second window is taken, so a double tap does
                // not start two flows. Each bind registers its subscription with the host activity
                // through addDisposable.
                TscFragment.this.mActivity.addDisposable(
                        RxView.clicks(viewHolder.itemView)
                                .throttleFirst(1L, TimeUnit.SECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) {
                                        selectedItem = item;

                                        // Already bought opens the detail at once. A price of 0
                                        // claims the item for free. Any other price goes through
                                        // payment first.
                                        if ("YES".equals(JsonUtils.getString(item, "isBuy")))
                                            openDetail(activity, item);
                                        else if (JsonUtils.getInt(item, "sellPrice") == 0) {
                                            AppUiHelper.buy(
                                                    (Activity) TscFragment.this.mActivity,
                                                    JsonUtils.getLong(item, "id"),
                                                    o1 -> onBuyConfirmed(item, activity, o1));
                                        }
                                        else
                                            purchase(JsonUtils.getLong(item, "id"));
                                    }

                                    private void onBuyConfirmed(LinkedTreeMap<String, Object> item, BaseActivity activity, Object o) {
                                        // Marks the shared map as bought, so the rebound row and
                                        // the next tap go straight to the detail screen.
                                        item.put("isBuy", "YES");
                                        adapter.notifyDataSetChanged();
                                        openDetail(activity, item);
                                    }
                                })
                );
            }
        };
    }

    private void openDetail(BaseActivity activity, LinkedTreeMap<String, Object> item) {
        // Besides the id, the extras carry a fixed "JUNIOR" type and a title built from the type
        // name. For example, "Book A" gives "TSC-Book A".
        ActivityNavigator.start(
                new Intent(activity, TscDetailActivity.class)
                        .putExtra("id", JsonUtils.getLong(item, "id"))
                        .putExtra("typeTsc", "JUNIOR")
                        .putExtra("typeFullName", "TSC-" + JsonUtils.getString(item, "teachingMaterialTypeName"))
        );
    }

    //说明: 1.若购买过,直接打开查看详情 ;2.未购买过,判断售价既可;①免费-直接购买,完成后打开查看详情,②收费-打开付款,付款成功后标记已购买,再次点击直接查看详情
    private void purchase(long id) {
        // When pay calls back, checkPurchase completes the order using selectedItem's id.
        AppUiHelper.pay(mActivity, id,  o -> checkPurchase(o));
    }

    private void checkPurchase(Object o) {
        // The result from pay is not inspected. Success of buy marks the item bought and opens its
        // detail.
        AppUiHelper.buy((Activity) mActivity, JsonUtils.getLong(this.selectedItem, "id"), o5 -> onBuySuccess(o5));
    }

    private void onBuySuccess(Object o) {
        selectedItem.put("isBuy", "YES");
        adapter.notifyDataSetChanged();
        openDetail(mActivity, selectedItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for either of the two request codes restarts payment for the last tapped
        // item. Every result still reaches the base class.
        if (Activity.RESULT_OK == resultCode && (6000 == requestCode || 6001 == requestCode)) {
            purchase(JsonUtils.getLong(selectedItem, "id"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
