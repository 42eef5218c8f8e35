/*
 * Shows the user's one-to-one class-hour balance and lets them buy more hours. refreshData fetches
 * one data block into timeInfo, renders the total and remaining hours, and fills priceList with
 * purchasable packages, preselecting the first. The adapter marks one package as selected; binding
 * that row writes its price onto the buy button, its limited flag into the button's tag and its id
 * into timeInfo. Paying sends timeInfo as the order, and a successful payment, reported through
 * the event bus or onActivityResult, refreshes the data.
 */
package com.frame.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.order.IWillOrderClassActivity;
import com.frame.activity.order.TopTeacherActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.DensityUtil;
import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.ObjectUtil;
import unnamed.PlayerHelper;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.TitleBarUtils;
import unnamed.ViewUtil;

public class Live1v1Activity extends BaseActivity {
    @BindView(R.id.tvClassHourTotal)
    TextView tvClassHourTotal;
    @BindView(R.id.tvClassHourLeft)
    TextView tvClassHourLeft;
    @BindView(R.id.tvNotice)
    TextView tvNotice;
    @BindView(R.id.rvLive1V1)
    RecyclerView recyclerView;
    @BindView(R.id.tvBuyNow)
    TextView tvBuyNow;
    private RecyclerAdapter buyAdapter;
    /**
     * Backing list for buyAdapter; this class writes the select flag on each row to mark the
     * chosen package.
     */
    private List<LinkedTreeMap<String, Object>>
        priceList =new ArrayList<>();
    /**
     * The response data block is reused as the payment request: payment type, endpoint URL,
     * package id and token are written into it before it goes to payOrder.
     */
    private LinkedTreeMap<String, Object> timeInfo;

    @Override
    public void applyStatusBar() {
        ViewUtil.setStatusBar(baseActivity, Color.WHITE, false, true);
    }

    @Override
    public void onCommonEventBus(Event event) {
        // Payment completions announced on the event bus take the same path as onActivityResult: a
        // toast, then a reload.
        if ("event_action_refresh_after_alipay".equals(event.getAction())) {
            showToast(R.string.pay_success);
            refreshData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live1v1);
        initView();
    }

