/*
 * Drives the home tab: initViews sets up the banner, the course list, pull-to-refresh and the
 * language chooser, then loadHome fetches "hiapp/v2_2_0/home.htm" and renderHome fills the banner,
 * the beginner grid, the grouped course lists and the user header from the response's "data" map.
 * loadHome runs on pull-to-refresh, and from onResume when homeData is null or empty. The loading
 * flag keeps one request in flight at a time. Event-bus messages change the shared flags
 * headResetPending and needRefresh, or clear homeData so the next resume fetches again. Click
 * handlers send the user to other screens, some picking the target from userInfo fields in
 * homeData.
 */
package com.frame.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.SearchActivity;
import com.frame.activity.TextbookActivity;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.activity.grammar.GrammarActivity;
import com.frame.activity.hskk.HskkListActivity;
import com.frame.activity.live.ClassCalendarSActivity;
import com.frame.activity.live.ClassCalendarTActivity;
import com.frame.activity.live.Live1v1Activity;
import com.frame.activity.order.IWillBuyClassActivity;
import com.frame.activity.order.IWillOrderClassActivity;
import com.frame.activity.order.PersonStudyActivity;
import com.frame.activity.order.TopTeacherActivity;
import com.frame.activity.pronounce.PronounceActivity;
import com.frame.activity.self.MyAccountActivity;
import com.frame.activity.self.PersonInfoActivity;
import com.frame.activity.tsc.TscListActivity;
import com.frame.activity.vocabulary.VocabularyActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.LoadingObserver;
import unnamed.PrefsUtil;
import unnamed.PushUtil;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.StudyHelper;
import unnamed.AppUiHelper;
import unnamed.RefreshLayout;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ActivityNavigator;
import unnamed.TitleBarUtils;
import unnamed.CollectionUtils;
import unnamed.StoragePaths;

/**
 * Tab1首页
 */

public class Tab1Fragment extends BaseFragment {
    @BindView(R.id.rvBlock)
    RecyclerView rvBlock;
    @BindView(R.id.rvTab1)
    RecyclerView rvTab1;

