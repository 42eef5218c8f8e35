/*
 * Shows the user's account balance and income note, loaded from hiapp/user/myBalance.htm, and
 * sizes the balance card from the screen width. Taps open either the balance detail screen or the
 * withdraw flow. The map from the last successful load is kept in balanceData and decides whether
 * withdrawing is allowed. An event-bus refresh action loads the balance again.
 */
package com.frame.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.google.gson.internal.LinkedTreeMap;

import unnamed.ActivityNavigator;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.MessageDialog;
import unnamed.ScreenUtil;

/**
 * 我的余额
 */
public class MyBalanceActivity extends BaseTitleActivity {

  @BindView(R.id.tvAccountBalance) TextView tvAccountBalance;
  @BindView(R.id.tvIncomeIntro) TextView tvIncomeIntro;
  @BindView(R.id.llBalanceInfo) LinearLayout llBalanceInfo;
  /**
   * Null until the first successful load, and replaced on each reload. The withdraw check reads
   * it.
   */
  private LinkedTreeMap<String, Object> balanceData;

  @Override
  public void onCommonEventBus(Event event) {
    super.onCommonEventBus(event);
    // This handler receives events because useEventBus returns true. Only the refresh action
    // triggers a reload.
    if ("event_action_refresh_center".equals(event.getAction())) {
      loadBalance();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_balance);
    setupView();
  }

  private void setupView() {
    setTitleResource(R.string.my_balance);
    // Keeps the card at a 355:178 width-to-height ratio after 40dp of side spacing, multiplying
    // before dividing so less is lost to truncation. Example: a 1080 px screen with 40dp equal to
    // 120 px gives 960 * 178 / 355 = 481 px.
    llBalanceInfo.getLayoutParams().height = (ScreenUtil.getScreenWidth() - DensityUtil.dp2px(40.0F)) * 178 / 355;
    loadBalance();
  }

  @Override public boolean useEventBus() {
    return true;
  }

  @OnClick({ R.id.llBalanceDetail, R.id.llWithdraw })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.llBalanceDetail:
        ActivityNavigator.openActivity(AccountDetailActivity.class);
        break;
      case R.id.llWithdraw:
        // Any value other than exactly "YES" blocks withdrawing. Confirming the dialog opens the
        // teacher application screen and closes this one, and the return keeps the withdraw screen
        // from opening.
        if (!"YES".equals(JsonUtils.getString(balanceData, "verifiedTeacher"))) {
          new MessageDialog.Builder(context, MessageDialog.Type.TYPE_SIMPLE).setMessage("\u8bf7\u5148\u5b8c\u6210\u8ba4\u8bc1")
              .setPositiveButton(R.string.confirm, (view1, text) -> {
                ActivityNavigator.startActivity(new Intent(context, ApplyTeacherActivity.class)
                    .putExtra("from", "tab4"));
                finish();
              })
              .setNegativeButton(R.string.cancel, (View.OnClickListener) null)
              .create()
              .show();
          return;
        }
        ActivityNavigator.openActivity(WithdrawActivity.class);
        break;
    }
  }

  private void loadBalance() {
    requestData("hiapp/user/myBalance.htm", null, new LoadingObserver<DataClass>(this, true) {
      @Override public void onSuccess(DataClass dataClass) {
        bindData(dataClass);
      }

      private void bindData(DataClass dataClass) {
        // Stores the response's data map for the withdraw check before filling the two text views
        // from it.
        balanceData = JsonUtils.getObject(dataClass.object, "data");
        tvAccountBalance.setText(JsonUtils.getString(balanceData, "balance"));
        tvIncomeIntro.setText(JsonUtils.getString(balanceData, "intro"));
      }
    });
  }
}