    protected void initView() {
        TitleBarUtils.fitStatusBar(findViewById(R.id.rlLiveTitle));

        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerView.setAdapter(buyAdapter = createBuyAdapter(baseActivity, priceList));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the package list is empty, so returning from other screens keeps the
        // shown data; payment results trigger a refresh explicitly.
        if (ObjectUtil.isEmpty(priceList)) {
            refreshData();
        }
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.clGoodTeacher:
            ActivityNavigator.startActivity(TopTeacherActivity.class);
            break;
        case R.id.tvBuyNow:
            // The tag holds the selected package's limited value; YES blocks the purchase with a
            // warning.
            if ("YES".equals(tvBuyNow.getTag())) {
                showWarning(R.string.exceed_max_buy_number);
                return;
            }
            // choosePayment passes the chosen payment type on to submitPayment.
            PlayerHelper.choosePayment(baseActivity, o -> submitPayment(o));
            break;
        case R.id.clMyClassList:
            ActivityNavigator.startActivity(ClassCalendarSActivity.class);
            break;
        case R.id.clOrderClass:
            ActivityNavigator.startActivity(IWillOrderClassActivity.class);
            break;
        case R.id.ivBack:
            finish();
            break;
        }
    }

    /**
     * The first payment after a refresh sends timeInfo as it is and marks it used. Later attempts
     * call the balance endpoint again and copy only its new token before paying. The flag lives in
     * timeInfo, and the next refreshData replaces that map with a fresh response.
     */
    private void submitPayment(Object o) {
        timeInfo.put("paymentType", o);
        timeInfo.put("methodUrl", "hiapp/order/coursetime.htm");
        if (!MapUtil.getBoolean(timeInfo, "isUsed")) {
            timeInfo.put("keepOpenOfAlipay", true);
            PlayerHelper.payOrder(baseActivity, timeInfo);
            timeInfo.put("isUsed", true);
        } else {
            sendRequest("hiapp/course/myCoursetime.htm", null, new LoadingObserver(baseActivity, true) {
                @Override
                public void onResult(Object o) {
                    onSuccess((DataClass) o);
                }

                public void onSuccess(DataClass dc) {
                    timeInfo.put("token", MapUtil.getString(MapUtil.getMap(dc.object, "data"), "token"));
                    PlayerHelper.payOrder(baseActivity, timeInfo);
                }
            });
        }
    }

    private void refreshData() {
        loadData("hiapp/course/myCoursetime.htm", null, new LoadingObserver(baseActivity, true) {
            @Override
            public void onResult(Object o) {
                onSuccess((DataClass) o);
            }

            public void onSuccess(DataClass dc) {
                timeInfo = (LinkedTreeMap) MapUtil.getMap(dc.object, "data");
                long expTime = MapUtil.getLong(timeInfo, "expTime");
                // Each append is followed by the style for that piece. The bare newline at size 20
                // acts as a spacer between the label and the number.
                SpanUtils tvClassHourTotalSpan = SpanUtils.with(tvClassHourTotal)
                    .append(ViewUtil.getString(baseActivity,R.string.class_hour_total) + '\n').setFontSize(DensityUtil.spToPx(13.0F))
                    .append("\n").setFontSize(20)
                    .append(MapUtil.getNumberText(timeInfo, "totalNum")).setFontSize(DensityUtil.spToPx(24.0F)).setBold()
                    .append(baseActivity.getString(R.string.class_hour_unit) + "   "
                        + MapUtil.getString(timeInfo, "totalMinutes")
                        + ViewUtil.getString(baseActivity,R.string.minute_unit))
                        .setFontSize(DensityUtil.spToPx(13.0F));
                // An expTime of zero or less leaves out the membership expiry line.
                if (expTime > 0) {
                    tvClassHourTotalSpan
                        .append("\n\n").setFontSize(20)
                        .append(ViewUtil.getString(baseActivity,R.string.vip_member_dead_time) + ViewUtil.formatTime("yyyy-MM-dd", expTime))
                        .setFontSize(DensityUtil.spToPx(13.0F));
                }
                tvClassHourTotalSpan.create();

                SpanUtils.with(tvClassHourLeft)
                    .append(ViewUtil.getString(baseActivity,R.string.order_class_hour_left) + '\n').setFontSize(DensityUtil.spToPx(13.0F))
                    .append("\n").setFontSize(20)
                    .append(MapUtil.getNumberText(timeInfo, "remNum")).setFontSize(DensityUtil.spToPx(24.0F)).setBold()
                    .append(baseActivity.getString(R.string.class_hour_unit) + "   "
                        + MapUtil.getString(timeInfo, "remMinutes")
                        + ViewUtil.getString(baseActivity,R.string.minute_unit)).setFontSize(DensityUtil.spToPx(13.0F))
                    .create();
                tvNotice.setText(MapUtil.getString(timeInfo, "caption"));

                // The list is refilled in place because the adapter holds this same instance.
                priceList.clear();
                priceList.addAll((Collection) MapUtil.getList(timeInfo, "coursetimePriceList"));
                if (ObjectUtil.isNotEmpty(priceList)) {
                    // Preselecting the first row makes its bind set the buy button's text and tag
                    // and the timeInfo id.
                    priceList.get(0).put("select", true);
                }
                buyAdapter.notifyDataSetChanged();
            }
        });
    }

    public RecyclerAdapter createBuyAdapter(final Activity activity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>
            (activity, list, R.layout.item_live1v1_buy) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int viewType, final int position, final LinkedTreeMap<String, Object> item) {
                SpanUtils.with((TextView) holder.getView(R.id.tvClassHourTotal))
                    .append(MapUtil.getNumberText(item, "timeNum")).setFontSize(DensityUtil.spToPx(26.0F))
                    .append(activity.getString(R.string.class_hour_unit)).setFontSize(DensityUtil.spToPx(10.0F))
                    .append("   " + MapUtil.getInt(item, "minutes")).setFontSize(DensityUtil.spToPx(16.0F))
                    .append(activity.getString(R.string.minute_unit)).setFontSize(DensityUtil.spToPx(14.0F))
                    .create();
                holder.setText(R.id.tvClassMemo, MapUtil.getString(item, "descr"));
                holder.setText(R.id.tvClassFee, MapUtil.getString(item, "currency") + MapUtil.getString(item, "price"));

                String originalPrice = MapUtil.getString(item, "originalPrice");
                TextView tvClassOriginalPriceView = (TextView) holder.getView(R.id.tvClassOriginalPrice);
                SpanUtils.with(tvClassOriginalPriceView)
                    .append(MapUtil.getString(item, "currency") + originalPrice)
                    .setStrikethrough()
                    .create();
                // The struck-through original price is built even when it is empty and then
                // hidden, so rows without one show only the current price.
                ViewUtil.setVisible(tvClassOriginalPriceView, ObjectUtil.isNotEmpty(originalPrice));

                boolean select = MapUtil.getBoolean(item, "select");
                holder.setTextColor(R.id.tvClassHourTotal, ViewUtil
                    .getColor(select ? R.color.white : R.color.color_3));
                holder.setTextColor(R.id.tvClassMemo, ViewUtil
                    .getColor(select ? R.color.white : R.color.color_3));
                holder.setTextColor(R.id.tvClassOriginalPrice, ViewUtil
                    .getColor(select ? R.color.white : R.color.color_3));
                // Only the selected row's bind updates the buy button and timeInfo id, so both
                // follow whichever row was last bound with select true.
                if (select) {
                    tvBuyNow.setText(MapUtil.getString(item, "currency") + " " + MapUtil.getString(item, "price")
                            + " " + ViewUtil.getString(activity,R.string.buy_now));
                    tvBuyNow.setTag(MapUtil.getString(item, "limited"));
                    // This is the package id sent with the order, since timeInfo is the payment
                    // payload.
                    timeInfo.put("id", MapUtil.getLong(item, "id"));
                    holder.itemView.setBackgroundResource(R.drawable.shape_light_blue_8c);
                } else {
                    // Unselected rows clear their background so recycled holders lose the
                    // highlight.
                    holder.itemView.setBackgroundDrawable(null);
                }
                holder.itemView.setOnClickListener(v -> selectItem(list, position, v));
            }

            // Sets select to true only at position and false everywhere else, then rebinds all
            // rows. Example: with three packages, tapping index 2 gives false, false, true, and
            // row 2's bind then updates the buy button.
            private void selectItem(List list, int position, View v) {
                for (int i = 0; i < list.size(); i++) {
                    ((LinkedTreeMap) list.get(i)).put("select", i == position);
                }
                buyAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request codes 11000 and 11001 are the only ones treated as payment returns; any
            // result other than RESULT_OK shows the failure toast, whatever its request code.
            if (requestCode == 11000 || requestCode == 11001) {
                showToast(R.string.pay_success);
                refreshData();
            }
        } else {
            showToast(R.string.pay_failed);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
