/*
 * Shows the course package matched from the previous screen's choices, lets the user pick a
 * package item in a bottom sheet and pay for it, then shows a success panel. loadPkgDetail posts
 * the forwarded params map and keeps the response's data map in orderInfo. The header, the pay
 * dialog, the payment call and the success panel all read that map, and several steps write into
 * it. The Buy tap builds the dialog once; its list rows update orderInfo's "id" and
 * selectedPkgItem. Confirming picks a payment mode and pays through AppUiHelper. Success arrives
 * either as an event-bus action or through onActivityResult, and both end in showPaySuccess.
 */
package com.frame.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUiHelper;
import unnamed.BottomSheetDialog;
import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.ActivityNavigator;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

public class BuyOrderClass2Activity extends BaseTitleActivity {

    @BindView(R.id.clPaySuccess)
    ConstraintLayout clPaySuccess;
    @BindView(R.id.ivResultIcon)
    ImageView ivResultIcon;
    @BindView(R.id.tvResultPrice)
    TextView tvResultPrice;
    @BindView(R.id.tvResultTitle)
    TextView tvResultTitle;
    @BindView(R.id.ivTopIcon)
    ImageView ivTopIcon;
    @BindView(R.id.tvBuyNow)
    TextView tvBuyNow;
    @BindView(R.id.tvTypeTitle)
    TextView tvTypeTitle;
    @BindView(R.id.wvInfo)
    WebView wvInfo;

    /**
     * Created on the first Buy tap and then reused, so the first-item preselection in
     * createPayDialog happens only once.
     */
    private BottomSheetDialog payDialog;
    /**
     * Response data map from the first package load. Later steps add teachLangId, id, paymentType,
     * methodUrl, keepOpenOfAlipay, isUsed and token to it before it is passed to payOrder.
     */
    private LinkedTreeMap<String, Object> orderInfo;
    /**
     * Package item currently chosen in the dialog. Its courseTime, name, currency and sellPrice
     * feed the order-class screen and the success panel.
     */
    private LinkedTreeMap<String, Object> selectedPkgItem;


    @Override
    public void onCommonEventBus(Event event) {
        // Payment completion can arrive as this event action instead of as an activity result.
        // Both paths show the same success panel.
        if ("event_action_refresh_after_alipay".equals(event.getAction())) {
            showPaySuccess();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_class_2);
        initView();
    }

