/*
 * Shows a paged list of the user's unlocked learning materials for one material type, filtered by
 * the host activity's search keyword. newInstance stores a params map in the arguments, and init
 * reads the type code from it, binds the RecyclerView adapter to dataList and routes
 * pull-to-refresh and load-more to loadData. loadData requests one page and merges it into
 * dataList. Tapping a row either opens a detail screen chosen by the item's firstType, or runs a
 * confirm-then-unlock chain that reloads page one and then opens the detail. Pin toggles, unlocks
 * and successful detail results each reload from page one.
 */
package com.frame.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.TextbookDetailActivity;
import com.frame.activity.VideoDetailActivity;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.grammar.GrammarDetailActivity;
import com.frame.activity.self.MyUnlockActivity;
import com.frame.activity.tsc.TscDetailActivity;
import com.frame.activity.vocabulary.VocabularyDetailActivity;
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

import unnamed.BaseFragment;
import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.RefreshLayout;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;

public class MyUnlockFragment extends BaseFragment {

    /**
     * The last page that has arrived. Refresh, reload and unlock paths set it to 1 as they
     * request; otherwise it is set to the requested page only when a response arrives.
     */
    private int pageNumber = 1;
    /**
     * Rows accumulated across pages. The adapter is built over this same list, and the list is
     * never reassigned, so loads change it in place and then notify the adapter.
     */
    private List<LinkedTreeMap<String, Object>> dataList = new ArrayList<>();

    private String materialTypeCode;
    private long teachingMaterialId;

    /**
     * The argument map read in init; its typeCode entry becomes materialTypeCode.
     */
    private LinkedTreeMap<String, Object> params = null;
    /**
     * The host activity, cast in init. Every loadData call reads its keyword field, so it must be
     * set before any refresh or load-more fires.
     */
    private MyUnlockActivity activity;
    private RecyclerAdapter adapter;

