/*
 * Shows a video-based teaching material and its player, and handles play, read, language, share
 * and collect actions. On resume, while the same-type list is still empty, it requests both the
 * detail and the same-type courses. The detail response fills materialData and showDetail builds
 * the header, price, labels, collection state, HTML intro and player callbacks. Cover actions go
 * through handleCoverAction: a bought, unexpired item dispatches the action at once. Otherwise it
 * unlocks the item, directly when free or after a purchase check. The unlock response then replays
 * pendingActionName, and isUnlocked later decides whether back navigation reports RESULT_OK.
 */
package com.frame.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.frame.view.MyNestedScrollView;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ScreenUtil;
import unnamed.StudyHelper;
import unnamed.TitleBarUtils;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

public class VideoDetailActivity extends BaseTitleActivity {
    /**
     * Parsed from the string extra "id" through a double, so an extra of "12.0" gives 12. A
     * missing extra makes Double.parseDouble throw a NullPointerException.
     */
    int materialId;
    @BindView(com.bornsoft.haichinese.R.id.superPlayerView)
    SuperPlayerView superPlayerView;
    @BindView(com.bornsoft.haichinese.R.id.llPlayCover)
    LinearLayout llPlayCover;

    @BindView(R.id.ivIsLock)
    ImageView ivIsLock;
    @BindView(R.id.tvReadCourse)
    TextView tvReadCourse;
    @BindView(R.id.tvCourseTitle)
    TextView tvCourseTitle;
    @BindView(R.id.llCourseFlag)
    LinearLayout llCourseFlag;
    @BindView(R.id.wvCourseIntro)
    WebView wvCourseIntro;
    @BindView(R.id.tvTextBookIntroduction)
    TextView tvTextBookIntroduction;
    @BindView(R.id.tvChangeLanguage)
    TextView tvGiveVoice;
    @BindView(R.id.tvShareCourse)
    TextView tvShareCourse;
    @BindView(R.id.tvCollectCourse)
    TextView tvCollectCourse;
    @BindView(R.id.rvSameCourse)
    RecyclerView mRecyclerView;
    /**
     * Null until the detail request answers. showDetail, the collection toggle, cover actions and
     * onBackPressed all read from it; the share case and the unlock response check it for null
     * first.
     */
    LinkedTreeMap<String, Object> materialData;
    @BindView(R.id.nswVideoDetail)
    MyNestedScrollView nswVideoDetail;
    @BindView(R.id.flVideoAll)
    FrameLayout flGsv;
    @BindView(R.id.llPriceWater)
    LinearLayout llPriceWater;
    @BindView(R.id.tvSalePrice)
    TextView tvSalePrice;
    @BindView(R.id.ivWater)
    ImageView ivWater;
    @BindView(R.id.tvCourseInfo)
    TextView tvCourseInfo;
    @BindView(R.id.llVideoDetail)
    LinearLayout llVideoDetail;
    @BindView(R.id.llVideoAll)
    LinearLayout llVideoAll;
    @BindView(R.id.ivVideoGoBack)
    ImageView ivVideoGoBack;
    /**
     * The same list object is handed to sameCourseAdapter, so clearing and refilling it and then
     * notifying the adapter refreshes the grid. While it is empty, onResume refetches everything.
     */
    private List<LinkedTreeMap<String, Object>> sameTypeList = new ArrayList<>();
    /**
     * Filled by AppUiHelper.buildVideoSource in showDetail. The language action does nothing while
     * it is empty.
     */
    private List<HashMap<String, Object>> videoInfoList = new ArrayList<>();
    private RecyclerAdapter sameCourseAdapter;
    /**
     * Set only by a successful unlock response; onBackPressed turns it into RESULT_OK for the
     * calling screen.
     */
    private boolean isUnlocked = false;
    /**
     * Stored before handleCoverAction runs, so that an unlock that finishes asynchronously can
     * replay the same action through dispatchAction. It stays null until a cover action is tapped.
     */
    private String pendingActionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set on the window before super.onCreate, so it applies for
        // the whole life of this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        initView();
    }


    protected void initView() {
        hideTitleBar();

        // For example, an extra of "57.0" gives materialId 57, which is then sent as the material
        // id in every request made here.
        materialId = (int) Double.parseDouble(getIntent().getStringExtra("id"));
        // Same-type courses appear in a two-column grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        sameCourseAdapter = createSameCourseAdapter(activity, sameTypeList);
        mRecyclerView.setAdapter(sameCourseAdapter);

        ViewUtils.setDrawable(tvShareCourse, R.drawable.share, 22, 22, 3);
        ViewUtils.setDrawable(tvGiveVoice, R.drawable.read_course, 22, 22, 3);
        superPlayerView.setSmallWindowBackVisible(false);
        // The countdown started here with true is stopped with false in onDestroy.
        AppUiHelper.startCountdown(true);

        // 播放器默认显示在顶部
        nswVideoDetail.postDelayed(this::scrollToTop, 500);
        nswVideoDetail.setViewControl(superPlayerView);
    }

    private void scrollToTop() {
        nswVideoDetail.scrollTo(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty same-type list is the only trigger for loading. After it holds items, coming
        // back to this screen refetches neither list nor detail. If the server returns an empty
        // list, both requests repeat on every resume.
        if (CollectionUtils.isEmpty(sameTypeList)) {
            requestDetail();
            loadSameTypeCourses();
        }
        if (superPlayerView != null) {
            superPlayerView.onResume();

            // leave float-window play when coming back
            if (superPlayerView.getPlayMode() == 3) {
                superPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // float-window play keeps running in the background
        if (superPlayerView != null && superPlayerView.getPlayMode() != 3) {
            superPlayerView.onPause();
        }
    }

    private void requestDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("teachingMateriaId", materialId);
        request("hiapp/teachingMaterial/detail.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onResult(Object rsp) {
                handleResponse((DataClass) rsp);
            }

            public void handleResponse(DataClass data) {
                // Replaces materialData with the "data" object of the response before showDetail
                // reads it, so every field shown comes from the latest response.
                materialData = (LinkedTreeMap) JsonUtils.getObject(data.object, "data");
                showDetail();
            }
        });
    }

    private void showDetail() {
        tvReadCourse.setText(JsonUtils.getString(materialData, "readButtonText"));
        List videoInfos = (List) JsonUtils.getList(materialData, "videoInfos");
        // 准备语言选择视频列表
        videoInfoList.clear();
        // Clears and then refills videoInfoList from videoInfos, and returns the URL that is
        // handed with the "videoAppId" value to the player setup.
        String videoUrl = AppUiHelper.buildVideoSource(activity, videoInfos, videoInfoList);
        AppUiHelper.setupPlayerModel(JsonUtils.getInt(materialData, "videoAppId"), "", videoUrl, superPlayerView);

        // Entering full screen moves flGsv out of llVideoAll into llVideoDetail at index 0 and
        // hides the scroll view; stopping full screen moves it back. onBackPressed relies on the
        // scroll view being GONE as its full-screen signal.
        superPlayerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                TitleBarUtils.showStatusBar(activity, false);
                // 全屏模式
                ViewUtils.setStatusBar(activity, Color.TRANSPARENT, false, true);
                AppUiHelper.setViewWidthHeight(flGsv, ScreenUtil.getScreenWidth());
                nswVideoDetail.setVisibility(View.GONE);
                ivVideoGoBack.setVisibility(View.GONE);
                llVideoAll.removeView(flGsv);
                llVideoDetail.addView(flGsv, 0);
            }

            @Override
            public void onStopFullScreenPlay() {
                TitleBarUtils.showStatusBar(activity, true);
                // 非全屏模式
                ViewUtils.setStatusBar(activity, Color.TRANSPARENT, true, true);
                // Restores the height kept in flGsv's tag when it is an Integer. For example, a
                // tag of 600 gives height 600; any other tag falls back to WRAP_CONTENT.
                int height = flGsv.getTag() instanceof Integer ? (Integer) flGsv.getTag() : ViewGroup.LayoutParams.WRAP_CONTENT;
                AppUiHelper.setViewWidthHeight(flGsv, height);
                nswVideoDetail.setVisibility(View.VISIBLE);
                ivVideoGoBack.setVisibility(View.VISIBLE);
                llVideoDetail.removeView(flGsv);
                llVideoAll.addView(flGsv, 0);
                // Posted so that the scroll runs after the re-added player frame has been laid
                // out.
                nswVideoDetail.post(this::scrollToTop);
            }

            private void scrollToTop() {
                nswVideoDetail.scrollTo(0, 0);
            }

            @Override
            public void onClickFloatCloseBtn() {
                superPlayerView.resetPlayer();
                finish();
            }

            @Override
            public void onClickSmallReturnBtn() {
                handleSmallReturn();
            }

            @Override
            public void onStartFloatWindowPlay() {
                // Starting the home intent sends the app to the background while playback goes on
                // in the floating window.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        });

        // 预设当前语言
        for (int i = 0; i < videoInfos.size(); i++) {
            Object data = videoInfos.get(i);
            String systemLanguage = JsonUtils.getString(data, "systemLanguage");
            // 匹配当前手机语言
            if (AppUiHelper.getLanguageEnumName().equals(systemLanguage)) {
                AppUiHelper.pendingVideoId = JsonUtils.getString(data, "id");
                break;
            }
        }

        // 显示封面
        ImageLoaderUtil.loadVideoCoverImageCallBack(activity, JsonUtils.getString(materialData, "videoImg"), drawable -> {
            setCoverBackground(drawable);
        });
        tvReadCourse.setVisibility("YES".equals(JsonUtils.getString(materialData, "videoDialogue")) ? View.VISIBLE : View.GONE);
        tvCourseTitle.setText("                  " + JsonUtils.getString(materialData, "teachingMaterialName"));
        // A bought item shows the unlocked icon. An unbought item with sellPrice <= 0 shows the
        // gray lock; for example, an unbought item with sellPrice 30 shows the green lock.
        int lockImgId = "YES".equals(JsonUtils.getString(materialData, "isBuy")) ?
                R.drawable.ic_unlock : JsonUtils.getInt(materialData, "sellPrice") <= 0 ?
                R.drawable.lock_gray : R.drawable.ic_locked_green;
        ivIsLock.setImageResource(lockImgId);
        tvCourseInfo.setText(JsonUtils.getInt(materialData, "learnersNum") + ViewUtils.getString(activity, R.string.learning_people));

        int price = JsonUtils.getInt(materialData, "sellPrice");
        // A price of 30 is shown as "30" in green with the water icon. Zero or a negative price
        // shows the free string in a grey style, and the icon is hidden.
        if (price > 0) {
            llPriceWater.setBackgroundResource(R.drawable.shape_light_green_circle);
            tvSalePrice.setText(String.valueOf(price));
            tvSalePrice.setTextColor(ViewUtils.getColor(R.color.common_light_green));
            ivWater.setVisibility(View.VISIBLE);
        } else {
            llPriceWater.setBackgroundResource(R.drawable.shape_ee_circle);
            tvSalePrice.setText(ViewUtils.getString(activity, R.string.free));
            tvSalePrice.setTextColor(ViewUtils.getColor(R.color.color_6));
            ivWater.setVisibility(View.GONE);
        }

        List labelInfos = (List) JsonUtils.getList(materialData, "labelInfos");
        // Old labels are removed first, because showDetail can run again on a later resume and
        // would otherwise duplicate them.
        llCourseFlag.removeAllViews();
        for (int i = 0; i < labelInfos.size(); i++) {
            llCourseFlag.addView(AppUiHelper.createTag(activity, JsonUtils.getString(labelInfos.get(i), "labelName")));
        }
        int collectedIcon = "YES".equals(JsonUtils.getString(materialData, "isCollected")) ?
                R.drawable.collected : R.drawable.uncollect;
        updateCollectText();
        ViewUtils.setDrawable(tvCollectCourse, collectedIcon, 22,
                22, 3);
        // The collect listener is attached only here, so tapping collect does nothing until the
        // detail has loaded.
        tvCollectCourse.setOnClickListener(this::onCollectClick);

        String memo = JsonUtils.getString(materialData, "memo");
        // An empty memo hides the divider, the intro title and the web view together. The memo
        // HTML is still loaded into the hidden web view.
        findViewById(R.id.line).setVisibility(CollectionUtils.isEmpty(memo) ? View.GONE : View.VISIBLE);
        tvTextBookIntroduction.setVisibility(CollectionUtils.isEmpty(memo) ? View.GONE : View.VISIBLE);
        wvCourseIntro.setVisibility(CollectionUtils.isEmpty(memo) ? View.GONE : View.VISIBLE);
        wvCourseIntro.loadDataWithBaseURL(null, memo, "text/html", "utf-8", null);
    }

    private void setCoverBackground(Object drawable) {
        llPlayCover.setBackground((Drawable) drawable);
    }

    private void onCollectClick(View view) {
        // Chooses between removing and adding the collection from the cached "isCollected" flag;
        // each response then flips that flag locally instead of reloading the detail.
        if ("YES".equals(JsonUtils.getString(materialData, "isCollected"))) {
            removeCollection(JsonUtils.getInt(materialData, "id"));
        } else {
            addCollection(JsonUtils.getInt(materialData, "id"));
        }
    }

    private void updateCollectText() {
        tvCollectCourse.setText(ViewUtils.getString(activity, "YES".equals(JsonUtils.getString(materialData, "isCollected")) ? R.string.un_collect : R.string.collect));
    }

    private void handleSmallReturn() {
        // A play state of 1 switches the player to mode 3 instead of closing; any other state
        // resets the player and finishes this screen.
        if (superPlayerView.getPlayState() == 1) {
            // 切换为悬浮窗播放
            superPlayerView.requestPlayMode(3);
        } else {
            superPlayerView.resetPlayer();
            finish();
        }
    }

    /**
     * 加载同类型课程
     */
    private void loadSameTypeCourses() {
        Map<String, Object> params = new HashMap<>();
        params.put("teachingMateriaId", materialId);
        params.put("haveVideo", "YES");
        request("hiapp/teachingMaterial/getSameType.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onResult(Object rsp) {
                handleResponse((DataClass) rsp);
            }

            public void handleResponse(DataClass data) {
                // The list is cleared before adding, so a second response replaces the grid
                // contents rather than appending to them.
                List<LinkedTreeMap<String, Object>> list = (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(data.object, "data");
                // Replaces the list, as onResume may ask again before the first response.
                sameTypeList.clear();
                sameTypeList.addAll(list);
                sameCourseAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addCollection(int materialId) {
        Map<String, Object> params = new HashMap<>();
        params.put("dataId", materialId);
        params.put("collectionTypeEnum", "VIDEO");
        request("hiapp/collect/add.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onResult(Object rsp) {
                handleResponse((DataClass) rsp);
            }

            public void handleResponse(DataClass data) {
                // Only the local copy and the button change on success, which keeps the next tap's
                // add/remove choice consistent with the server.
                materialData.put("isCollected", "YES");
                ViewUtils.setDrawable(tvCollectCourse, R.drawable.collected, 22,
                        22, 3);
                updateCollectText();
                showToast(R.string.collect_success);
            }
        });
    }

    private void removeCollection(int materialId) {
        Map<String, Object> params = new HashMap<>();
        params.put("dataId", materialId);
        params.put("collectionType", "VIDEO");
        request("hiapp/collect/deleteByCondition.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onResult(Object rsp) {
                handleResponse((DataClass) rsp);
            }

            public void handleResponse(DataClass data) {
                materialData.put("isCollected", "NO");
                ViewUtils.setDrawable(tvCollectCourse, R.drawable.uncollect, 22,
                        22, 3);
                updateCollectText();
                showToast(R.string.un_collect_success);
            }
        });
    }

    /**
     * 同类型课程列表适配器
     */
    public static RecyclerAdapter createSameCourseAdapter(BaseActivity activity,
                                                          List<LinkedTreeMap<String, Object>> dataList) {
        // Static, so it uses only the activity and list passed in. It binds each cell through
        // StudyHelper without touching this screen's state.
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, dataList, R.layout.item_col_2) {
            @Override
            public void bindItem(RecyclerViewHolder recyclerViewHolder, int position, int itemType, LinkedTreeMap<String, Object> data) {
                StudyHelper.INSTANCE.bindColumnView(activity, recyclerViewHolder, data, false);
                recyclerViewHolder.itemView.setOnClickListener(v -> openDetail(activity, data, v));

            }

            private static void openDetail(BaseActivity activity, LinkedTreeMap<String, Object> data, View v) {
                // FLAG_ACTIVITY_CLEAR_TOP is set on the intent. The id is passed as a string,
                // which initView parses back through a double.
                Intent intent = new Intent(activity, VideoDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("id", JsonUtils.
                        getString(data, "id"));
                ActivityNavigator.start(intent);
            }
        };
    }

    @OnClick({R.id.ivVideoGoBack, R.id.tvChangeLanguage, R.id.tvReadCourse, com.bornsoft.haichinese.R.id.ivPlayVideo, R.id.tvShareCourse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivVideoGoBack:
                onBackPressed();
                break;
            case R.id.tvReadCourse:
                // The action name is recorded before the access check, so an unlock triggered by
                // this tap can finish the same action afterwards.
                pendingActionName = "tvReadCourse";
                handleCoverAction("tvReadCourse");
                break;
            case com.bornsoft.haichinese.R.id.ivPlayVideo:
                pendingActionName = "llPlayCover";
                handleCoverAction("llPlayCover");
                break;
            case R.id.tvChangeLanguage:
                pendingActionName = "tvChangeLanguage";
                handleCoverAction("tvChangeLanguage");
                break;
            case R.id.tvShareCourse:
                // Sharing is skipped until the detail has loaded. When it runs, it writes
                // "materialType" and "shareId" into materialData itself, and those keys stay
                // there.
                if (materialData == null) {
                    break;
                }
                materialData.put("materialType", "DIALOGUE");
                materialData.put("shareId", JsonUtils.getValue(materialData, "id"));
                AppUiHelper.showShareDetail(activity, materialData);
                break;
        }
    }

    private void playCoverVideo() {
        showLoading();
        // Playback starts only when the player's tag holds a SuperPlayerModel. The result callback
        // goes to onPlayFinished.
        if (superPlayerView.getTag() instanceof SuperPlayerModel) {
            superPlayerView.playWithModel((SuperPlayerModel) superPlayerView.getTag(), result -> onPlayFinished(result));
        }
    }

    private void onPlayFinished(Object result) {
        hideLoading();
        // The cover is hidden and a view is reported only for an "onSuccess" result while the
        // activity is still alive; loading is hidden in every case.
        if ("onSuccess".equals(result) && !isDestroyed()) {
            // 隐藏封面
            llPlayCover.setVisibility(View.GONE);
            AppUiHelper.reportVideoView(activity);
        }
    }

    private void handleCoverAction(String actionName) {
        // A bought item with the "isExpire" extra false runs the action at once. Otherwise a
        // sellPrice of exactly 0 unlocks directly, and any other price asks for a purchase check
        // first. A bought but expired item with price 0 therefore goes through unlock again.
        if ("YES".equals(JsonUtils.getString(materialData, "isBuy"))
                && !getIntent().getBooleanExtra("isExpire", false)) {
            dispatchAction(actionName);
            return;
        }
        if (JsonUtils.getInt(materialData, "sellPrice") == 0) {
            unlockMaterial();
        } else {
            AppUiHelper.checkPurchase(activity, materialId, result -> onPurchaseDone(result));
        }
    }

    /**
     * The purchase result value is not inspected; the callback always proceeds to unlockMaterial.
     */
    private void onPurchaseDone(Object result) {
        unlockMaterial();
    }

    private void dispatchAction(String actionName) {
        // Matches the names set in onViewClicked. A null or unknown name matches no branch, so an
        // unlock without a pending action ends without opening anything.
        if ("tvReadCourse".equals(actionName)) {
            // The id is sent as a long here, whereas the same-type grid passes ids as strings.
            ActivityNavigator.start(new Intent(activity, CourseReadActivity.class).putExtra("id", (long) materialId));
            return;
        }
        if ("tvChangeLanguage".equals(actionName)) {
            if (CollectionUtils.isEmpty(videoInfoList)) {
                return;
            }
            AppUiHelper.showFloatListDialog(activity, videoInfoList, ViewHolder.from(null, llVideoDetail), null);
            return;
        }
        if ("llPlayCover".equals(actionName)) {
            playCoverVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // 全屏模式下直接退出全屏
        if (nswVideoDetail.getVisibility() == View.GONE) {
            superPlayerView.onBackPressImpl();
            return;
        }
        // Read before the full-screen check could matter only in windowed mode. When the extra
        // "from" is "tab1_to_list" and the id is valid, TextbookActivity is opened before this
        // screen finishes.
        int walletTypeID = JsonUtils.getInt(materialData, "goBackTypeId");
        if ("tab1_to_list".equals(getIntent().getStringExtra("from")) && CollectionUtils.isValidId(walletTypeID)) {
            ActivityNavigator.start(new Intent(activity, TextbookActivity.class).
                    putExtra("teachingMaterialTypeId", String.valueOf(walletTypeID)).
                    putExtra("id", JsonUtils.getLong(materialData, "teachingMaterialTypeId")));
        }
        // 如果已解锁,告诉前面页面需要更新
        if (isUnlocked) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void unlockMaterial() {
        Map<String, Object> params = new HashMap<>();
        // The id is sent as a long under the key this unlock endpoint reads.
        params.put("teachingMatrialId", (long) materialId);
        submitRequest("hiapp/teachingMaterial/unlock.htm", params, new LoadingObserver(this, true) {
            @Override
            public void onResult(Object rsp) {
                handleResponse((DataClass) rsp);
            }

            public void handleResponse(DataClass data) {
                isUnlocked = true;
                // materialData can be null here when an unlock follows a recharge result that
                // arrives before the detail response.
                if (materialData != null) {
                    materialData.put("isBuy", "YES");
                }
                ivIsLock.setImageResource(R.drawable.ic_unlock);
                // Replays the action that led to the unlock, such as starting the video after a
                // purchase.
                dispatchAction(pendingActionName);
            }
        });
    }

    private void onRechargeDone(Object result) {
        unlockMaterial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 6000 or 6001 triggers a purchase check, followed by
        // an unlock. The super call runs for every result.
        if (RESULT_OK == resultCode && (requestCode == 6000 || requestCode == 6001)) {
            AppUiHelper.checkPurchase(activity, materialId, result -> onRechargeDone(result));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown started in initView and releases the player before the base class
        // tears down.
        AppUiHelper.startCountdown(false);
        AppUiHelper.stopPlayer(superPlayerView);
        super.onDestroy();
    }


}
