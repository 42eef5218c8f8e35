/*
 * Lets the user pick a class-hour package and pay for it. loadCourseData fetches the purchase page
 * into courseInfo and its "coursetimePriceList" into coursetimeList, which the adapter shows.
 * Binding a row whose "select" flag is true writes its price onto tvBuyNow, its "limited" value
 * into the button tag and its id into courseInfo. onClick checks the agreement box and that tag,
 * then asks for a payment type and passes courseInfo on to submitOrder. Payment results arrive
 * through onActivityResult or the event bus, and both reload the page data.
 */
package com.frame.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.AppInstallUtil;
import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.PrefsUtil;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.StoragePaths;
import unnamed.ViewUtils;

public class BuyCommClassActivity extends BaseTitleActivity {

    @BindView(R.id.tvBuyNow)
    TextView tvBuyNow;

    @BindView(R.id.tvBuyProtocol)
    TextView tvBuyProtocol;

    @BindView(R.id.cbBuyProtocol)
    CheckBox cbBuyProtocol;

    @BindView(R.id.rvLive1V1)
    RecyclerView recyclerView;

    /**
     * Kept so loadCourseData and the row click handler can redraw the list after changing it.
     */
    private RecyclerAdapter adapter;
    /**
     * Backs the adapter directly; it is cleared and refilled in place, never replaced, because the
     * adapter holds this same list instance.
     */
    private List<LinkedTreeMap<String, Object> > coursetimeList = new ArrayList<>();
    /**
     * Purchase page data from the last successful load, and also the payment request. Before
     * paying, the selected id, payment type, method URL, token and isUsed flag are written into
     * it. It is null until the first load succeeds.
     */
    private LinkedTreeMap<String, Object> courseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_common_class);
        initView();
    }

    protected void initView() {
        setTitleResource(R.string.buy_class_time);
        titleBar.setRightImageResource(R.drawable.prompt);
        // The right title-bar button shows the "caption" text of courseInfo in a prompt.
        titleBar.getRightBar().setOnClickListener(v -> onRightBarClick(v));

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = createAdapter(activity, coursetimeList);
        recyclerView.setAdapter(adapter);

        initProtocolText();
    }

    // 提示信息
    private void onRightBarClick(View v) {
        AppUiHelper.showWarmPrompt(activity, JsonUtils.getString(courseInfo, "caption"));
    }

    @Override
    public void onCommonEventBus(Event event) {
        // 从支付页面返回刷新
        if (event.getAction() == "event_action_refresh_after_alipay") {
            showMessage(R.string.pay_success);
            // A successful payment event reloads the purchase page, so the list and courseInfo are
            // fetched again.
            loadCourseData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only while the list is empty, so coming back to this screen after a successful
        // load does not fetch again; later reloads come from payment results.
        if (CollectionUtils.isEmpty(coursetimeList)) {
            loadCourseData();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @OnClick
    public void onClick(View v) {
        // Only tvBuyNow is handled here; clicks on other view ids do nothing.
        if (v.getId() == R.id.tvBuyNow) {
            if (!cbBuyProtocol.isChecked()) {
                showHint(R.string.must_agree_buy_protocol);
                return;
            }

            // tag代表是否超出每次购买最大值限制
            if ("YES".equals(tvBuyNow.getTag())) {
                // The tag holds the selected row's "limited" string; only the exact value "YES"
                // blocks the purchase, while null or any other value lets it through.
                showHint(R.string.exceed_max_buy_number);
                return;
            }

            // 开始支付
            AppUiHelper.choosePaymentType(activity, p -> submitOrder(p));
        }
    }

    // 选择支付方式后的回调
    private void submitOrder(Object paymentType) {
        // courseInfo itself is the payment request, so these keys go into the page data map that
        // already holds the selected package id.
        courseInfo.put("paymentType", paymentType);
        courseInfo.put("methodUrl", "hiapp/order/coursetime.htm");

        // isUsed为false时直接支付，否则先获取token再支付
        boolean isUsed = JsonUtils.getBoolean(courseInfo, "isUsed");
        // The first payment after a load uses courseInfo as fetched and then sets isUsed. Any
        // later attempt on the same data first fetches the page again and copies its fresh "token"
        // into courseInfo before paying. A reload replaces courseInfo, so isUsed then comes from
        // the new response.
        if (!isUsed) {
            courseInfo.put("keepOpenOfAlipay", true);
            AppUiHelper.payOrder(activity, courseInfo);

            // 标记为已使用
            courseInfo.put("isUsed", true);
            return;
        }

        // Same endpoint as loadCourseData, but only the token is taken from the response; the list
        // and the other fields of courseInfo stay as they are.
        request("hiapp/buyCourse/buyCoursetimePage.htm", null, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object o) {
                DataClass dc = (DataClass) o;
                Map<String, Object> map = JsonUtils.getMap(dc.object, "data");
                String token = JsonUtils.getString(map, "token");
                courseInfo.put("token", token);

                AppUiHelper.payOrder(BuyCommClassActivity.this.activity, courseInfo);
            }
        });
    }

    private void loadCourseData() {
        request("hiapp/buyCourse/buyCoursetimePage.htm", null, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object o) {
                DataClass dc = (DataClass) o;
                courseInfo = (LinkedTreeMap<String, Object> ) JsonUtils.getMap(dc.object, "data");
                // 首次才显示提示
                String prefKey = "key_is_first_warm_prompt" + StoragePaths.PREFIX + AppInstallUtil.getAppVersion();
                if (PrefsUtil.getBoolean(prefKey, true)) {
                    AppUiHelper.showWarmPrompt(BuyCommClassActivity.this.activity, JsonUtils.getString(courseInfo, "caption"));
                    PrefsUtil.put(prefKey, false);
                }

                // Clearing before addAll keeps repeated reloads from piling up duplicate rows.
                coursetimeList.clear();
                coursetimeList.addAll((Collection) JsonUtils.getList(courseInfo, "coursetimePriceList"));
                if (CollectionUtils.isNotEmpty(coursetimeList)) {
                    // Selecting the first row lets its binding fill tvBuyNow and courseInfo's id,
                    // so a purchase works without a tap.
                    coursetimeList.get(0).put("select", true); // 默认选中第一项
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public RecyclerAdapter createAdapter(Activity activity, List<LinkedTreeMap<String, Object> > list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object> >(activity, list, R.layout.item_live1v1_buy) {

            @Override
            public void convert(RecyclerViewHolder holder, int layoutId, int position, LinkedTreeMap<String, Object> item) {
                // Class hours and minutes share one TextView in four sizes. For example, timeNum
                // 10 and minutes 45 give "10" at 26sp, the hour unit at 10sp, "   45" at 16sp and
                // the minute unit at 14sp.
                SpanUtils.with((TextView) holder.getView(R.id.tvClassHourTotal))
                        .append(String.valueOf(JsonUtils.getLong(item, "timeNum"))).setFontSize(DensityUtil.sp2px(26f))
                        .append(activity.getString(R.string.class_hour_unit)).setFontSize(DensityUtil.sp2px(10f))
                        .append("   " + JsonUtils.getInt(item, "minutes")).setFontSize(DensityUtil.sp2px(16f))
                        .append(activity.getString(R.string.minute_unit)).setFontSize(DensityUtil.sp2px(14f))
                        .create();
                holder.setText(R.id.tvClassMemo, JsonUtils.getString(item, "descr"));
                holder.setText(R.id.tvClassFee, JsonUtils.getString(item, "currency") + JsonUtils.getString(item, "price"));

                String str = JsonUtils.getString(item, "originalPrice");
                TextView tvOriginalPrice = holder.getView(R.id.tvClassOriginalPrice);
                SpanUtils.with(tvOriginalPrice)
                    .append(JsonUtils.getString(item, "currency") + str).setStrikethrough().create();
                // The struck-through original price is always built but is hidden when
                // "originalPrice" is empty.
                ViewUtils.setVisible(tvOriginalPrice, CollectionUtils.isNotEmpty(str));

                boolean isSelect = JsonUtils.getBoolean(item, "select");
                holder.setTextColor(R.id.tvClassHourTotal, ViewUtils.getColor(isSelect ? R.color.white : R.color.color_3));
                holder.setTextColor(R.id.tvClassMemo, ViewUtils.getColor(isSelect ? R.color.white : R.color.color_3));
                holder.setTextColor(R.id.tvClassOriginalPrice, ViewUtils.getColor(isSelect ? R.color.white : R.color.color_3));

                // Only selected rows update tvBuyNow, its tag and courseInfo's id, so these
                // reflect whichever selected row was bound last.
                if (isSelect) {
                    // 限量可购买数量
                    tvBuyNow.setText(JsonUtils.getString(item, "currency") + " " + JsonUtils.getString(item, "price") + " " + ViewUtils.getString(activity, R.string.buy_now));
                    String limit = JsonUtils.getString(item, "limited");
                    tvBuyNow.setTag(limit);
                    courseInfo.put("id", JsonUtils.getValue(item, "id"));
                    holder.itemView.setBackgroundResource(R.drawable.shape_light_blue_8c);
                } else {
                    // The background is cleared for unselected rows so recycled views do not keep
                    // the highlight.
                    holder.itemView.setBackgroundDrawable(null);
                }
                holder.itemView.setOnClickListener(v -> selectItem(list, position, v));
            }

            // Sets "select" to true only at position and false everywhere else, then redraws all
            // rows so the newly selected row's binding updates the buy button.
            private void selectItem(List<LinkedTreeMap<String, Object> > list, int position, View v) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).put("select", (i == position));
                }

                adapter.notifyDataSetChanged();
            }

        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request codes 11000 and 11001 with RESULT_OK show success and reload. Any result
            // other than RESULT_OK shows the failure message, whatever its request code.
            if (requestCode == 11000 || requestCode == 11001) {
                showMessage(R.string.pay_success);

                loadCourseData();
            }
        } else {
            showMessage(R.string.pay_failed);
        }
    }

    private void initProtocolText() {
        ClickableSpan onClick = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                AppUiHelper.openLocalWebPage((Activity) BuyCommClassActivity.this.activity, "buyCourse/purchaseAgreement.htm", ViewUtils.getString(BuyCommClassActivity.this.activity, R.string.buy_protocol_2));
            }
        };
        // The agreement sentence is built per language, with buy_protocol_2 as the clickable part
        // that opens the local agreement page; languages other than these five leave tvBuyProtocol
        // unchanged.
        if ("SIMPLIFIED_CHINESE".equals(AppUiHelper.getLanguageEnumName()) || "THAI".equals(AppUiHelper.getLanguageEnumName())) {
            SpanUtils.with(tvBuyProtocol)
                    .append(ViewUtils.getString(activity, R.string.buy_protocol_1)).append(ViewUtils.getString(activity, R.string.buy_protocol_2)).setClickSpan(onClick)
                    .append("》").create();
        } else if ("ENGLISH".equals(AppUiHelper.getLanguageEnumName())) {
            SpanUtils.with(tvBuyProtocol)
                    .append(ViewUtils.getString(activity, R.string.buy_protocol_1) + "<").append(ViewUtils.getString(activity, R.string.buy_protocol_2)).setClickSpan(onClick).append(">").create();
        } else if ("JAPANESE".equals(AppUiHelper.getLanguageEnumName())) {
            SpanUtils.with(tvBuyProtocol)
                    .append(ViewUtils.getString(activity, R.string.buy_protocol_1)).append(ViewUtils.getString(activity, R.string.buy_protocol_2)).setClickSpan(onClick)
                    .append(ViewUtils.getString(activity, R.string.buy_protocol_3)).create();
        } else if ("KOREAN".equals(AppUiHelper.getLanguageEnumName())) {
            SpanUtils.with(tvBuyProtocol)
                    .append(ViewUtils.getString(activity, R.string.buy_protocol_1) + "<")
                    .append(ViewUtils.getString(activity, R.string.buy_protocol_2)).setClickSpan(onClick).append(" >" + ViewUtils.getString(activity, R.string.buy_protocol_3)).create();
        }
    }

}
