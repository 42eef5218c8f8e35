/*
 * Shows one textbook's details, lets the user open, unlock, collect or share it, and lists
 * textbooks of the same type in a grid. onResume requests both the detail and the same-type list
 * whenever that list is empty. The detail handler stores the response in textbookInfo, which the
 * click handlers, the collection calls and back navigation all read, so those paths assume the
 * detail has loaded. Opening the reader depends on isBuy and price: a bought, unexpired book opens
 * directly, a free one is unlocked on the server, and otherwise AppUiHelper.checkPurchase runs and
 * its callback requests the unlock. The purchased flag makes the back press return RESULT_OK to
 * the caller.
 */
package com.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;

public class TextbookDetailActivity extends BaseTitleActivity {

    @BindView(R.id.ivTopIcon)
    ImageView ivTopIcon;
    @BindView(R.id.ivIsLock)
    ImageView ivIsLock;
    @BindView(R.id.tvCourseTitle)
    TextView tvCourseTitle;
    @BindView(R.id.tvCourseInfo)
    TextView tvCourseInfo;
    @BindView(R.id.llCourseFlag)
    LinearLayout llCourseFlag;
    @BindView(R.id.wvCourseIntroduction)
    WebView wvCourseIntroduction;
    @BindView(R.id.tvTextBookIntroduction)
    TextView tvTextBookIntroduction;
    @BindView(R.id.llPriceWater)
    LinearLayout llPriceWater;
    @BindView(R.id.tvSalePrice)
    TextView tvSalePrice;
    @BindView(R.id.ivWater)
    ImageView ivWater;
    @BindView(R.id.ivIconLeft)
    ImageView ivIconLeft;
    @BindView(R.id.tvCollectCourse)
    TextView tvCollectCourse;
    @BindView(R.id.tvShareCourse)
    TextView tvShareCourse;
    @BindView(R.id.tvStartRead)
    TextView tvStartRead;
    @BindView(R.id.tvGotoVideo)
    TextView tvGotoVideo;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * The detail response's data map, which is null until loadDetail succeeds. It is edited in
     * place (isBuy, isCollected) after unlock, purchase and collection calls, so later clicks see
     * the new state without a reload.
     */
    LinkedTreeMap<String, Object> textbookInfo;
    int textbookId;
    /**
     * Also acts as the "already loaded" flag checked in onResume.
     */
    private List<LinkedTreeMap<String, Object>> sameTypeList = new ArrayList<>();
    private RecyclerAdapter sameTypeAdapter;
    /**
     * Set after a successful unlock or an OK result from the video screen, and read in
     * onBackPressed to decide whether to report RESULT_OK.
     */
    private boolean purchased = false;
    private int clickedViewId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textbook_detail);
        initView();
    }

    protected void initView() {
        hideTitleBar();
        // Requires the "id" extra as a numeric string; parsing it as a double lets both "12" and
        // "12.0" become 12.
        textbookId = (int) Double.parseDouble(getIntent().getStringExtra("id"));
        // Same-type textbooks are shown two per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        mRecyclerView.setAdapter(sameTypeAdapter = createAdapter(activity, sameTypeList));
        ViewUtils.setDrawableEnd(tvShareCourse, R.drawable.share, 22, 22, 3);

        // The top image is given a height of 0.5625 of the remaining width, with no margin
        // subtracted.
        AppUiHelper.setViewHeight(ivTopIcon, AppUiHelper.calcRemainingWidth(0, 0.5625f));
    }

    @OnClick({R.id.tvStartRead, R.id.tvShareCourse, R.id.ivTopIcon, R.id.ivIconLeft, R.id.tvGotoVideo})
    public void onViewClicked(final View view) {
        // The top image and the start-reading button share the same open path.
        switch (view.getId()) {
            case R.id.ivTopIcon:
            case R.id.tvStartRead:
                clickedViewId = view.getId();
                // The checks run in this order: bought and not expired (isExpire defaults to
                // false) opens the reader, then a sellPrice of 0 unlocks directly, and otherwise
                // the purchase check runs. For example, isBuy "YES" with isExpire true and
                // sellPrice 30 goes to checkPurchase.
                if ("YES".equals(JsonUtils.getString(textbookInfo, "isBuy")) && !getIntent().getBooleanExtra("isExpire", false))
                    openCourseRead();
                else if (JsonUtils.getInt(textbookInfo, "sellPrice") == 0)
                    requestUnlock();
                else
                    AppUiHelper.checkPurchase(activity, textbookId, result -> onPayCheckDone(result));
                break;
            case R.id.tvGotoVideo:
                // Request code 2000 is matched in onActivityResult, where RESULT_OK marks the
                // textbook as bought.
                ActivityNavigator.startActivityForResult(activity, new Intent(activity, VideoDetailActivity.class)
                        .putExtra("id", String.valueOf(textbookId)), 2000);
                break;
            case R.id.tvShareCourse:
                // The share title is the localized "studying" prefix followed by the textbook
                // name, and the dialog also receives the textbook icon.
                String shareTitle = ViewUtils.getString(activity, R.string.i_am_studying) + JsonUtils.getString(textbookInfo, "teachingMaterialName");
                AppUiHelper.showShareDialog(activity, shareTitle, JsonUtils.getString(textbookInfo, "teachingMaterialIcon"),
                        "http://www.app.example/h5/downloadApp.html").show();
                break;
            case R.id.ivIconLeft:
                // Goes through the onBackPressed override so the return navigation and result
                // rules apply here too.
                onBackPressed();
                break;
        }
    }

    // 回调后解锁教材
    private void onPayCheckDone(Object data) {
        requestUnlock();
    }

    private void openCourseRead() {
        // The reader receives the id as a long extra, unlike the string "id" extra this screen
        // reads.
        ActivityNavigator.startActivity(new Intent(activity, CourseReadActivity.class).putExtra("id", (long) textbookId));
    }

    // 回调后解锁教材
    private void onUnlockCheckDone(Object data) {
        requestUnlock();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change state; every result still reaches the superclass
        // afterwards.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2000:
                    // Applies the same state change as a successful unlock but does not open the
                    // reader.
                    purchased = true;
                    textbookInfo.put("isBuy", "YES");
                    ivIsLock.setImageResource(R.drawable.ic_unlock);
                    break;
                case 6000:
                case 6001:
                    // Results for request codes 6000 and 6001 run the same purchase check as an
                    // unpaid open, and its callback then requests the unlock.
                    AppUiHelper.checkPurchase(activity, textbookId, result -> onUnlockCheckDone(result));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list stands for "not loaded yet", so returning to this screen does not refetch.
        // If the server returns no same-type items, both requests are repeated on every resume.
        if (CollectionUtils.isEmpty(sameTypeList)) {
            loadDetail();
            loadSameType();
        }
    }

    private void loadDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("teachingMateriaId", textbookId);
        postRequest("hiapp/teachingMaterial/detail.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                handleData((DataClass) data);
            }

            public void handleData(DataClass dataClass) {
                // Replaces the whole map, and every later read of the textbook state goes through
                // it.
                textbookInfo = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dataClass.object, "data");
                ImageLoaderUtil.loadImage(activity,
                        JsonUtils.getString(textbookInfo, "teachingMaterialIcon"), ivTopIcon);
                tvCourseTitle.setText("                  " + JsonUtils.getString(textbookInfo, "teachingMaterialName"));
                // Three lock states: bought shows unlocked, an unbought book with a price of 0 or
                // less shows the gray lock, and any other book shows the green lock. For example,
                // isBuy "NO" with sellPrice 0 gives lock_gray.
                ivIsLock.setImageResource("YES".equals(JsonUtils.getString(textbookInfo, "isBuy")) ? R.drawable.ic_unlock :
                        (JsonUtils.getInt(textbookInfo, "sellPrice") <= 0 ? R.drawable.lock_gray : R.drawable.ic_locked_green));
                tvCourseInfo.setText(JsonUtils.getInt(textbookInfo, "learnersNum") + ViewUtils.getString(activity, R.string.learning_people));

                int price = JsonUtils.getInt(textbookInfo, "sellPrice");
                // A positive price shows the number together with the water icon, while zero or a
                // negative price shows the localized "free" text without the icon.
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

                List<LinkedTreeMap<String, Object>> labels = JsonUtils.getList(textbookInfo, "labelInfos");
                // Cleared first so that reloading the detail does not duplicate the label chips.
                llCourseFlag.removeAllViews();
                TextView view;
                for (int i = 0; i < labels.size(); i++) {
                    view = new TextView(activity);
                    view.setBackgroundResource(R.drawable.shape_rect_green_4c);
                    view.setText(JsonUtils.getString(labels.get(i), "labelName"));
                    view.setTextColor(ViewUtils.getColor(R.color.white));
                    view.setTextSize(11);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The margin and padding are raw pixel values, because LayoutParams margins
                    // and setPadding take pixels.
                    lp.setMarginEnd(22);
                    view.setLayoutParams(lp);
                    view.setPadding(20, 4, 20, 4);
                    llCourseFlag.addView(view);
                }

                // The collect icon and text both follow isCollected as it was returned by the
                // server.
                ViewUtils.setDrawableEnd(tvCollectCourse, "YES".equals(JsonUtils.getString(textbookInfo, "isCollected"))
                        ? R.drawable.collected : R.drawable.uncollect, 22, 22, 3);
                refreshCollectText();
                // This code only makes the video button visible and never hides it, so the
                // layout's default applies when video is not "YES".
                if ("YES".equals(JsonUtils.getString(textbookInfo, "video"))) {
                    tvGotoVideo.setVisibility(View.VISIBLE);
                    ViewUtils.setDrawableEnd(tvGotoVideo, R.drawable.icon_play, 26, 26, 0);
                }
                // isCollected is read at click time, so once the add or remove handler updates the
                // map, the next tap toggles the other way.
                tvCollectCourse.setOnClickListener(v -> {
                    if ("YES".equals(JsonUtils.getString(textbookInfo, "isCollected"))) {
                        removeCollection(JsonUtils.getInt(textbookInfo, "id"));
                    } else {
                        addCollection(JsonUtils.getInt(textbookInfo, "id"));
                    }
                });

                String webData = JsonUtils.getString(textbookInfo, "memo");
                // The divider, heading and web view share one visibility rule based on whether
                // memo is empty.
                findViewById(R.id.line).setVisibility(CollectionUtils.isEmpty(webData) ? View.GONE : View.VISIBLE);
                tvTextBookIntroduction.setVisibility(CollectionUtils.isEmpty(webData) ? View.GONE : View.VISIBLE);
                wvCourseIntroduction.setVisibility(CollectionUtils.isEmpty(webData) ? View.GONE : View.VISIBLE);
                wvCourseIntroduction.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
            }
        });
    }

    /**
     * The text mirrors the current isCollected value in textbookInfo and must be refreshed after
     * every change to that value.
     */
    private void refreshCollectText() {
        tvCollectCourse.setText("YES".equals(JsonUtils.getString(textbookInfo, "isCollected"))
                ? ViewUtils.getString(activity, R.string.un_collect) : ViewUtils.getString(activity, R.string.collect));
    }

    private void loadSameType() {
        Map<String, Object> map = new HashMap<>();
        map.put("teachingMateriaId", textbookId);
        map.put("haveVideo", "NO");
        postRequest("hiapp/teachingMaterial/getSameType.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                handleData((DataClass) data);
            }

            public void handleData(DataClass dataClass) {
                // Results replace the current list; the onResume guard limits this to loads made
                // while the list is still empty.
                sameTypeList.clear();
                sameTypeList.addAll(JsonUtils.getList(dataClass.object, "data"));
                sameTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addCollection(int course) {
        Map<String, Object> map = new HashMap<>();
        map.put("dataId", course);
        map.put("collectionTypeEnum", "COURSE");
        postRequest("hiapp/collect/add.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                handleData((DataClass) data);
            }

            public void handleData(DataClass dataClass) {
                // The local flag and icon change only after the server reports success, so a
                // failed request leaves the screen unchanged.
                textbookInfo.put("isCollected", "YES");
                ViewUtils.setDrawableEnd(tvCollectCourse, R.drawable.collected, 22, 22, 3);
                refreshCollectText();
                showToast(R.string.collect_success);
            }
        });
    }

    private void removeCollection(int course) {
        Map<String, Object> map = new HashMap<>();
        map.put("dataId", course);
        map.put("collectionType", "COURSE");
        postRequest("hiapp/collect/deleteByCondition.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                handleData((DataClass) data);
            }

            public void handleData(DataClass dataClass) {
                // Mirrors addCollection in the other direction, so the next tap on the collect
                // button adds the textbook again.
                textbookInfo.put("isCollected", "NO");
                ViewUtils.setDrawableEnd(tvCollectCourse, R.drawable.uncollect, 22, 22, 3);
                refreshCollectText();
                showToast(R.string.un_collect_success);
            }
        });
    }

    private void requestUnlock() {
        Map<String, Object> map = new HashMap<>();
        // The id is sent as a long here, while the detail and same-type requests send it as an
        // int.
        map.put("teachingMatrialId", (long) textbookId);
        postRequestSilently("hiapp/teachingMaterial/unlock.htm", map, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object result) {
                handleData((DataClass) result);
            }

            public void handleData(DataClass dataClass) {
                // On success the textbook is marked bought so the back press reports RESULT_OK,
                // and then the reader opens.
                purchased = true;
                textbookInfo.put("isBuy", "YES");
                ivIsLock.setImageResource(R.drawable.ic_unlock);
                openCourseRead();
            }
        });
    }

    @Override
    public void onBackPressed() {
        int typeId = JsonUtils.getInt(textbookInfo, "goBackTypeId");
        // Only when the screen was opened with from "tab1_to_list" and goBackTypeId passes the
        // notEmpty check does back first open TextbookActivity; this screen still finishes
        // afterwards.
        if ("tab1_to_list".equals(getIntent().getStringExtra("from")) && CollectionUtils.notEmpty(typeId))
            ActivityNavigator.startActivity(new Intent(activity, TextbookActivity.class)
                    .putExtra("teachingMaterialTypeId", String.valueOf(typeId))
                    .putExtra("id", JsonUtils.getLong(textbookInfo, "teachingMaterialTypeId")));
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        if (purchased)
            setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Static so other screens can build the same grid cell. The caller owns the list and must
     * notify the returned adapter after changing it.
     */
    public static RecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list, R.layout.item_textbook_fg) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, int viewType,
                                final LinkedTreeMap<String, Object> map) {
                // 0.28125 is half of the 0.5625 used for the full-width top image, matching two
                // cells per row.
                AppUiHelper.setViewHeight(holder.getView(R.id.ivIcon1), AppUiHelper.calcRemainingWidth(30, 0.28125f));
                ImageLoaderUtil.loadRoundCorner(activity, JsonUtils.getString(map, "teachingMaterialIcon"),
                        (ImageView) holder.getView(R.id.ivIcon1), 8);
                holder.setText(R.id.tvName2, JsonUtils.getString(map, "teachingMaterialName"));
                AppUiHelper.setHotTag((TextView) holder.getView(R.id.tvName2), JsonUtils.getString(map, "isHot"));
                AppUiHelper.setPriceTag(activity, JsonUtils.getInt(map, "sellPrice"), holder);
                // Prefixing an empty string turns the learner count into text for setText.
                holder.setText(R.id.tvLearnNumCol2, "" + JsonUtils.getInt(map, "learnersNum"));
                ViewUtils.setDrawableStart((TextView) holder.getView(R.id.tvLearnNumCol2),
                        "YES".equals(JsonUtils.getString(map, "video")) ? R.drawable.flag_video : R.drawable.flag_book, 11, 11, 3);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                // TextbookDetailActivity in the task instead of stacking another detail screen on
                // top.
                holder.itemView.setOnClickListener(view -> {
                    ActivityNavigator.startActivity(new Intent(activity, TextbookDetailActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("id", JsonUtils.getString(map, "id")));
                });
            }
        };
    }
}
