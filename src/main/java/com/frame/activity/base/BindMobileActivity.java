/*
 * Lets the user bind a phone number: choose a country calling code on another screen, request an
 * SMS code, then submit the number, the calling code and the SMS code. onClick handles the three
 * taps. The chosen calling code comes back through onActivityResult under request code 1005 and is
 * written into tvChooseAreaCode, whose text then feeds both requests. A successful SMS request
 * starts a 60-second countdown that keeps the SMS button unclickable until it ends. A successful
 * bind returns the calling code, without its plus sign, joined to the number as the "mobile"
 * result, then closes the screen.
 */
package com.frame.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.CountryChooseActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.CompareInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import io.reactivex.Observable;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SimpleObserver;
import unnamed.ViewUtils;

/**
 * 绑定手机号
 */
public class BindMobileActivity extends BaseTitleActivity {

	/**
	 * The text shown here is the calling code. It is sent as globalRoaming in both requests and
	 * put in front of the returned number, and it is set from the chooser's result.
	 */
	@BindView(R.id.tvChooseAreaCode)
	TextView tvChooseAreaCode; //选择国际区号
	@BindView(R.id.etBindMobile)
	EditText etBindMobile;     //手机号
	@BindView(R.id.etBindSmsCode)
	EditText etBindSmsCode;    //验证码
	@BindView(R.id.btnBindSmsCode)
	Button btnBindSmsCode;     //获取验证码
	@BindView(R.id.btnBindMobile)
	Button btnBindMobile;      //绑定

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);

		initTitle();
	}

	/**
	 * 初始化顶部标题
	 */
	private void initTitle() {
		setTitleResource(R.string.bind_mobile);
	}

	@OnClick
	public void onClick(View v) {
		// Each branch checks its input first; when isEmptyInput returns true the handler returns
		// before any request is built.
		switch (v.getId()) {
			case com.bornsoft.haichinese.R.id.tvChooseAreaCode: // 跳转到国际区号选择页面
				Intent chooseAreaCodeIntent = new Intent(context, CountryChooseActivity.class)
						.putExtra("chooseType", "chooseAreaCode");
				// 1005 must match the request code checked in onActivityResult, or the chosen
				// calling code is never displayed.
				ActivityNavigator.startActivityForResult(context, chooseAreaCodeIntent, 1005);
				break;
			case R.id.btnBindSmsCode:   // 获取绑定验证码
				if (AppUiHelper.isEmptyInput(etBindMobile, R.string.hint_mobile)) return;

				requestSmsCode(
						tvChooseAreaCode.getText().toString(),
						etBindMobile.getText().toString()
				);
				break;
			case R.id.btnBindMobile:    // 绑定手机号
				if (AppUiHelper.isEmptyInput(etBindMobile, R.string.hint_mobile)) return;
				if (AppUiHelper.isEmptyInput(etBindSmsCode, R.string.reg_hint_verifycode)) return;

				// The keys are the server's field names. requestBindMobile adds ENCRYPT_TYPE to
				// this same map before posting it.
				HashMap<String, Object> params = new HashMap<>();
				params.put("mobile", etBindMobile.getText().toString());
				params.put("globalRoaming", tvChooseAreaCode.getText().toString());
				params.put("authCode", etBindSmsCode.getText().toString());
				requestBindMobile(params);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK return here, so super.onActivityResult is skipped for
		// them as well.
		if (resultCode != RESULT_OK) return;

		// 国际区号选择返回
		if (requestCode == 1005 && data != null) {
			// The chooser returns a serialized CompareInfo under "item", and only its
			// globalRoaming value is used.
			CompareInfo item = (CompareInfo) data.getSerializableExtra("item");
			tvChooseAreaCode.setText(item.globalRoaming);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求绑定手机号
	 * @param params 手机号和验证码的参数
	 */
	private void requestBindMobile(Map<String, Object> params) {
		// Both requests send ENCRYPT_TYPE set to AES along with their own fields.
		params.put("ENCRYPT_TYPE", "AES");

		post("hiapp/user/bindingMobileV213.htm",
				params,
				new LoadingObserver(this, true) {
					@Override
					public void onNext(Object o) {
						handleBindSuccess((DataClass) o);
					}

					// The result is built from the current views. For example, calling code "+81"
					// and number "9012345678" give "819012345678".
					public void handleBindSuccess(DataClass data) {
						//返回上一个activity，成功
						setResult(RESULT_OK,
								new Intent().putExtra("mobile",
										tvChooseAreaCode.getText().toString().replace("+", "")
												+ etBindMobile.getText().toString()));
						finish();
					}
				});
	}


	/**
	 * Sends the number, the calling code and the app language as a GET request. When the request
	 * succeeds it shows the server's message and runs the resend countdown.
	 */
	private void requestSmsCode(String globalRoaming, String loginPhone) {
		Map<String, Object> params = new HashMap<>();
		params.put("mobile", loginPhone);
		params.put("globalRoaming", globalRoaming);
		params.put("language", AppUiHelper.getLanguageEnumName()); //设置语言
		params.put("ENCRYPT_TYPE", "AES");

		get("hiapp/user/bindingSmsCodeV213.htm",
				params,
				new LoadingObserver(this, true) {
					@Override
					public void onNext(Object o) {
						handleSmsCodeSent((DataClass) o);
					}

					public void handleSmsCodeSent(DataClass data) {
						showToast(JsonUtils.getString(data.object, "message"));
						// Length of the countdown in seconds.
						final int subscribe = 60;
						// The button is made unclickable before the countdown starts, so a second
						// request can't be sent while it runs; onComplete makes it clickable
						// again.
						btnBindSmsCode.setClickable(false);
						// interval emits 0, 1, 2 and so on on the main thread, with the first
						// value right away. take(61) lets through 0 to 60, so the label counts
						// down from 60 to 00 and then completes. The subscription is passed to
						// addSubscription.
						addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
								.take(subscribe + 1L)
								.subscribeWith(new SimpleObserver() {
									public void updateCountdown(Long aLong) {
										// %02d pads the number to two digits: tick 55 shows "05",
										// and the last tick, 60, shows "00".
										ViewUtils.setText((TextView) btnBindSmsCode, String.format("%02d", subscribe - aLong));
									}

									@Override
									public void onNext(Object o) {
										updateCountdown((Long) o);
									}

									@Override
									public void onComplete() {
										super.onComplete();
										// Runs only after all 61 ticks. It restores the click and
										// the original "get code" label.
										btnBindSmsCode.setClickable(true);
										ViewUtils.setText((TextView) btnBindSmsCode, getString(R.string.reg_get_verifycode));
									}
								}));
					}
				});
	}
}
