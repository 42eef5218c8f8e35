/*
 * Shows a purchasable course package. It posts the package id to the detail endpoint, keeps the
 * returned "data" map in packageDetail, and fills the header, price, tags, validity, progress,
 * material list, HTML intro and buy button from that map. The buy button either unlocks the
 * package directly or opens a payment-mode dialog that leads to submitOrder, which adds payment
 * fields to the same map and hands it to the payment helper. After a successful payment (event bus
 * or activity result) or an unlock, loadDetail runs again and a login-refresh event is posted. The
 * list rows and click handlers read packageDetail and hasFullAccess, so they only make sense after
 * the first detail response.
 */
package com.frame.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ScreenUtil;
import unnamed.ViewUtils;

public class BuyCourseActivity extends BaseTitleActivity {
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.ivTopIcon)
    ImageView ivTopIcon;
    @BindView(R.id.tvIntroduction)
    TextView tvIntroduction;
    @BindView(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;
    @BindView(R.id.tvSalePrice)
    TextView tvSalePrice;
    @BindView(R.id.llCourseFlag)
    LinearLayout llCourseFlag;
    @BindView(R.id.tvBuyPersons)
    TextView tvBuyPersons;
    @BindView(R.id.tvExpireTime)
    TextView tvExpireTime;
    @BindView(R.id.rbCourseDir)
    RadioButton rbCourseDir;
    @BindView(R.id.rbCourseIntro)
    RadioButton rbCourseIntro;
    @BindView(R.id.llCourseDir)
    LinearLayout llCourseDir;
    @BindView(R.id.tvStudyProgress)
    TextView tvStudyProgress;
    @BindView(R.id.rvCourseDir)
    RecyclerView rvCourseDir;
    @BindView(R.id.wvCourseIntro)
    WebView wvCourseIntro;
    @BindView(R.id.tvBuyCourse)
    TextView tvBuyCourse;
    /**
     * Response "data" map from the last detail load. Each loadDetail replaces it; the share button
     * and list rows read it, and submitOrder and clickMaterial write into it. Local edits
     * therefore last only until the next reload.
     */
    private LinkedTreeMap<String, Object> packageDetail;
    /**
     * Adapter created on each detail load; clickMaterial uses it to redraw a single row.
     */
    private RecyclerAdapter courseAdapter;
    /**
     * True when the sell price is 0 or the user level is one of the three VIP codes. It chooses
     * unlocking over payment for the buy button and picks which toast a locked row shows.
     */
    private boolean hasFullAccess;

    @Override
    public void onCommonEventBus(Event event) {
        // 支付成功之后刷新数据
        if (event.getAction() == "event_action_refresh_after_alipay") {
            // Shows the tip and reloads so that isBuy, progress and the buttons reflect the
            // purchase, then tells other listeners to refresh.
            showTip(R.string.pay_success);
            loadDetail();
            EventBus.getDefault().post(new Event("event_action_refresh_on_login"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course);
        initData();
    }

    /**
     * Runs once from onCreate after the layout is set, since the detail response writes straight
     * into the layout's views.
     */
    protected void initData() {
        hideTitleBar();
        loadDetail();
    }

    /**
     * Turns on event bus delivery so onCommonEventBus receives the payment-refresh event.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void applyStatusBar() {
        ViewUtils.setStatusBar(context, Color.WHITE, false, true);
    }

    /**
     * Requests the detail for the intent's "id" extra (0 when absent) and rebuilds the whole
     * screen from the response. It is called on start, after payment and after an unlock.
     */
    private void loadDetail() {
        // 获取课程详情
        Map<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getLongExtra("id", 0));
        postRequest("hiapp/materialPackage/detail.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object obj) {
                handleDetail((DataClass) obj);
            }

            public void handleDetail(DataClass data) {
                packageDetail = (LinkedTreeMap<String, Object>) JsonUtils.getObject(data.object, "data");
                // 加载顶部图片
                ImageLoaderUtil.loadImage(context, JsonUtils.getString(packageDetail, "detailImgUrl"), ivTopIcon, R.drawable.ic_default_192x108, R.drawable.ic_default_192x108);
                // 加载介绍以及价格
                tvIntroduction.setText(JsonUtils.getString(packageDetail, "packageName"));
                // Sets the header height to a 222:374 ratio of the screen width; for a 1080 px
                // wide screen, 1080 * 222 / 374 gives 641 px after integer division.
                ivTopIcon.getLayoutParams().height = ScreenUtil.getScreenWidth() * 222 / 374;
                String salePrice = JsonUtils.getString(packageDetail, "currency") + JsonUtils.getString(packageDetail, "sellPrice"); // 售价
                int currencyLength = JsonUtils.getString(packageDetail, "currency").length();
                Spannable spannable = new SpannableString(salePrice);
                // The currency prefix is drawn at 16dip and the number at 26dip; with currency
                // "USD" and sellPrice "9.9", the text "USD9.9" gets spans 0–3 and 3–6.
                spannable.setSpan(new AbsoluteSizeSpan(16, true), 0, currencyLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(26, true), currencyLength, salePrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvSalePrice.setText(spannable);
                // Hidden when the sell price is 0 or missing, though salePrice is still reused on
                // the buy button.
                tvSalePrice.setVisibility(JsonUtils.getDouble(packageDetail, "sellPrice") > 0 ? View.VISIBLE : View.GONE);
                // 原价
                ViewUtils.setVisible(tvOriginalPrice, JsonUtils.getDouble(packageDetail, "originalPrice") > 0);
                tvOriginalPrice.setText(JsonUtils.getString(packageDetail, "currency") + JsonUtils.getString(packageDetail, "originalPrice"));
                // Strike-through is added to the paint's existing flags.
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // 加载标签
                llCourseFlag.removeAllViews();
                // The flag row is emptied above so a reload does not stack tags; each label
                // becomes one tag view.
                List<String> labelList = (List<String>) JsonUtils.getList(packageDetail, "labels");
                for (int i = 0; i < labelList.size(); i++) {
                    llCourseFlag.addView(AppUiHelper.createTag(context, labelList.get(i)));
                }
                // 购买人数
                tvBuyPersons.setText(String.format(getResources().getString(R.string.buy_persons), JsonUtils.getInt(packageDetail, "learnersNum")));
                // 有效期
                if ("NO".equals(JsonUtils.getString(packageDetail, "isBuy"))) { // 未购买
                    // Not bought: a positive effectiveDays shows a day count, while 0 or less
                    // shows the always-valid text.
                    int effectiveDays = JsonUtils.getInt(packageDetail, "effectiveDays");
                    if (effectiveDays > 0) {
                        String format = String.format(getResources().getString(R.string.validate_time), effectiveDays);
                        // English adds a plural "s" only above one day, so 30 gets the formatted
                        // string plus "s" and 1 is left as is.
                        if ("ENGLISH".equals(AppUiHelper.getLanguageEnumName()) && effectiveDays > 1) {
                            format = format + "s";
                        }
                        tvExpireTime.setText(format);
                    } else {
                        tvExpireTime.setText(R.string.validate_always);
                    }
                } else { // 已购买
                    // Bought: a positive expirationDate is shown as yyyy-MM-dd after the expire
                    // label; 0 or missing means no expiry.
                    if (JsonUtils.getLong(packageDetail, "expirationDate") > 0) {
                        tvExpireTime.setText(getResources().getString(R.string.expire_time) + ViewUtils.formatDate("yyyy-MM-dd", JsonUtils.getLong(packageDetail, "expirationDate")));
                    } else { // 到期时间为空, 永不过期
                        tvExpireTime.setText(R.string.expire_always);
                    }
                }
                // 学习进度
                ViewUtils.setVisible(tvStudyProgress, "YES".equals(JsonUtils.getString(packageDetail, "isBuy")));
                // Progress reads clickedNum of materialNum; clickMaterial later raises clickedNum
                // locally without reloading.
                tvStudyProgress.setText(String.format(getString(R.string.study_progress),
                        JsonUtils.getInt(packageDetail, "clickedNum"),
                        JsonUtils.getInt(packageDetail, "materialNum")));
                // 课程列表
                rvCourseDir.setLayoutManager(new LinearLayoutManager(context));
                // A new adapter over materialList replaces the old one on every load, and
                // courseAdapter keeps it for single-row refreshes.
                rvCourseDir.setAdapter(courseAdapter = createAdapter(context, (List<LinkedTreeMap<String, Object>>) JsonUtils.getList(packageDetail, "materialList")));
                // 底部介绍
                wvCourseIntro.loadDataWithBaseURL(null, JsonUtils.getString(packageDetail, "intro"), "text/html", "utf-8", null);
                // 底部按钮
                tvBuyCourse.setVisibility("YES".equals(JsonUtils.getString(packageDetail, "isBuy")) ? View.GONE : View.VISIBLE);
                // 是否有完整权限
                String userLevelCode = JsonUtils.getString(packageDetail, "userLevelCode");
                // Any package with sellPrice 0 counts as full access whatever the level; otherwise
                // only HALF_YEAR_VIP, YEAR_VIP or FOREVER do. Example: sellPrice 0 makes the
                // button read unlock_free, and tapping it calls unlockPackage.
                hasFullAccess = JsonUtils.getInt(packageDetail, "sellPrice") == 0 ||
                        "HALF_YEAR_VIP".equals(userLevelCode) || // 持有会员的情况
                        "YEAR_VIP".equals(userLevelCode) ||
                        "FOREVER".equals(userLevelCode);
                if (hasFullAccess) {
                    tvBuyCourse.setText(R.string.unlock_free);
                } else {
                    // Users without access see buy_now followed by the same currency-plus-price
                    // string as the price label.
                    tvBuyCourse.setText(getString(R.string.buy_now) + " " + salePrice);
                }
            }
        });
    }

    /**
     * Both radio states are set by hand before switchTab, which then shows only the section whose
     * button is checked.
     */
    @OnClick({R.id.ivIconLeft, R.id.ivShare, R.id.rbCourseDir, R.id.rbCourseIntro, R.id.tvBuyCourse})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivIconLeft:
                finish();
                break;
            case R.id.ivShare: // 分享
                // Needs a completed detail load, because the title and icon come from
                // packageDetail.
                String title = ViewUtils.getString(context, R.string.i_am_studying) + JsonUtils.getString(packageDetail, "packageName");
                AppUiHelper.showShareDialog(context, title, JsonUtils.getString(packageDetail, "iconUrl"), "http://www.app.example/h5/downloadApp.html").show();
                break;
            case R.id.rbCourseDir:
                rbCourseDir.setChecked(true);
                rbCourseIntro.setChecked(false);
                switchTab();
                break;
            case R.id.rbCourseIntro:
                rbCourseDir.setChecked(false);
                rbCourseIntro.setChecked(true);
                switchTab();
                break;
            case R.id.tvBuyCourse:
                // hasFullAccess comes from the last detail load. Paying goes through the pay-mode
                // dialog, which calls submitOrder with the chosen payment type.
                if (hasFullAccess) {
                    unlockPackage();
                } else {
                    AppUiHelper.showPayModeDialog(context, this::submitOrder);
                }
                break;
        }
    }

    // 提交订单
    private void submitOrder(Object paymentType) {
        // The payment type and order endpoint are added to packageDetail, which then serves as the
        // order data passed to payOrder.
        packageDetail.put("paymentType", paymentType);
        packageDetail.put("methodUrl", "hiapp/order/materialPackage.htm");
        // isUsed marks an order already started. In that case the detail is fetched again to get a
        // fresh token, which is stored in packageDetail before paying again.
        if (JsonUtils.getBoolean(packageDetail, "isUsed")) { // 已经有订单, 重新生成
            // 获取课程详情
            Map<String, Object> params = new HashMap<>();
            params.put("id", getIntent().getLongExtra("id", 0));
            postRequest("hiapp/materialPackage/detail.htm", params, new LoadingObserver(context, true) {
                @Override
                public void onSuccess(Object obj) {
                    handleDetail((DataClass) obj);
                }

                public void handleDetail(DataClass data) {
                    packageDetail.put("token", JsonUtils.getString(JsonUtils.getObject(data.object, "data"), "token"));
                    AppUiHelper.payOrder(context, packageDetail);
                }
            });
        } else { // 首次购买, 创建新订单
            // A first purchase sets keepOpenOfAlipay, pays, then sets isUsed so the next attempt
            // takes the token path. A later loadDetail replaces the map, so these local keys last
            // only until then.
            packageDetail.put("keepOpenOfAlipay", true);
            AppUiHelper.payOrder(context, packageDetail);
            packageDetail.put("isUsed", true);
        }
    }

    // 切换目录与简介
    private void switchTab() {
        // Visibility follows the checked states, so with onClick checking one button the two
        // sections never show together.
        llCourseDir.setVisibility(rbCourseDir.isChecked() ? View.VISIBLE : View.GONE);
        wvCourseIntro.setVisibility(rbCourseIntro.isChecked() ? View.VISIBLE : View.GONE);
        // The scroll is posted so it runs after the current click handling and the visibility
        // change, bringing the page back to the top for the new section.
        nestedScrollView.post(this::scrollToTop);
    }

    // 滚动到顶部
    private void scrollToTop() {
        nestedScrollView.scrollTo(0, 0);
    }

    // 课程列表
    private RecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> courseList) {
        // Binds materialList rows with item_course_pkg. Each row reads both its own item map and
        // packageDetail's isBuy, so rows depend on the same load that created the adapter.
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, courseList, R.layout.item_course_pkg) {
            @Override
            public void convert(RecyclerViewHolder holder, int itemType, int position, LinkedTreeMap<String, Object> itemBean) {
                // Icon: "studied" when the package is bought and the item was clicked, otherwise
                // "unlocked" when the item itself is bought, otherwise "locked".
                boolean isBuyPackage = "YES".equals(JsonUtils.getString(packageDetail, "isBuy"));
                boolean isBuyMaterial = "YES".equals(JsonUtils.getString(itemBean, "isBuy"));
                boolean isClicked = "YES".equals(JsonUtils.getString(itemBean, "clicked"));
                // 学习图标
                holder.setImageResource(R.id.ivIsStudy, (isBuyPackage && isClicked) ? R.drawable.course_pkg_studied :
                        isBuyMaterial ? R.drawable.ic_unlock : R.drawable.ic_locked_green);
                // 名称
                holder.setText(R.id.tvCourseTitle, JsonUtils.getString(itemBean, "teachingMaterialName"));
                // Studied rows tint both titles #7395A8; other rows keep #333333 and #909090.
                holder.setTextColor(R.id.tvCourseTitle, Color.parseColor((isBuyPackage && isClicked) ? "#7395A8" : "#333333"));
                holder.setText(R.id.tvCourseInterTitle, JsonUtils.getString(itemBean, "internationalName"));
                holder.setTextColor(R.id.tvCourseInterTitle, Color.parseColor((isBuyPackage && isClicked) ? "#7395A8" : "#909090"));
                // 简体中文没有二级标题
                holder.setVisible(R.id.tvCourseInterTitle, TextUtils.equals("SIMPLIFIED_CHINESE", AppUiHelper.getLanguageEnumName()) ? View.GONE : View.VISIBLE);
                // 测验按钮的显示
                boolean hasTest = "YES".equals(JsonUtils.getString(itemBean,"haveTest"));
                // The test button shows only for a clicked item of a bought package that has a
                // test; it opens TestActivity with the item's firstType and id.
                holder.setVisible(R.id.ivGotoTest, hasTest && isBuyPackage && isClicked ? View.VISIBLE : View.GONE);
                // 更多按钮的显示
                holder.setVisible(R.id.ivGotoStudy, "YES".equals(JsonUtils.getString(itemBean, "isBuy")) ? View.VISIBLE : View.GONE);
                // 测验图标点击
                holder.setOnClickListener(R.id.ivGotoTest, v -> {
                    ActivityNavigator.start(new Intent(activity, TestActivity.class)
                            .putExtra("type", JsonUtils.getString(itemBean, "firstType"))
                            .putExtra("id", JsonUtils.getLong(itemBean, "id")));
                });
                // item点击
                itemBean.put("from","unlock");
                // Row tap in a bought package: clicked items open directly, and unclicked ones go
                // through clickMaterial first. Otherwise, items bought on their own open, and
                // other items show unlock_package_first when hasFullAccess or buy_package_first if
                // not. itemBean carries "from" = "unlock" into openMaterial.
                holder.itemView.setOnClickListener(v -> {
                    if (isBuyPackage) {
                        if (isClicked) {
                            AppUiHelper.openMaterial(activity, itemBean, "id");
                        } else {
                            clickMaterial(activity, position, itemBean);
                        }
                    } else {
                        if (isBuyMaterial) {
                            AppUiHelper.openMaterial(activity, itemBean, "id");
                        } else {
                            if (hasFullAccess) {
                                activity.showToast(R.string.unlock_package_first);
                            } else {
                                activity.showToast(R.string.buy_package_first);
                            }
                        }
                    }
                });
            }
        };
    }

    // 解锁课程
    private void unlockPackage() {
        // Sends the package id to the unlock endpoint. On success it shows the server message,
        // reloads the detail and posts the login-refresh event, as after a payment.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getLongExtra("id", 0));
        postAction("hiapp/materialPackage/unlockPackage.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object obj) {
                handleUnlock((DataClass) obj);
            }

            public void handleUnlock(DataClass data) {
                // 解锁成功
                showMessage((String) JsonUtils.getObject(data.object, "message"));
                loadDetail();
                EventBus.getDefault().post(new Event("event_action_refresh_on_login"));
            }
        });
    }

    // 点击教材
    private void clickMaterial(BaseActivity activity, int position, LinkedTreeMap<String, Object> itemBean) {
        // Records the first open of a material in a bought package, then opens it and updates
        // local state without a full reload.
        Map<String, Object> params = new HashMap<>();
        params.put("packageId", getIntent().getLongExtra("id", 0));
        params.put("materialId", JsonUtils.getLong(itemBean, "id"));
        postAction("hiapp/materialPackage/clickMaterial.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object obj) {
                handleClick((DataClass) obj);
            }

            public void handleClick(DataClass data) {
                // 解锁教材
                AppUiHelper.openMaterial(activity, itemBean, "id");
                // Marking the item clicked and redrawing its row switches it to the studied icon
                // and colours, and later taps open it directly.
                itemBean.put("clicked", "YES");
                courseAdapter.notifyItemChanged(position);
                // Progress is raised locally: with clickedNum 3 and materialNum 10 the label
                // becomes 4 of 10, and packageDetail keeps 4 until the next reload.
                int clickedNum = JsonUtils.getInt(packageDetail, "clickedNum");
                packageDetail.put("clickedNum", ++clickedNum);
                tvStudyProgress.setText(String.format(getString(R.string.study_progress),
                        clickedNum,
                        JsonUtils.getInt(packageDetail, "materialNum")));
            }
        });
    }

    /**
     * RESULT_OK with either of the two payment request codes triggers the same refresh as the
     * payment event. Any result other than OK shows pay_failed whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 支付成功
            if (requestCode == 11000 || requestCode == 11001) {
                showTip(R.string.pay_success);
                loadDetail();
                EventBus.getDefault().post(new Event("event_action_refresh_on_login"));
            }
        } else {
            showTip(R.string.pay_failed);
        }
    }
}