    @BindView(R.id.srlTab1)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.ivTab1Head)
    ImageView ivTab1Head;
    @BindView(R.id.tvChangeLanguage)
    TextView tvChangeLanguage;
    @BindView(R.id.bannerAdv)
    Banner bannerAdv;
    @BindView(R.id.ivTab1Vip)
    ImageView ivTab1Vip;
    @BindView(R.id.tvHomeSearch)
    TextView tvHomeSearch;

    /**
     * Holds the "data" map from the last successful home response. It is null before the first
     * success and emptied by a login event; either state makes onResume call loadHome.
     */
    private LinkedTreeMap<String, Object> homeData;
    /**
     * Backs the four-column beginner grid and is cleared and refilled on each render.
     */
    private final List<LinkedTreeMap<String, Object>> blockList = new ArrayList<>();
    /**
     * Backs tab1Adapter. The same list instance is handed to createCourseAdapter, so clearing it,
     * refilling it and notifying the adapter updates rvTab1 in place.
     */
    private final List<LinkedTreeMap<String, Object>> courseGroups = new ArrayList<>();
    /**
     * Stays true until the first later-session render that finds an unverified teacher or an
     * incomplete profile. That render shows the default head (plus a dialog for followers) and
     * clears the flag, so later renders load the real picture. Logout sets it back to true.
     */
    private boolean headResetPending = true;
    private RecyclerAdapter tab1Adapter;
    /**
     * Passed to LoadingObserver on every request. It is cleared on success and set again by logout
     * or by the incomplete-profile branch of renderHome.
     */
    private boolean needRefresh = true;
    /**
     * Set before a request and reset in both onSuccess and onError, so calls that arrive while a
     * request is pending are dropped.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return View.inflate(activity, R.layout.fragment_tab1, null);
    }

    @Override
    public void initViews() {
        // Hides the base class's status view for this tab.
        statusView.setVisibility(View.GONE);
        TitleBarUtils.fitStatusBar(smartRefreshLayout);
        tvChangeLanguage.setText(AppUiHelper.getLanguageShortCode());
        tvChangeLanguage.setOnClickListener(this::onChangeLanguageClicked);
        rvTab1.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts on the empty courseGroups list and is only notified after renderHome
        // refills it.
        tab1Adapter = createCourseAdapter(activity, courseGroups);
        rvTab1.setAdapter(tab1Adapter);
        // Leaves scrolling of the course list to its scrolling parent.
        rvTab1.setNestedScrollingEnabled(false);
        // These two views are looked up in the host activity's layout, not through the bindings,
        // and are marked selected once here.
        activity.findViewById(R.id.tvMyClassListT).setSelected(true);
        activity.findViewById(R.id.tvGoodTeacherT).setSelected(true);
        initRefresh();
        // Sizes the banner from AppUiHelper.calcRemainingWidth before any data arrives.
        AppUiHelper.setViewHeight(bannerAdv, AppUiHelper.calcRemainingWidth(10, 0.47277936f));
        ViewUtils.setCompoundDrawable(tvHomeSearch, R.drawable.ic_search, 20, 20, 0);
    }

    /**
     * Places the language popup below the tapped view at x offset 10 from the top-end corner. For
     * example, a window y of 60 and a label height of 40 give y = 60 + 40 + 20 = 120.
     */
    private void onChangeLanguageClicked(View selectTitle) {
        int[] location = new int[2];
        selectTitle.getLocationInWindow(location);
        int y = location[1] + tvChangeLanguage.getHeight() + 20;
        AppUiHelper.showLanguageChooser(activity).showAtLocation(selectTitle, Gravity.TOP | Gravity.END, 10, y);
    }

    /**
     * Load-more is turned off. A pull-down goes through onRefresh to loadHome.
     */
    private void initRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity))
                .setOnRefreshListener(this::onRefresh)
                .setEnableLoadMore(false);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadHome();
    }

    @Override
    public void onCommonEventBus(Event event) {
        super.onCommonEventBus(event);
        // On logout, the next render resets the head and the next request shows the loading
        // indicator. A refresh-on-login event with data "login" empties homeData so the next
        // onResume fetches again.
        if (event.getAction() == "event_action_logout") {
            headResetPending = true;
            needRefresh = true;
        } else if (event.getAction() == "event_action_refresh_on_login") {
            if ("login" == event.getData()) {
                if (null != homeData) homeData.clear();
            }
        } else if (event.getAction() == "event_action_change_language_tab1") {
            String languageShortCode = AppUiHelper.getLanguageShortCode();
            // Returns early when the label already shows the current language, so no restart
            // happens for an unchanged language.
            if (languageShortCode == tvChangeLanguage.getText()) return;
            tvChangeLanguage.setText(languageShortCode);
            // NEW_TASK with CLEAR_TASK restarts GroupActivity in a fresh task so every screen is
            // rebuilt under the new language. The "tab" extra reopens on this tab.
            Intent intent = new Intent(activity, GroupActivity.class);
            intent.putExtra("tab", "tab1");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the host to GroupActivity, so this fragment must live in one. The method does
        // nothing unless this tab is the current fragment.
        if (null == activity || !(((GroupActivity) activity)).isCurrentFragment(this)) {
            return;
        }
        // 轮播图启动逻辑
        if (null != bannerAdv) {
            bannerAdv.startAutoPlay();
        }
        // Fetches only when nothing is cached. A pull-to-refresh or a login event is needed to
        // reload otherwise.
        if (CollectionUtils.isEmpty(homeData)) {
            loadHome();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the autoplay that onResume started.
        if (null != bannerAdv) bannerAdv.stopAutoPlay();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @OnClick({R.id.tvHomeSearch, R.id.ivTab1Head, R.id.ivConsult, R.id.llGoodTeacherT, R.id.llMyClassListT,
            R.id.tvBuyClass, R.id.tvOrderClass, R.id.tvMyClassListS, R.id.tvGoodTeacherS})
    @Override
    public void onViewClicked(View view) {
        // The generated binding reaches this method through debounced listeners. Both the student
        // button and the teacher row for good teachers open TopTeacherActivity.
        switch (view.getId()) {
            case R.id.ivConsult:  // 客服咨询
                AppUiHelper.openLocalWebPage((Activity) activity, "contactInfo.htm",
                        ViewUtils.getString(activity, R.string.consult));
                break;
            case R.id.tvHomeSearch:
                ActivityNavigator.launch(SearchActivity.class);
                break;
            case R.id.ivTab1Head:   // 我的头像
                // Passes the userType from the cached homeData to the account screen.
                ActivityNavigator.launchIntent(new Intent(activity, MyAccountActivity.class)
                        .putExtra("type", JsonUtils.getString(JsonUtils.getMap(homeData, "userInfo"), "userType")));
                break;
            case R.id.tvMyClassListS:  // 我的课表
                ActivityNavigator.launch(ClassCalendarSActivity.class);
                break;
            case R.id.llMyClassListT:
                ActivityNavigator.launch(ClassCalendarTActivity.class);
                break;
            case R.id.tvBuyClass: {  // 我要购买新课
                // Opens IWillBuyClassActivity only when userInfo.skipFill is exactly "YES"; any
                // other value opens PersonStudyActivity.
                if ("YES".equals(JsonUtils.getString(JsonUtils.getMap(homeData, "userInfo"), "skipFill"))) {
                    ActivityNavigator.launch(IWillBuyClassActivity.class);
                } else {
                    ActivityNavigator.launch(PersonStudyActivity.class);
                }
                break;
            }
            case R.id.tvOrderClass:   // 我要预约
                ActivityNavigator.launch(IWillOrderClassActivity.class);
                break;
            case R.id.tvGoodTeacherS:
            case R.id.llGoodTeacherT:
                ActivityNavigator.launch(TopTeacherActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result whose "msg" extra is "login_cancel" finishes the host activity. The super call
        // still runs afterwards.
        if (null != data && "login_cancel".equals(data.getStringExtra("msg"))) {
            activity.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadHome() {
        if (loading) {
            return;
        }
        loading = true;
        // LoadingObserver receives needRefresh and the refresh layout, presumably so it can choose
        // how to show progress and end the pull-to-refresh.
        BaseActivity.request("hiapp/v2_2_0/home.htm", null,
                new LoadingObserver(this, needRefresh, smartRefreshLayout) {
                    @Override
                    public void onSuccess(Object dataClass) {
                        DataClass dc = (DataClass) dataClass;
                        loading = false;
                        // Clears needRefresh before rendering, so later requests pass false unless
                        // renderHome or a logout sets it again.
                        needRefresh = false;

                        homeData = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dc.object,
                                "data");
                        renderHome(homeData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Resets the guard after the base error handling, so a later pull or
                        // resume can retry.
                        loading = false;
                    }
                });
    }

    private void renderHome(LinkedTreeMap<String, Object> data) {
        // Stores tencentAppId only when it is positive, so a zero value leaves the earlier stored
        // value unchanged.
        if (JsonUtils.getInt(data, "tencentAppId") > 0) {
            PrefsUtil.putInt("key_tecent_app_id", JsonUtils.getInt(data, "tencentAppId"));
        }

        //轮播图
        ArrayList<Object> bannerList = (ArrayList<Object>) JsonUtils.getList(data, "banners");
        // Copies each banner's advertisementTitle into a "title" key on the same response map
        // before setupBanner reads the list.
        for (int i = 0; i < bannerList.size(); i++) {
            ((LinkedTreeMap<String, Object>) bannerList.get(i)).put("title",
                    JsonUtils.getString(bannerList.get(i), "advertisementTitle"));
        }
        AppUiHelper.setupBanner(activity, bannerAdv, true, false, (ArrayList) bannerList, 12);

        //从零开始榜单单页
        blockList.clear();
        blockList.addAll((List<LinkedTreeMap<String, Object>>) JsonUtils.getList(data,
                "beginnerCourses"));
        // Creates a new layout manager and adapter on every render instead of notifying an
        // existing one.
        rvBlock.setLayoutManager(new GridLayoutManager(activity, 4));
        RecyclerAdapter blockAdapter = createBlockAdapter(blockList);
        rvBlock.setAdapter(blockAdapter);

        //推荐课程
        courseGroups.clear();
        courseGroups.addAll((List<LinkedTreeMap<String, Object>>) JsonUtils.getList(data, "courseGroups"));
        // Skips notification when the new list is empty.
        if (CollectionUtils.isNotEmpty(courseGroups)) {
            tab1Adapter.notifyDataSetChanged();
        }

        // 是否普通用户
        LinkedTreeMap<String, Object> userInfo = (LinkedTreeMap<String, Object>) JsonUtils.getMap(data,
                "userInfo");
        // "GENERAL" shows vip_not. Any other level code shows vip_yes.
        ivTab1Vip.setImageResource("GENERAL".equals(JsonUtils.getString(userInfo, "userLevelCode")) ?
                R.drawable.vip_not : R.drawable.vip_yes);

        //userType FOLLOWER代表学生，其他为老师
        boolean isFollower = "FOLLOWER".equals(JsonUtils.getString(userInfo, "userType"));

        // The first-launch flag defaults to true and is written false at once, so this branch runs
        // only the first time the stored flag is read as true. On that pass the head picture is
        // not loaded; only a teacher with verifiedTeacher "NO" gets the apply-teacher dialog.
        if (PrefsUtil.getBoolean("key_is_first_time_in", true).booleanValue()) {

            PrefsUtil.putBoolean("key_is_first_time_in", false);
            if ("TEACHER".equals(JsonUtils.getString(userInfo, "userType"))) {
                if ("NO".equals(JsonUtils.getString(userInfo, "verifiedTeacher"))) {
                    // 弹窗、申请老师
                    StudyHelper.INSTANCE.showApplyTeacherDialog(activity, "");
                }
            }
        } else {
            String url = JsonUtils.getString(userInfo, "profilePicture");
            boolean notVerifiedTeacher = "NO".equals(JsonUtils.getString(userInfo, "verifiedTeacher"));
            boolean needCompleteInfo = "YES".equals(JsonUtils.getString(userInfo, "needCompleteInfo"));
            // If the user is unverified or must complete their info, only the first such render,
            // while headResetPending is true, shows the default head and sets needRefresh. For
            // followers it also shows a dialog that cannot be cancelled. Later renders fall
            // through to loading the picture.
            if (notVerifiedTeacher || needCompleteInfo) {
                if (headResetPending) {
                    needRefresh = true;
                    headResetPending = false;
                    ivTab1Head.setImageResource(R.drawable.ic_head_default);
                    if (isFollower) {
                        StudyHelper.INSTANCE.buildCommonDialog(activity,
                                ViewUtils.getString(activity, R.string.dlg_content_follow),
                                ViewUtils.getString(activity, R.string.close),
                                ViewUtils.getString(activity, R.string.complete_now), "", this::onFollowDialogResult)
                                .setCancelable(false).create().show();
                    } else {
                        "TEACHER".equals(JsonUtils.getString(userInfo, "userType"));
                    }
                } else {
                    // Loads the profile picture cropped to a circle, with the default head as the
                    // fallback drawable.
                    ImageLoaderUtil.loadCircleCropPic(activity, url, ivTab1Head, R.drawable.ic_head_default);
                }
            } else {
                ImageLoaderUtil.loadCircleCropPic(activity, url, ivTab1Head, R.drawable.ic_head_default);
            }
        }

        // Shows exactly one of the teacher or student home blocks, based on whether userType is
        // "FOLLOWER".
        ViewUtils.setVisible(activity.findViewById(R.id.clHomeTeacher), !isFollower);
        ViewUtils.setVisible(activity.findViewById(R.id.clHomeStudent), isFollower);

        LinkedTreeMap<String, Object> treeInfo = (LinkedTreeMap<String, Object>) JsonUtils.getMap(data, "treeInfo");
        // Publishes the user id from treeInfo to the static StoragePaths.userId on every render.
        StoragePaths.userId = JsonUtils.getLong(treeInfo, "userId");

        // the user name is stored and passed on for push setup
        String userName = JsonUtils.getString(userInfo, "userName");
        // Stores userName and passes it to PushUtil.init on every successful render.
        PrefsUtil.putString("user_name_for_jpush", userName);
        PushUtil.init(activity, userName);
    }

    private void onFollowDialogResult(Object result) {
        // Only the dialog's OK button id opens PersonInfoActivity with from=tab1. Other results
        // are ignored.
        if ((Integer) result == R.id.tvCommonDlgOk) {
            ActivityNavigator.launchIntent(new Intent(activity, PersonInfoActivity.class)
                    .putExtra("from", "tab1"));
        }
    }

    /**
     * Each grid cell shows imgUrl and typeName. A tap dispatches on the cell's typeCode.
     */
    private RecyclerAdapter createBlockAdapter(List<LinkedTreeMap<String, Object>> blockTypes) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, blockTypes, R.layout.item_block_list) {

            @Override
            public void bindItem(RecyclerViewHolder holder, int position, int viewtype,
                          LinkedTreeMap<String, Object> type) {
                ImageLoaderUtil.loadImage(activity, JsonUtils.getString(type,"imgUrl"),
                        (ImageView) holder.getView(R.id.ivIconBlock));
                holder.setText(R.id.tvTextBlock, JsonUtils.getString(type,"typeName"));
                holder.itemView.setOnClickListener((view) -> onBlockClicked(type, view));
            }

            private void onBlockClicked(LinkedTreeMap<String, Object> type, View view) {
                // Matches typeCode exactly; "0005-0013" is a single literal code, not a range.
                switch (JsonUtils.getString(type,"typeCode")) {
                    case "0001":  // 发音
                        ActivityNavigator.launch(PronounceActivity.class);
                        break;
                    case "0002":  // 词汇
                        // Vocabulary and grammar receive "typeId" as an int, while the TSC list
                        // receives its id as a String under another key.
                        ActivityNavigator.launchIntent(new Intent(activity, VocabularyActivity.class)
                                .putExtra("typeId", JsonUtils.getInt(type, "id")));
                        break;
                    case "0003":  // 语法
                        ActivityNavigator.launchIntent(new Intent(activity, GrammarActivity.class)
                                .putExtra("typeId", JsonUtils.getInt(type, "id")));
                        break;
                    case "0004":
                        ActivityNavigator.launchIntent(new Intent(activity, TscListActivity.class)
                                .putExtra("teachingMaterialTypeId", JsonUtils.getString(type,
                                        "id")));
                        break;
                    case "0006":  // HSKK口语、HSK口语
                        ActivityNavigator.launchIntent(new Intent(activity, HskkListActivity.class)
                                .putExtra("id", JsonUtils.getIdValue(type, "id")));
                        break;
                    case "0005-0013":
                        ActivityNavigator.launchIntent(new Intent(activity,
                                TextbookActivity.class).putExtra("showTitle", false)
                                .putExtra("haveVideo", "").putExtra("id", JsonUtils.getIdValue(type, "id")));
                        break;
                    case "1000":  // 预约课live一对一直播
                        // For code "1000", reads userType from the cached homeData rather than
                        // from the cell. FOLLOWER opens Live1v1Activity; anyone else opens the
                        // teacher calendar.
                        if ("FOLLOWER".equals(JsonUtils.getString((LinkedTreeMap<String, Object>) JsonUtils.getMap(homeData, "userInfo"),
                                "userType")))
                            ActivityNavigator.launch(Live1v1Activity.class);
                        else {
                            ActivityNavigator.launch(ClassCalendarTActivity.class);
                        }
                        break;
                    default:   // 专题跳课程式样，跳转到课程详情列表
                        // Any other code opens TextbookActivity from the comma-separated
                        // typeIdPath. For example, "12,34" gives id 12 and childId 34, while "12"
                        // gives id 12 only.
                        String[] typeIds = JsonUtils.getString(type,"typeIdPath").split(",");
                        if (CollectionUtils.isEmptyArray(typeIds)) return;
                        Intent intent = new Intent(activity,
                                TextbookActivity.class).putExtra("showTitle", false)
                                .putExtra("haveVideo", "").putExtra("id", ViewUtils.parseNumber(typeIds[0]));
                        if (typeIds.length > 1) {
                            intent.putExtra("childId", ViewUtils.parseNumber(typeIds[1]));
                        }
                        ActivityNavigator.launchIntent(intent);
                }
            }
        };
    }

    /**
     * Static, so the adapter gets the activity and the list only through these parameters. Each
     * row shows a group title, a "more" link and a nested course grid.
     */
    private static RecyclerAdapter createCourseAdapter(BaseActivity activity,
                                                       List<LinkedTreeMap<String, Object>> courseGroups) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, courseGroups,
                R.layout.item_fragment_col_2) {

            @Override
            public void bindItem(RecyclerViewHolder holder, int position, int viewtype,
                          LinkedTreeMap<String, Object> courseGroup) {
                holder.setText(R.id.tvRecommendTitle, JsonUtils.getString(courseGroup, "groupName"));
                // The "more" link is visible only when showMore is "YES".
                holder.setVisibility(R.id.tvRecommendMore, "YES".equals(JsonUtils.getString(courseGroup,
                        "showMore")) ? View.VISIBLE : View.GONE);
                holder.getView(R.id.tvRecommendMore).setOnClickListener(v -> openTextbookList(activity,
                        courseGroup, v));

                RecyclerView rvCol2 = (RecyclerView) holder.getView(R.id.rvColumn2);
                // Each bind gives the recycled row a fresh two-column grid and a new StudyHelper
                // column adapter over that group's "courses" list.
                rvCol2.setLayoutManager(new GridLayoutManager(activity, 2));
                rvCol2.setAdapter(StudyHelper.INSTANCE.createColumnAdapter(activity,
                        (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(courseGroup,
                        "courses")));
            }

            // Opens TextbookActivity on the group's teachingMaterialTypeId, hiding the title and
            // passing an empty haveVideo extra.
            private static void openTextbookList(BaseActivity activity, LinkedTreeMap<String, Object> group, View v) {
                ActivityNavigator.launchIntent(new Intent(activity, TextbookActivity.class)
                        .putExtra("showTitle", false)
                        .putExtra("haveVideo", "").putExtra("id", JsonUtils.getIdValue(group,
                                "teachingMaterialTypeId")));
            }
        };
    }
}
