/*
 * Shows the VIP membership screen. The user's name and avatar come from the launching Intent, and
 * a server request supplies the user's level plus one price card per purchasable level. The flow
 * runs onCreate, then loadUserInfo, which builds the agreement text and starts loadMemberLevel.
 * Its success callback fills userInfo and memberLevels, then addVipCards adds the cards to
 * llBuyVip and preselects the first one. The current choice lives in two places: selectedLevel and
 * the tag on tvMemberBuy, which selectCard keeps in step. Buying needs the agreement checkbox to
 * be ticked. The payment-type dialog then calls submitOrder, and onActivityResult reports the
 * payment outcome and closes the screen.
 */
package com.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.StudyHelper;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

public class VipMemberActivity extends BaseActivity {
    /**
     * Both maps stay null until the level request succeeds. selectedLevel is first set to the
     * first card's level in addVipCards, and selectCard replaces it afterwards.
     */
    private LinkedTreeMap<String, Object> userInfo, selectedLevel;
    /**
     * Holds the userLevelInfoList taken from the level response. Each entry becomes one card.
     */
    private List<LinkedTreeMap<String, Object>> memberLevels;
    /**
     * These annotated fields are filled, and later nulled, by VipMemberActivity_ViewBinding.
     */
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivMemberHead)
    ImageView ivMemberHead;
    @BindView(R.id.ivMemberType)
    ImageView ivMemberType;
    @BindView(R.id.tvMemberName)
    TextView tvMemberName;
    @BindView(R.id.tvMemberLevel)
    TextView tvMemberLevel;
    @BindView(R.id.llBuyVip)
    LinearLayout llBuyVip;
    @BindView(R.id.tvMemberBuy)
    TextView tvMemberBuy;
    @BindView(R.id.cbBuyProtocol)
    CheckBox cbBuyProtocol;
    @BindView(R.id.tvBuyProtocol)
    TextView tvBuyProtocol;
    @BindView(R.id.tvActionInfo)
    TextView tvActionInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadUserInfo writes to the bound views, so it runs after the layout is set.
        setContentView(R.layout.activity_vip_member);
        loadUserInfo();
    }

    protected void loadUserInfo() {
        tvTitle.setText(R.string.vip_member);
        // The launching Intent must carry a serializable HashMap under "data". The cast fails for
        // any other type.
        HashMap<String, Object> user = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        ViewUtils.setText(tvMemberName, JsonUtils.getString(user, "nickname"));
        // Sets the default head first. The loader then replaces it with a circle-cropped user icon
        // and gets the same drawable as its fallback.
        ivMemberHead.setImageResource(R.drawable.head_default);
        ImageLoaderUtil.loadCircleCropPic(context, JsonUtils.getString(user, "userIco"), ivMemberHead, R.drawable.head_default);
        initProtocolText();
        loadMemberLevel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadMemberLevel() {
        // Sends no parameters. Everything on the screen beyond the name and avatar waits for this
        // callback.
        request("hiapp/user/userLevel.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object result) {
                DataClass dc = (DataClass) result;
                onUserLevelLoaded(dc);
            }

            public void onUserLevelLoaded(DataClass dc) {
                // userInfo is replaced on each successful response. The later token and level-name
                // checks read this map.
                userInfo = (LinkedTreeMap<String, Object>) JsonUtils.getObject(dc.object,"data");
                // The level code "GENERAL" shows only the not-a-member text. Any other code shows
                // the level name followed by the expiry text.
                if ("GENERAL".equals(JsonUtils.getString(userInfo, "userLevelCode"))) {
                    tvMemberLevel.setText(R.string.not_vip_member);
                } else {
                    String dead = "", userLevelCode = JsonUtils.getString(userInfo, "userLevelCode");
                    // A zero or missing end time leaves dead empty, so only the level name and
                    // three spaces are shown.
                    long ve = JsonUtils.getLong(userInfo, "userLevelValidityEnd");
                    if (ve > 0) {
                        dead = ViewUtils.getString(context, R.string.vip_member_dead_time) + ViewUtils.formatDate("yyyy-MM-dd", ve);
                    }
                    // These two codes never show an expiry, even when a positive end time is
                    // present.
                    if ("FOREVER".equals(userLevelCode) || "SUPREME_VIP".equals(userLevelCode)) {
                        dead = "";
                    }
                    tvMemberLevel.setText(JsonUtils.getString(userInfo, "userLevel") + "   " + dead);
                }

                // The level icon loads asynchronously. The callback sets it as the view's
                // background, not its image.
                ImageLoaderUtil.loadImageCallBack(context, JsonUtils.getString(userInfo, "levelHeadImgUrl"), this::setLevelIcon);
                memberLevels = (List<LinkedTreeMap<String, Object>>) JsonUtils.getObject(userInfo, "userLevelInfoList");
                // Cards are appended to llBuyVip. Nothing here removes children that are already
                // there.
                addVipCards(context, memberLevels);
                tvActionInfo.setText(JsonUtils.getString(userInfo, "actionInfo"));
            }

            private void setLevelIcon(Object o) {
                ivMemberType.setBackground((Drawable) o);
            }
        });
    }

    /**
     * Builds one card per level, showing the name, a price in mixed text sizes, an optional
     * struck-through original price, a background image and an intro text. Only the first card (i
     * == 0) becomes the default selection and fills the buy button.
     */
    public void addVipCards(Activity activity, List<LinkedTreeMap<String, Object>> levels) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < levels.size(); i++) {
            final LinkedTreeMap<String, Object> map = levels.get(i);
            // Inflated with no parent. The card is attached later by addView.
            FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_vip_member, null);
            ViewHolder holder = ViewHolder.create(null, layout);
            final LinearLayout llMemberSet = (LinearLayout) holder.getView(R.id.llMemberSet);
            holder.setText(R.id.tvMemberLevel, JsonUtils.getString(map, "name"));
            TextView tvMemberSale = (TextView) holder.getView(R.id.tvMemberMoney),
                    tvOldSale = (TextView) holder.getView(R.id.tvOriginalPrice);
            String cur = JsonUtils.getString(map, "currencyType");
            if (i == 0) selectedLevel = map;
            int curLen = cur.length();
            // Worked example: currency "$" and price "19.99" give "$19.99", with curLen 1 and dot
            // 3. "$" is 13sp, "19" is 26sp and ".99" is 13sp. For price "20", dot becomes 3, "20"
            // is large and the last span covers nothing.
            String sale = cur + JsonUtils.getString(map, "price");
            SpannableString ss = new SpannableString(sale);
            int dot = sale.indexOf(".");
            // A price without decimals is shown large up to its end
            dot = dot < 0 ? sale.length() : dot;
            ss.setSpan(new AbsoluteSizeSpan(13, true), 0, curLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(26, true), curLen, dot, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(13, true), dot, sale.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvMemberSale.setText(ss);
            // The original price is always prefixed with "$", whatever currencyType is. The
            // strike-through is added to the paint's existing flags.
            tvOldSale.setText("$" + JsonUtils.getString(map, "originalPrice"));
            tvOldSale.getPaint().setFlags(tvOldSale.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The original price is hidden when its string is empty.
            ViewUtils.setGone(tvOldSale, CollectionUtils.isEmpty(JsonUtils.getString(map, "originalPrice")));
            // The card background arrives asynchronously through the callback.
            ImageLoaderUtil.loadImageCallBack(context, JsonUtils.getString(map, "bgImgUrl"), e -> setLayoutBackground(llMemberSet, e));
            holder.setText(R.id.tvUnlockNumber, JsonUtils.getString(map, "intro"));
            if (i == 0) updateBuyButton(map, holder.getView(R.id.ivIsChoosed));
            // Each card's listener captures its own level map, so a tap selects that level.
            layout.setOnClickListener(v -> selectCard(map, v));
            llBuyVip.addView(layout);
        }
    }

    private static void setLayoutBackground(LinearLayout llMemberSet, Object e) {
        llMemberSet.setBackground((Drawable) e);
    }

    /**
     * Hides the check mark on every card. It then shows the mark, updates the buy button and sets
     * selectedLevel only for the card whose root view is v. The listener sits on each card's root
     * FrameLayout, so the comparison is by identity.
     */
    private void selectCard(LinkedTreeMap<String, Object> level, View v) {
        for (int j = 0; j < llBuyVip.getChildCount(); j++) {
            View va = llBuyVip.getChildAt(j);
            View view = va.findViewById(R.id.ivIsChoosed);
            view.setVisibility(View.GONE);
            if (va == v) {
                updateBuyButton(level, view);
                selectedLevel = level;
            }
        }
    }

    private void updateBuyButton(LinkedTreeMap<String, Object> level, View view) {
        // The label depends on comparing userLevel with a fixed literal. A match gives the buy
        // text; any other value gives the renew text.
        String text = ViewUtils.getString(context, "普通".equals(JsonUtils.getString(userInfo, "userLevel")) ? R.string.buy_vip_member : R.string.continue_buy_vip_member);
        tvMemberBuy.setText("$" + JsonUtils.getString(level, "price") + " " + text);
        // The tag holds the level id as a Long. onViewClicked needs a non-null tag before offering
        // payment, and submitOrder sends it as "id".
        tvMemberBuy.setTag(JsonUtils.getLong(level, "id"));
        view.setVisibility(View.VISIBLE);
    }

    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        // llLeftBar is wired by the binding class as the back control.
        if (id == R.id.llLeftBar) {
            onBackPressed();
        } else if (id == R.id.tvMemberBuy) {
            // The agreement checkbox must be ticked. Otherwise only a toast is shown and no order
            // starts.
            if (!cbBuyProtocol.isChecked()) {
                showToast(R.string.regist_agree);
            } else if (tvMemberBuy.getTag() != null) {
                // The dialog hands the chosen payment type to submitOrder.
                AppUiHelper.showPayTypeDialog(context, this::submitOrder);
            }
        }
    }

    /**
     * Sends the payment type, the selected level id from the button tag and the token from
     * userInfo. It also passes the selected level map to createOrder.
     */
    private void submitOrder(Object useCard) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentType", useCard);
        params.put("id", tvMemberBuy.getTag());
        params.put("token", JsonUtils.getString(userInfo, "token"));
        AppUiHelper.createOrder(context, params, selectedLevel, "hiapp/order/userLevel.htm");
    }

    @Override
    public void onBackPressed() {
        // Runs the helper's back handling before the normal back behaviour.
        AppUiHelper.backToGroupFromPush(context);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request codes 11000 and 11001 set RESULT_OK and show success. An OK
        // result with another code shows nothing. Any non-OK result shows failure, and every path
        // finishes the activity.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11000 || requestCode == 11001) {
                setResult(RESULT_OK);
                showMessage(R.string.pay_success);
            }
        } else {
            showMessage(R.string.pay_failed);
        }
        finish();
    }

    // Purchase agreement text with links, per app language
    private void initProtocolText() {
        // Handles four language branches. Any other language leaves tvBuyProtocol untouched. In
        // each chain, setClickSpan makes the segment appended just before it a clickable link for
        // the service contract or the privacy policy.
        if ("SIMPLIFIED_CHINESE".equals(AppUiHelper.getLanguage()) || "THAI".equals(AppUiHelper.getLanguage())) {
            SpanUtils.with(tvBuyProtocol)
                    .append(ViewUtils.getString(context, R.string.buy_protocol_1))
                    .append(ViewUtils.getString(context, R.string.setting_services_contract))
                    .setClickSpan(StudyHelper.INSTANCE.createServiceSpan(context))
                    .append("》&《")
                    .append(ViewUtils.getString(context, R.string.setting_privacy_policy))
                    .setClickSpan(StudyHelper.INSTANCE.createPrivacySpan(context))
                    .append("》")
                    .create();
        } else if ("ENGLISH".equals(AppUiHelper.getLanguage())) {
            // English and Korean wrap the links in angle brackets instead of the book-title
            // brackets.
            SpanUtils.with(tvBuyProtocol)
                    .append(ViewUtils.getString(context, R.string.buy_protocol_1) + "<")
                    .append(ViewUtils.getString(context, R.string.setting_services_contract))
                    .setClickSpan(StudyHelper.INSTANCE.createServiceSpan(context))
                    .append(">&<")
                    .append(ViewUtils.getString(context, R.string.setting_privacy_policy))
                    .setClickSpan(StudyHelper.INSTANCE.createPrivacySpan(context))
                    .append(">")
                    .create();
        } else if ("JAPANESE".equals(AppUiHelper.getLanguage())) {
            // Japanese adds a closing text resource after the privacy link in place of the final
            // bracket.
            SpanUtils.with(tvBuyProtocol)
                    .append(ViewUtils.getString(context, R.string.buy_protocol_1))
                    .append(ViewUtils.getString(context, R.string.setting_services_contract))
                    .setClickSpan(StudyHelper.INSTANCE.createServiceSpan(context))
                    .append("》&《")
                    .append(ViewUtils.getString(context, R.string.setting_privacy_policy))
                    .setClickSpan(StudyHelper.INSTANCE.createPrivacySpan(context))
                    .append(ViewUtils.getString(context, R.string.buy_protocol_3))
                    .create();
        } else if ("KOREAN".equals(AppUiHelper.getLanguage())) {
            SpanUtils.with(tvBuyProtocol)
                    .append(ViewUtils.getString(context, R.string.buy_protocol_1) + "<")
                    .append(ViewUtils.getString(context, R.string.setting_services_contract))
                    .setClickSpan(StudyHelper.INSTANCE.createServiceSpan(context))
                    .append(">&<")
                    .append(ViewUtils.getString(context, R.string.setting_privacy_policy))
                    .setClickSpan(StudyHelper.INSTANCE.createPrivacySpan(context))
                    .append(" >" + ViewUtils.getString(context, R.string.buy_protocol_3))
                    .create();
        }
    }
}