    protected void initView() {
        setTitleResource(R.string.custom_the_class);
        loadPkgDetail(false);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // When coming from "test", or after a successful payment, back first brings
        // IWillBuyClassActivity to the top with CLEAR_TOP and SINGLE_TOP, then still finishes
        // normally through super.
        if ("test".equals(getIntent().getStringExtra("from")) || clPaySuccess.getVisibility() == View.VISIBLE) {
            ActivityNavigator.startActivity(new Intent(context, IWillBuyClassActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        super.onBackPressed();
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBuyNow:
                if (payDialog == null) {
                    payDialog = createPayDialog(context);
                }
                payDialog.show();
                return;
            case R.id.tvOrderClass:
                // Hands the chosen package item's courseTime to the class-ordering screen as
                // pkgRemNum, along with the original "from" extra.
                ActivityNavigator.startActivity(new Intent(context, CustomOrderC1Activity.class)
                        .putExtra("pkgRemNum", JsonUtils.getInt(selectedPkgItem, "courseTime")).putExtra("from", getIntent().getStringExtra("from")));
                return;
            default:
                return;
        }
    }

    private void loadPkgDetail(boolean justRefresh) {
        // The map put by BuyOrderClass1Activity, holding learningNeedsId, teachLangId and possibly
        // levelId.
        HashMap<String, Object> params = (HashMap<String, Object>) getIntent().getSerializableExtra("params");
        requestData("hiapp/buyCourse/matchCoursetimePkg.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object data) {
                onPkgLoaded((DataClass) data);
            }

            public void onPkgLoaded(DataClass dc) {
                // Refresh mode only replaces the token in the existing orderInfo and pays again.
                // The selected id, payment type and isUsed flag set earlier are kept.
                if (justRefresh) {
                    orderInfo.put("token", JsonUtils.getString(JsonUtils.getMap(dc.object, "data"), "token"));
                    AppUiHelper.payOrder(context, orderInfo);
                    return;
                }
                // On the first load orderInfo is replaced by the response data. The requested
                // teachLangId is copied into it so that it travels with the payment.
                orderInfo = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dc.object, "data");
                orderInfo.put("teachLangId", JsonUtils.getLong(params, "teachLangId"));
                ImageLoaderUtil.loadImage(context, JsonUtils.getString(orderInfo, "imgUrl"), ivTopIcon);
                tvTypeTitle.setText(JsonUtils.getString(orderInfo, "name"));
                // The intro string is rendered as HTML with no base URL.
                wvInfo.loadDataWithBaseURL(null, JsonUtils.getString(orderInfo, "intro"), "text/html", "utf-8", null);
            }
        });
    }

    public BottomSheetDialog createPayDialog(BaseActivity activity) {
        // The item list is copied into a new ArrayList, but the item maps are shared with
        // orderInfo. The "select" flags written here therefore also appear in orderInfo's
        // itemInfoList.
        List<LinkedTreeMap<String, Object>> data = new ArrayList<>((List<LinkedTreeMap<String, Object>>) JsonUtils.getList(orderInfo, "itemInfoList"));
        // With at least one item, the first is preselected and its coursetimePkgItemId becomes the
        // order id. An empty list leaves both the id and selectedPkgItem unset.
        if (data.size() > 0) {
            data.get(0).put("select", true);
            orderInfo.put("id", JsonUtils.getLong(data.get(0), "coursetimePkgItemId"));
            selectedPkgItem = data.get(0);
        }
        return new BottomSheetDialog.BottomSheetBuilder(activity, R.layout.pv_buy_stage_dlg, (dlg, hldr, vType) -> {
            fillPayDialog(data, activity, dlg, hldr, vType);
        }).setCancelable(true).setAnimationStyle(R.style.AnimationBottomInOut).build();
    }

    private void fillPayDialog(List<LinkedTreeMap<String, Object>> data, BaseActivity activity, BottomSheetDialog dlg, ViewHolder hldr, Object vType) {
        ImageView ivTopIcon1 = (ImageView) hldr.getView(R.id.ivTopIconSmall);
        ImageLoaderUtil.loadImage(context, JsonUtils.getString(orderInfo, "imgUrl"), ivTopIcon1);
        hldr.setText(R.id.tvTypeTitle, JsonUtils.getString(orderInfo, "name"));
        hldr.setText(R.id.tvClassNo, ViewUtils.getString(context, R.string.total_class_num) + JsonUtils.getInt(orderInfo, "coursetime"));

        RecyclerView rvSellClasses = (RecyclerView) hldr.getView(R.id.rvSellClasses);
        // More than four items fix the list height at 200dp. For example, five items get 200dp,
        // while four keep the layout's own height.
        if (data.size() > 4) {
            rvSellClasses.getLayoutParams().height = DensityUtil.dp2px(200.0F);
        }
        rvSellClasses.setLayoutManager(new LinearLayoutManager(activity));
        rvSellClasses.setAdapter(createPkgAdapter(activity, data));
        hldr.setOnClickListener(R.id.tvConfirm, v1 -> onConfirmPay(dlg, v1));
    }

    /**
     * Opens the payment-mode chooser and dismisses the sheet at once. Payment starts only when the
     * chooser calls back with a mode.
     */
    private void onConfirmPay(BottomSheetDialog dlg, View v) {
        AppUiHelper.selectPayMode(context, (payment) -> {
            startPay(payment);
        });
        dlg.dismiss();
    }

    private void startPay(Object payment) {
        orderInfo.put("paymentType", payment);
        orderInfo.put("methodUrl", "hiapp/order/coursetimePkg.htm");

        // The first payment uses orderInfo as loaded, with keepOpenOfAlipay set, and then marks it
        // used. Any later attempt runs loadPkgDetail(true) to fetch a fresh token before paying
        // again.
        if (!JsonUtils.getBoolean(orderInfo, "isUsed")) {
            orderInfo.put("keepOpenOfAlipay", true);
            AppUiHelper.payOrder(context, orderInfo);
            orderInfo.put("isUsed", true);
            return;
        }
        loadPkgDetail(true);
    }

    public RecyclerAdapter createPkgAdapter(Activity activity, final List<LinkedTreeMap<String, Object>> items) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_choose_class_stage) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
                TextView tvTitleNo = (TextView) holder.getView(R.id.tvTitlePrice);
                boolean isSelected = JsonUtils.getBoolean(item, "select");
                int color = ViewUtils.getColor(isSelected ? R.color.color_1FD6A0 : R.color.color_3);
                tvTitleNo.setBackgroundResource(isSelected ? R.drawable.shape_bg_f9_light_green_05s_5c : R.drawable.shape_bg_f9_5c);

                // Builds one coloured line. For example, name "A", courseTime 10, currency "USD"
                // and sellPrice "99" give "A：10" plus the unit string, then "，  USD 99  ".
                SpanUtils builder = SpanUtils.with(tvTitleNo).append(JsonUtils.getString(item, "name") + "："
                        + JsonUtils.getInt(item, "courseTime") + ViewUtils.getString(activity, R.string.class_hour_unit)
                        + "，  " + JsonUtils.getString(item, "currency") + " " + JsonUtils.getString(item, "sellPrice") + "  ")
                        .setForegroundColor(color);

                String oldPriceStr = JsonUtils.getString(item, "originalPrice");
                // The original price is appended only when non-empty, struck through, at 12sp, in
                // color_9.
                if (CollectionUtils.isNotEmpty(oldPriceStr)) {
                    builder.append(JsonUtils.getString(item, "currency") + " " + JsonUtils.getString(item, "originalPrice"))
                            .setStrikethrough().setFontSize(DensityUtil.sp2px(12.0F)).setForegroundColor(ViewUtils.getColor(R.color.color_9));
                }
                builder.create();
                holder.itemView.setOnClickListener(view -> selectItem(items, position, item, view));
            }

            // Selection goes by adapter position, so exactly the tapped row gets select=true. The
            // order id and selectedPkgItem follow that row.
            private void selectItem(List<LinkedTreeMap<String, Object>> list, int position, LinkedTreeMap<String, Object> selectedItem, View view) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).put("select", i == position);
                }
                orderInfo.put("id", JsonUtils.getLong(selectedItem, "coursetimePkgItemId"));
                notifyDataSetChanged();

                BuyOrderClass2Activity.this.selectedPkgItem = selectedItem;
            }
        };
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-OK result shows the failure toast, whatever the request code. An OK result shows
        // success only for request codes 11000 and 11001.
        if (resultCode != Activity.RESULT_OK) {
            showToast(R.string.pay_failed);
        } else if (requestCode == 11000 || requestCode == 11001) {
            showPaySuccess();
        }
    }

    private void showPaySuccess() {
        showToast(R.string.pay_success);
        clPaySuccess.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadRoundCorner(context, JsonUtils.getString(orderInfo, "imgUrl"), ivResultIcon,
                DensityUtil.dp2px(10.0F));
        // The title is the package name followed by the item name in 【】, for example "Course【Stage
        // 1】".
        tvResultTitle.setText(JsonUtils.getString(orderInfo, "name") + "【" + JsonUtils.getString(selectedPkgItem, "name") + "】");
        tvResultPrice.setText(JsonUtils.getString(selectedPkgItem, "currency") + " " + JsonUtils.getString(selectedPkgItem, "sellPrice"));
    }

    /**
     * Returning true is what lets onCommonEventBus receive the payment event.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }
}