    @BindView(R.id.srlCommon)       SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon)        RecyclerView mRecyclerView;
    @BindView(com.bornsoft.haichinese.R.id.llEmptyViewContainer)   LinearLayout llCommonNoData;
    @BindView(com.bornsoft.haichinese.R.id.tvEmptyView)     TextView tvEmptyView;
    @BindView(com.bornsoft.haichinese.R.id.tvEmptyViewSuggest) TextView tvEmptyViewSuggest;

    /**
     * Stores params under the same key that init reads back from the arguments bundle.
     */
    public static MyUnlockFragment newInstance(LinkedTreeMap<String, Object> params){
        MyUnlockFragment fragment = new MyUnlockFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_params", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return View.inflate(baseActivity, R.layout.common_layout_srl_rv, null);
    }

    @Override
    public void init() {
        super.init();
        initView();

        // The cast assumes the host is MyUnlockActivity; any other host throws ClassCastException
        // here.
        activity = (MyUnlockActivity) getActivity();
        activity.menuAdapter.notifyDataSetChanged();

        Bundle bundle = getArguments();

        try{
            this.params = (LinkedTreeMap<String, Object>) bundle.getSerializable("fragment_params");
            this.materialTypeCode = JsonUtils.getString(params, "typeCode");
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        // The adapter wraps dataList itself, so later loads only need notifyDataSetChanged and
        // never a new adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        adapter = createAdapter(baseActivity, dataList);
        mRecyclerView.setAdapter(adapter);
        setupRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRefresh(){
        // The footer shows while load-more runs. Whether load-more is enabled is decided again in
        // each response.
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(baseActivity));
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> onLoadMore(refreshLayout));
    }
    private void onRefresh(RefreshLayout refreshlayout) {
        // Assigns 1 to the field and passes it, so the field already reads 1 before the response.
        // The reload flag is false here, unlike reload().
        loadData(activity.keyword, materialTypeCode, pageNumber = 1,false);
    }
    private void onLoadMore(RefreshLayout refreshlayout) {
        // Requests the next page; pageNumber advances when it arrives. For example, after page 2
        // has loaded, this requests page 3.
        loadData(activity.keyword, materialTypeCode, pageNumber + 1, false);
    }

    /**
     * Makes the same first-page request as pull-to-refresh but passes true as the observer's
     * reload flag. It is called when a detail screen returns RESULT_OK.
     */
    public void reload(){
        loadData(activity.keyword, materialTypeCode, pageNumber = 1, true);
    }

    /**
     * The pageNumber parameter shadows the field. The field is updated only in the success
     * callback, so a failed load-more leaves the current page unchanged and a retry asks for the
     * same page again.
     */
    private void loadData(String keyword, String materialTypeCode, int pageNumber, boolean isReload){
        String uri = "hiapp/unlocked/materials.htm";

        Map<String, Object> params = new HashMap<>();
        // An empty keyword leaves out the keyWord entry, so no keyword filter is sent.
        if(CollectionUtils.isNotEmpty(keyword)) params.put("keyWord", keyword);
        params.put("materialTypeCode", materialTypeCode);
        params.put("pageNumber", pageNumber);
        // The page size is fixed at 10. The response's pageCount is compared with the requested
        // page to decide whether more pages exist.
        params.put("pageSize", 10);

        BaseActivity.request(uri, params, new LoadingObserver(baseActivity, isReload, smartRefreshLayout){
            @Override
            public void onSuccess(Object o){
                onDataLoaded((DataClass) o);
            }

            public void onDataLoaded(DataClass dataClass) {
                // Commits the requested page number now that its data has arrived.
                MyUnlockFragment.this.pageNumber = pageNumber;
                LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) JsonUtils.getObject(dataClass.object, "data");
                // Load-more stays on only while pages remain. With pageCount 3, receiving page 2
                // gives 2 < 3, which enables it; receiving page 3 gives 3 < 3, which disables it.
                smartRefreshLayout.setEnableLoadMore(pageNumber < JsonUtils.getInt(data, "pageCount"));

                // Page 1 replaces the list and later pages append, so a refresh after scrolling
                // discards the pages loaded earlier.
                if(1 == pageNumber) {
                    dataList.clear();
                }
                dataList.addAll((Collection<LinkedTreeMap<String, Object>>)
                        JsonUtils.getList(data, "dataList"));
                // The emptiness check is on the accumulated list, so the empty view appears only
                // when no page has returned anything. The adapter is notified before returning early.
                if(CollectionUtils.isEmpty(dataList)){
                    llCommonNoData.setVisibility(View.VISIBLE);
                    // The wording depends on whether a search is active. Without a keyword a plain
                    // no-unlocks message is shown and the suggestion is cleared; with one, the
                    // message is formatted with the keyword and a suggestion line is added.
                    if(CollectionUtils.isEmpty(keyword)) {
                        tvEmptyView.setText(R.string.nodata_unlock);
                        tvEmptyViewSuggest.setText("");
                    } else {
                        tvEmptyView.setText(String.format(ViewUtils.getString(baseActivity, R.string.nodata_unlock_key), keyword));
                        tvEmptyViewSuggest.setText(ViewUtils.getString(baseActivity, R.string.nodata_unlock_key_suggest));
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }

                llCommonNoData.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds each row from its map. Rows are recycled, so both price branches set the badge's text,
     * colour, background and drawable; otherwise one row's look would carry over to another.
     */
    public RecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> dataList) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, dataList, R.layout.item_my_unlock) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, int type, LinkedTreeMap<String, Object> item) {

                ImageLoaderUtil.loadRoundCorner(activity, JsonUtils.getString(item, "materialIcon"),
                        holder.getView(R.id.ivUnlockIcon), 8);
                AppUiHelper.setViewSize(holder.getView(R.id.ivUnlockIcon),
                        AppUiHelper.getScaledSize(0.5625F, 120));
                holder.setText(R.id.tvUnlockTitle, JsonUtils.getString(item, "materialName"));

                // A value of 0 or less means no expiry date. A positive value is treated as epoch
                // milliseconds: it is compared with System.currentTimeMillis and formatted as a
                // date.
                long expTime = JsonUtils.getLong(item, "expTime");

                // Paid items (unlockPrice above 0) get an expiry line and a price badge with the
                // water drawable. Free items get an empty expiry line and a free label.
                if(0 < JsonUtils.getInt(item, "unlockPrice")){
                    if(0 < expTime){
                        // A past timestamp shows the expired label. A future one appends the
                        // yyyy-MM-dd date to the expiry prefix.
                        holder.setText(R.id.tvExpireTime, expTime - System.currentTimeMillis() < 0 ?
                                ViewUtils.getString(baseActivity, R.string.my_unlocked_expire) :
                                ViewUtils.getString(baseActivity, R.string.my_unlocked_expire_time) +
                                        ViewUtils.formatDate("yyyy-MM-dd", expTime));
                    }else {
                        holder.setText(R.id.tvExpireTime, ViewUtils.getString(activity, R.string.expire_always));
                    }
                    // When userLevelCode is FOREVER the expiry text is hidden with INVISIBLE, so
                    // it keeps its space in the layout.
                    holder.setVisibility(R.id.tvExpireTime, "FOREVER".equals(JsonUtils.getString(item, "userLevelCode")) ?
                            View.INVISIBLE : View.VISIBLE);
                    holder.setText(R.id.tvWaterNumber, JsonUtils.getString(item, "unlockPrice"));
                    holder.setBackgroundRes(R.id.tvWaterNumber, R.drawable.shape_light_green_circle);
                    holder.setTextColor(R.id.tvWaterNumber, ViewUtils.getColor(R.color.common_light_green));
                    ViewUtils.setDrawableOrNone(holder.getView(R.id.tvWaterNumber), R.drawable.water, 10, 10, 3);
                }else {
                    holder.setText(R.id.tvExpireTime, "");
                    holder.setTextColor(R.id.tvWaterNumber, ViewUtils.getColor(R.color.color_6));
                    holder.setBackgroundRes(R.id.tvWaterNumber, R.drawable.shape_ee_circle);
                    holder.setText(R.id.tvWaterNumber, ViewUtils.getString(baseActivity, R.string.free));
                    ViewUtils.setDrawableOrNone(holder.getView(R.id.tvWaterNumber), 0xFFFFFFFF, 10, 10, 3);
                }

                TextView tvUnlockUp = holder.getView(R.id.tvUnlockUp);
                // The pin control reflects the current top flag: a pinned row shows set_down in
                // the lighter colour, and an unpinned row shows set_up.
                if("YES".equals(JsonUtils.getString(item, "top"))){
                    ViewUtils.setDrawable(tvUnlockUp, R.drawable.set_down, 16, 16, 2);
                    tvUnlockUp.setTextColor(Color.parseColor("#9bd2e2"));
                }else{
                    ViewUtils.setDrawable(tvUnlockUp, R.drawable.set_up, 16, 16, 2);
                    tvUnlockUp.setTextColor(Color.parseColor("#31ccfa"));
                }

                // Listeners are set again on every bind so that each one captures the item map of
                // the row's current position.
                holder.setOnClickListener(R.id.tvUnlockUp, v -> onTopClick(item, v));

                // The expTime read at bind time is passed on and used for the unlock decision.
                holder.itemView.setOnClickListener(v -> onItemClick(item, expTime, activity, v));
            }

            private void onTopClick(LinkedTreeMap<String, Object> item, View v){
                toggleTop(item);
            }

            private void onItemClick(LinkedTreeMap<String, Object> item, long expTime, BaseActivity activity, View v){
                // Opens the detail directly if the item is free, has no expiry, has not yet
                // expired, or is a dialogue. Only an expired, paid, non-dialogue item goes to
                // unlock confirmation: for example price 5, an expTime one day past and firstType
                // WORD asks to unlock.
                if(0 == JsonUtils.getInt(item, "unlockPrice") || 0 == expTime || expTime - System.currentTimeMillis() > 0
                        || "DIALOGUE".equals(JsonUtils.getString(item, "firstType"))){
                    openDetail(activity, item);
                } else {
                    confirmUnlock(baseActivity, v, item);
                }
            }
        };
    }

    /**
     * Chains two AppUiHelper steps. The confirmation callback starts the unlock, and the unlock
     * callback reloads the list and opens the detail.
     */
    private void confirmUnlock(BaseActivity activity, View v, LinkedTreeMap<String, Object> item){
        AppUiHelper.confirmUnlock(activity, JsonUtils.getLong(item, "materialId"), o ->
            checkUnlockCost(activity, item, o));
    }

    private void checkUnlockCost(BaseActivity activity, LinkedTreeMap<String, Object> item, Object o){
        AppUiHelper.unlock((Activity) activity, JsonUtils.getLong(item, "materialId"), o1 ->
            onUnlockFinished(activity, item, o1));
    }

    private void onUnlockFinished(BaseActivity activity, LinkedTreeMap<String, Object> item, Object o){
        // Reloads page one and opens the detail from the item map captured before the reload. The
        // detail does not wait for the reload to finish.
        loadData(this.activity.keyword, materialTypeCode, pageNumber = 1, true);
        openDetail(activity, item);
    }

    private void unlockTeachingMaterial(long teachingMatrialId){
        String uri = "hiapp/teachingMaterial/unlock.htm";

        Map<String, Object> params = new HashMap<>();
        params.put("teachingMatrialId", teachingMatrialId);

        BaseActivity.post(uri, params, new LoadingObserver(MyUnlockFragment.this, true){

            @Override
            public void onSuccess(Object o) {
                onReloadSuccess((DataClass) o);
            }

            public void onReloadSuccess(DataClass dataClass) {
                loadData(activity.keyword, materialTypeCode, pageNumber = 1, true);
            }
        });
    }

    /**
     * The endpoint follows the current flag: a pinned item calls cancelTop and an unpinned one
     * calls setTop. On success the list reloads from page one, so rows are rebound with fresh
     * flags.
     */
    private void toggleTop(LinkedTreeMap<String, Object> item){
        boolean isRemove = "YES".equals(JsonUtils.getString(item, "top"));
        String uri = "hiapp/unlocked/" + (isRemove ? "cancelTop" : "setTop") + ".htm";

        Map<String, Object> params = new HashMap<>();
        params.put("id", JsonUtils.getLong(item, "id"));

        BaseActivity.post(uri, params, new LoadingObserver(baseActivity, true, smartRefreshLayout){
            @Override
            public void onSuccess(Object o) {
                onReloadSuccess((DataClass) o);
            }

            public void onReloadSuccess(DataClass dataClass) {
                loadData(activity.keyword, materialTypeCode, pageNumber = 1, true);
            }
        });
    }

    /**
     * Chooses the screen by firstType; a type not listed does nothing. Dialogue items are started
     * for result with request 5636, so a RESULT_OK return reloads the list. Other types start
     * without a result.
     */
    public void openDetail(BaseActivity activity, LinkedTreeMap<String, Object> item){
        String fristType = JsonUtils.getString(item, "firstType");

        if("DIALOGUE".equals(fristType)){
            long expTime = JsonUtils.getLong(item, "expTime");
            if("YES".equals(JsonUtils.getString(item, "video"))){
                // isExpire is true only for a positive expTime that is already in the past. A
                // video flag of YES picks the video screen; any other value picks the textbook
                // screen. Here the id is put as a string, while the other types put it as a long.
                startActivityForResult(new Intent(activity, VideoDetailActivity.class).putExtra("isExpire",
                        0 < expTime && expTime < System.currentTimeMillis() ? true : false)
                        .putExtra("id",  JsonUtils.getString(item, "materialId")), 5636);
            }else {
                startActivityForResult(new Intent(activity, TextbookDetailActivity.class).putExtra("isExpire",
                        0 < expTime && expTime < System.currentTimeMillis() ? true : false)
                        .putExtra("id",  JsonUtils.getString(item, "materialId")), 5636);
            }
        }else if("TSC".equals(fristType)){
            // TSC details get a fixed JUNIOR type and a display name prefixed with TSC-.
            ActivityNavigator.startActivity(new Intent(activity, TscDetailActivity.class)
                    .putExtra("id", JsonUtils.getLong(item, "materialId"))
                    .putExtra("typeTsc", "JUNIOR")
                    .putExtra("typeFullName", "TSC-" + JsonUtils.getString(item, "materialTypeName")));
        }else if("WORD".equals(fristType)){
            ActivityNavigator.startActivity(new Intent(activity, VocabularyDetailActivity.class)
                    .putExtra("id",  JsonUtils.getLong(item, "materialId"))
                    .putExtra("title", ViewUtils.getString(baseActivity, R.string.words_detail)));
        }else if("GRAMMAR".equals(fristType)){
            ActivityNavigator.startActivity(new Intent(activity, GrammarDetailActivity.class)
                    .putExtra("id",  JsonUtils.getLong(item, "materialId"))
                    .putExtra("title", ViewUtils.getString(baseActivity, R.string.grammar_detail)));
        }else if("HSKK".equals(fristType)){
            AppUiHelper.openHskk(activity, item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled. Request 5636 reloads the list; requests 6000 and 6001 confirm
        // and then post an unlock for teachingMaterialId.
        if(Activity.RESULT_OK == resultCode){
            if(5636 == requestCode){
                reload();
            }else if(6000 == requestCode || 6001 == requestCode){
                AppUiHelper.confirmUnlock(baseActivity, teachingMaterialId, o -> onUnlockResult(o));
            }
        }
        // Runs for every request code after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onUnlockResult(Object o){
        unlockTeachingMaterial(teachingMaterialId);
    }
}
