/*
 * Shows a refreshable list of study material packages in one of two modes chosen by the "pos"
 * argument. Mode 0 loads a free list. Any other value loads a paid list, which can also show a
 * horizontal row of the user's unlocked courses and an empty-state message. initViews reads the
 * argument, binds the outer adapter to packageList and starts the first load; pull-to-refresh and
 * the login-refresh event repeat that same load. Each outer row holds a nested list shown four
 * items at a time, cycled by a "next" view whose tag stores the current page index. Tapping a
 * course opens the purchase screen when its id is positive, otherwise the pronunciation screen.
 */
package com.frame.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.BuyCourseActivity;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.pronounce.PronounceActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.BaseFragment;
import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import unnamed.ViewUtils;

public class StudyFragment extends BaseFragment {
    @BindView(R.id.srlStudy)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvStudy)
    RecyclerView rvStudy;
    @BindView(R.id.rvMyCourse)
    RecyclerView rvMyCourse;
    @BindView(R.id.tvMyCourseTitle)
    TextView tvMyCourseTitle;



    @BindView(R.id.llEmptyViewContainer)
    LinearLayout llCommonNoData;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;
    @BindView(R.id.tvEmptyViewSuggest)
    TextView tvEmptyViewSuggest;

    /**
     * 0 selects the free package endpoint and any other value the paid one, but the login event
     * only reloads when it is exactly 1.
     */
    private int pos;
    /**
     * Created once in initViews over packageList; later loads change that list in place and notify
     * this adapter rather than replacing it.
     */
    private RecyclerAdapter studyAdapter;
    private List<LinkedTreeMap<String, Object>> packageList = new ArrayList<>();
    /**
     * Backing list for the horizontal unlocked-course row; it is refilled only when the paid
     * response reports num above 0.
     */
    private List<LinkedTreeMap<String, Object>> myCoursePackages = new ArrayList<>();

    /**
     * The params map travels under "fragment_params"; initViews reads its "pos".
     */
    public static StudyFragment newInstance(LinkedTreeMap<String, Object> params) {
        Bundle args = new Bundle();
        args.putSerializable("fragment_params", params);
        StudyFragment fg = new StudyFragment();
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCommonEventBus(Event event) {
        // Only the login-refresh action does anything here, and only in paid mode, so the
        // unlocked-course row and paid list are reloaded for the newly signed-in user.
        if(event.getAction() == "event_action_refresh_on_login"){
            if (pos == 1) {
                loadPackages(pos);
            }
        }
    }

    /**
     * Order matters: pos must be read before the first load because loadPackages picks its
     * endpoint from it, and studyAdapter must exist before any response calls notifyDataSetChanged
     * on it.
     */
    @Override
    public void initViews() {
        initActivity();
        Map<String,Object> params = (Map<String, Object>) getArguments().getSerializable("fragment_params");
        pos=JsonUtils.getInt(params,"pos");

        rvStudy.setLayoutManager(new LinearLayoutManager(activity));
        studyAdapter = createStudyAdapter(packageList);
        rvStudy.setAdapter(studyAdapter);
        initRefresh();
        loadPackages(pos);
    }

    /**
     * Pull-to-refresh reruns the same load; load-more is turned off because loadPackages has no
     * paging and replaces the list each time.
     */
    private void initRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));
        smartRefreshLayout.setEnableLoadMore(false);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPackages(pos);
    }

    /**
     * The pos parameter shadows the field, and the anonymous observer below captures this
     * parameter's value.
     */
    private void loadPackages(int pos) {
        String url;
        if(pos == 0){
            url="/hiapp/study/materialPackageFree.htm";
        }else {
            url = "/hiapp/study/materialPackageCharge.htm";
        }
        BaseActivity.request(url, null, new LoadingObserver(activity, true, smartRefreshLayout) {
            @Override
            public void onSuccess(Object dataInfo) {
                onDataLoaded((DataClass) dataInfo);
            }

            public void onDataLoaded(DataClass data) {
                // Free mode: the response's "data" is the list itself, and it replaces packageList
                // wholesale.
                if (pos == 0) {
                    packageList.clear();
                    packageList.addAll(JsonUtils.getList(data.object, "data"));
                    studyAdapter.notifyDataSetChanged();
                } else {
                    // Paid mode: "data" is an object holding both the unlocked-course summary and
                    // the package list.
                    LinkedTreeMap map = JsonUtils.getMap(data.object, "data");
                    LinkedTreeMap userUnlockedPackageInfo = JsonUtils.getMap(map, "userUnlockedPackageInfo");
                    int num = JsonUtils.getInt(userUnlockedPackageInfo, "num");
                    // With num 0 both the title and the row are hidden, and myCoursePackages keeps
                    // its old contents, which are then not shown.
                    tvMyCourseTitle.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                    rvMyCourse.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                    if (num > 0) {
                        myCoursePackages.clear();
                        myCoursePackages.addAll(JsonUtils.getList(userUnlockedPackageInfo, "unlockedPackage"));
                        // String.replace swaps every "#{num}" in the server-supplied title for the
                        // num value as a string.
                        tvMyCourseTitle.setText(JsonUtils.getString(userUnlockedPackageInfo, "title").replace("#{num}", JsonUtils.getValueAsString(userUnlockedPackageInfo, "num")));
                        // A new horizontal layout manager and adapter are set on every paid load
                        // with num above 0, so the row is rebuilt from myCoursePackages each time.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rvMyCourse.setLayoutManager(linearLayoutManager);
                        rvMyCourse.setAdapter(createMyCourseAdapter(activity, myCoursePackages));

                    }
                    packageList.clear();
                    packageList.addAll(JsonUtils.getList(map, "materialPackageList"));
                    // An empty paid list shows the empty view with 200 px of top padding and a
                    // fixed message, and hides the suggestion line. The adapter is still notified
                    // so old rows disappear. Free mode never changes the empty view.
                    if (CollectionUtils.isEmpty(packageList)) {
                        llCommonNoData.setVisibility(View.VISIBLE);
                        studyAdapter.notifyDataSetChanged();
                        llCommonNoData.setPadding(0, 200, 0, 0);
                        tvEmptyView.setText("Coming soon~");
                        tvEmptyViewSuggest.setVisibility(View.GONE);
                    } else {
                        llCommonNoData.setVisibility(View.GONE);
                        studyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * The activity parameter shadows the field. The adapter is constructed with the fragment's
     * field, while convert and openCourse use the parameter; the only caller passes the field
     * itself.
     */
    private RecyclerAdapter createMyCourseAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> myCoursePackages) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(StudyFragment.this.activity, myCoursePackages, R.layout.item_study_my_course) {
            @Override
            public void convert(RecyclerViewHolder helper, int itemViewType, final int position, LinkedTreeMap<String, Object> item) {
                String iconUrl = JsonUtils.getString(item, "iconUrl");
                ImageView ivStudyBook = (ImageView) helper.findView(R.id.ivStudyBook);
                ImageLoaderUtil.loadRoundCorner(activity, iconUrl, ivStudyBook, DensityUtil.dp2px(4.0F), R.drawable.ic_default_84x107);
                // The decorate overlay is shown only when an icon URL exists.
                helper.setVisibility(R.id.ivStudyBookDecorate, CollectionUtils.isEmpty(iconUrl) ? View.GONE : View.VISIBLE);
                helper.setText(R.id.tvStudyMyCourseTitle, JsonUtils.getString(item, "packageName"));

                helper.itemView.setOnClickListener(v -> openCourse(item, activity, v));
            }

            // A positive id opens BuyCourseActivity with the id as the "id" extra. An id of 0 or
            // below, including a missing id if getLong returns 0 for it, opens PronounceActivity
            // instead.
            private void openCourse(LinkedTreeMap<String, Object> courseInfo, BaseActivity activity, View v) {
                long packageId = JsonUtils.getLong(courseInfo, "id");
                if (packageId > 0) {
                    ActivityNavigator.navigate(new Intent(activity, BuyCourseActivity.class).putExtra("id", packageId));
                } else {
                    ActivityNavigator.navigate(PronounceActivity.class);
                }
            }
        };
    }

    /**
     * Each outer row is a category: its title plus a nested vertical list of that category's
     * packages, paged four at a time.
     */
    private RecyclerAdapter createStudyAdapter(List<LinkedTreeMap<String, Object>> packageList) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, packageList, R.layout.item_study) {
            @Override
            public void convert(RecyclerViewHolder helper, int itemViewType, final int position, LinkedTreeMap<String, Object> item) {
                helper.setText(R.id.tvItemTitle, JsonUtils.getString(item, "packageTypeName"));
                RecyclerView rvStudyChild = (RecyclerView) helper.findView(R.id.rvStudyChild);
                rvStudyChild.setLayoutManager(new LinearLayoutManager(activity));
                // A fresh copy is made per bind, so the click listener below and bindChildPage's
                // subList views work on this row's own list.
                List<LinkedTreeMap<String, Object>> listData = new ArrayList<>();
                listData.addAll(JsonUtils.getList(item, "packageInfoList"));
                // The next-page control appears only with more than four items, that is more than
                // one page; with exactly four it is hidden.
                helper.setVisibility(R.id.llChangeNext4, listData.size() <= 4 ? View.GONE : View.VISIBLE);
                // Binding always restarts at page 0, so a recycled or rebound row loses its paging
                // position.
                bindChildPage(activity, 0, helper.findView(R.id.llChangeNext4), rvStudyChild, listData);
                helper.findView(R.id.llChangeNext4).setOnClickListener(v -> onChildPageClick(rvStudyChild, listData, v));
            }

            // Reads the page index that bindChildPage stored in the view's tag and asks for the
            // next page; bindChildPage wraps back to 0 past the last page. A tag that is not an
            // Integer is ignored.
            private void onChildPageClick(RecyclerView rvStudyChild, List<LinkedTreeMap<String, Object>> listData, View v) {
                Object currentPage = v.getTag();
                if (currentPage instanceof Integer) {
                    bindChildPage(activity, (Integer) currentPage + 1, v, rvStudyChild, listData);
                }
            }
        };
    }

    // Shows one page of four items; a page past the end wraps back to the first one.
    private static void bindChildPage(BaseActivity activity, int currentPage, View ivChangeNext, RecyclerView rvStudyChild, List<LinkedTreeMap<String, Object>> listData) {
        int pageSize = 4;
        // Example with 10 items: pages 0, 1 and 2 show items 0–3, 4–7 and 8–9. A request for page
        // 3 gives 12 >= 10, so it resets to 0. An empty list always lands on page 0 with an empty
        // sublist.
        if (currentPage * pageSize >= listData.size()) {
            currentPage = 0;
        }
        // The tag is the only page state kept; onChildPageClick reads it back on the next tap.
        ivChangeNext.setTag(currentPage);
        // subList returns a view over listData, not a copy, so it stays valid only while listData
        // is not structurally changed.
        List<LinkedTreeMap<String, Object>> itemList = listData.subList(currentPage * pageSize, Math.min((currentPage + 1) * pageSize, listData.size()));
        // A new child adapter is created for every page shown, rather than one adapter being
        // updated.
        rvStudyChild.setAdapter(createChildAdapter(activity, itemList));
    }

    /**
     * Binds one package card: cover, title, abstract, original and sale price, label tags, and a
     * click that opens the course.
     */
    private static RecyclerAdapter createChildAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> listData) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, listData, R.layout.item_study_child) {
            @Override
            public void convert(RecyclerViewHolder helper, int itemViewType, final int position, LinkedTreeMap<String, Object> item) {
                String iconUrl = JsonUtils.getString(item, "iconUrl");
                ImageView ivStudyBook = (ImageView) helper.findView(R.id.ivStudyBook);
                ImageLoaderUtil.loadRoundCorner(activity, iconUrl, ivStudyBook, DensityUtil.dp2px(4.0F), R.drawable.ic_default_84x107);
                helper.setVisibility(R.id.ivStudyBookDecorate, CollectionUtils.isEmpty(iconUrl) ? View.GONE : View.VISIBLE);
                helper.setText(R.id.tvStudyChildTitle, JsonUtils.getString(item, "packageName"));
                helper.setText(R.id.tvStudyChildContent, JsonUtils.getString(item, "abs"));

                TextView tvOriginalPrice = (TextView) helper.findView(R.id.tvOriginalPrice);
                // The original price shows only when it is above 0. Its text is the currency value
                // followed by the raw price string.
                ViewUtils.setVisible(tvOriginalPrice, JsonUtils.getDouble(item, "originalPrice") > 0);
                tvOriginalPrice.setText(JsonUtils.getString(item, "currency") + JsonUtils.getString(item, "originalPrice"));
                // OR-ing the flag in keeps the paint's existing flags while adding the
                // strike-through.
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // The sale price follows the same rule: it is visible only when above 0, with the
                // currency value prepended.
                helper.setVisibility(R.id.tvSalePrice, JsonUtils.getDouble(item, "sellPrice") > 0 ? View.VISIBLE : View.GONE);
                helper.setText(R.id.tvSalePrice, JsonUtils.getString(item, "currency") + JsonUtils.getString(item, "sellPrice"));

                LinearLayout llStudyFlags = (LinearLayout) helper.findView(R.id.llStudyFlags);
                // Cleared first because recycled holders still carry the tags of their previous
                // item.
                llStudyFlags.removeAllViews();
                List<String> labelList = JsonUtils.getList(item, "labelInfoList");
                for (int i = 0; i < labelList.size(); i++) {
                    llStudyFlags.addView(AppUiHelper.createTag(activity, labelList.get(i)));
                }

                helper.itemView.setOnClickListener(v -> openCourse(item, activity, v));
            }

            // Same rule as the unlocked-course row: a positive id goes to purchase, anything else
            // to pronunciation.
            private void openCourse(LinkedTreeMap<String, Object> courseInfo, BaseActivity activity, View v) {
                long packageId = JsonUtils.getLong(courseInfo, "id");
                if (packageId > 0) {
                    ActivityNavigator.navigate(new Intent(activity, BuyCourseActivity.class).putExtra("id", packageId));
                } else {
                    ActivityNavigator.navigate(PronounceActivity.class);
                }
            }
        };
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied at this
        // point.
        return View.inflate(activity, R.layout.fragment_study, null);
    }
}
