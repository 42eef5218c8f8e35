/*
 * Collects the payer's phone, email and name for a card payment, then starts the hosted payment
 * page. The caller supplies the request parameters, the currency, the price and the endpoint
 * through the launching Intent. initData shows the amount and keeps the parameter map.
 * onViewClicked either opens the country picker (request 1005) or validates the inputs, adds them
 * to the map and calls requestPay. The server's redirect URL is opened in a web view (request
 * 11001). onActivityResult applies the chosen country, or passes the web page's outcome back to
 * the caller and closes this screen.
 */
package com.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.base.WebViewActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.CompareInfo;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;

/**
 * 信用卡支付页面
 */

public class CreditPayActivity extends BaseTitleActivity {
    @BindView(R.id.tvMoneyPay)
     TextView tvMoneyPay;
    @BindView(com.bornsoft.haichinese.R.id.tvChooseAreaCode)
     TextView tvChooseAreaCode;
    @BindView(R.id.etMobile)
     EditText etMobile;
    @BindView(R.id.etEmail)
     EditText etEmail;
    @BindView(R.id.etFirstName)
     EditText etFirstName;
    @BindView(R.id.etLastName)
     EditText etLastName;
    /**
     * Country id sent as "contryCode". It keeps this default until a result for request 1005
     * replaces it with the chosen CompareInfo id.
     */
    private String countryCode="China";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_pay);
        initData();
    }

    /**
     * Request parameters handed over by the caller under the "map" extra. onViewClicked adds the
     * form fields to this same map before it is sent.
     */
    Map<String, Object> params;
    private void initData() {
        // The extra is cast to HashMap, so the caller must put a HashMap under "map".
        params = (HashMap<String, Object>) getIntent().getSerializableExtra("map");

        String unit = getIntent().getStringExtra("currencyType");
        String price = getIntent().getStringExtra("price");
        String moneyPrice = unit + " " + price;
        // The unit's length marks where the price starts. For unit "USD" and price "10.00", the
        // text "USD 10.00" gets 15dp on [0,3) and 28dp on [3,9), which covers the space and the
        // digits.
        int index = unit.length();
        Spannable spannable = new SpannableString(moneyPrice);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(28, true), index, moneyPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvMoneyPay.setText(spannable);
    }

    @OnClick({com.bornsoft.haichinese.R.id.tvChooseAreaCode,R.id.tvNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.bornsoft.haichinese.R.id.tvChooseAreaCode:
                // The chosen country comes back through onActivityResult with request code 1005.
                ActivityNavigator.startForResult(context, new Intent(context, CountryChooseActivity.class).putExtra("chooseType","chooseAreaCode"),1005);
                break;
            case R.id.tvNext:
                // The four checks run in order and each returns early, so no request is sent until
                // mobile, email, first name and last name are all filled.
                if(AppUiHelper.isInputEmpty(etMobile, "Please enter your mobile phone number")){
                    return;
                }
                if(AppUiHelper.isInputEmpty(etEmail, "Please enter your email address")){
                    return;
                }
                if(AppUiHelper.isInputEmpty(etFirstName,"Please enter your first name")){
                    return;
                }
               if(AppUiHelper.isInputEmpty(etLastName,"Please enter your last name")){
                    return;
                }
                // The area code shown on screen is sent as "globalRoaming". Until a country is
                // picked, this is whatever text the layout gives that view.
                String code = tvChooseAreaCode.getText().toString();
                params.put("mobile",etMobile.getText().toString());
                params.put("email",etEmail.getText().toString());
                params.put("globalRoaming",code);
                params.put("contryCode",countryCode);
                params.put("userFirstName",etFirstName.getText().toString());
                params.put("userLastName",etLastName.getText().toString());
                requestPay(params);
                break;
        }
    }

    private void requestPay(Map<String, Object> params) {
        // The "url" extra names the endpoint that is passed to requestFullUrl.
        String type = getIntent().getStringExtra("url");
        requestFullUrl(type, params, new LoadingObserver(context,true) {
            @Override
            public void onSuccess(Object obj) {
                handlePayResult((DataClass) obj);
            }

            void handlePayResult(DataClass dataClass) {
                // The response's "data" object must hold "redirectUrl". That URL is loaded in
                // WebViewActivity with its back button hidden, and the result returns under code
                // 11001.
                LinkedTreeMap map = (LinkedTreeMap) JsonUtils.getValue(dataClass.object, "data");
                ActivityNavigator.startForResult(CreditPayActivity.this.context, new Intent(CreditPayActivity.this.context, WebViewActivity.class)
                        .putExtra("type", "type_load_url")
                        .putExtra("title",  "CREDIT CARD PAY")
                        .putExtra("isClose", true)
                        .putExtra("isHideBackBtn", true)
                        .putExtra("url", JsonUtils.getString(map, "redirectUrl")), 11001);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1005 is handled only when the result is OK and data is present. Other codes fall
        // through to the 11001 check.
        if(resultCode==RESULT_OK&&requestCode==1005){
           if(data!=null){
               CompareInfo info= (CompareInfo) data.getSerializableExtra("item");
               countryCode=info.id;
               tvChooseAreaCode.setText(info.globalRoaming);
           }
        }else if(requestCode == 11001){//回调H5支付的页面
                // Only an OK result from the web page is passed back to the caller. Any other
                // result still closes this screen without setting one.
                if(resultCode==RESULT_OK){
                    setResult(RESULT_OK);
                }
            finish();
        }

    }
}
