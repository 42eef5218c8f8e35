/*
 * Shows the available balance and the withdrawal account, and submits a withdrawal. On create it
 * fetches withdraw info holding the balance, a token and an account list. That list fills the
 * RecyclerView; when the list is empty, one placeholder row is shown instead, and it opens a
 * bottom dialog for entering an account. A row's delete action asks for confirmation, then unbinds
 * the account on the server and reloads everything. Submitting sends the first row's account, the
 * typed amount and the stored token. On failure the token is refreshed; on success a refresh event
 * is posted and the screen closes.
 */
package com.frame.activity.self;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.frame.view.SwipeItemLayout;
import com.google.gson.internal.LinkedTreeMap;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.IconUtil;
import unnamed.ViewHolder;
import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.MapUtil;
import unnamed.AppUiHelper;
import unnamed.MessageDialog;
import unnamed.BottomDialog;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ObjectUtil;

public class WithdrawActivity extends BaseTitleActivity {
    @BindView(R.id.rvAccount)
    RecyclerView recyclerView;
    @BindView(R.id.etWithdraw)
    EditText etWithdraw;
    @BindView(R.id.tvBalanceAvailable)
    TextView tvBalanceAvailable;
    /**
     * The "data" map from the latest load, holding balance, accountList and token. It is null
     * until the first load succeeds, and the error path of submitWithdraw overwrites its token.
     */
    private LinkedTreeMap<String, Object> accountInfo;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and never
     * reassigned, so the adapter always renders this same instance.
     */
    private List<LinkedTreeMap<String, Object>> accountList = new ArrayList<>();
    private RecyclerAdapter accountAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initRecyclerView();
        loadAccountInfo();
    }

    private void initRecyclerView() {
        setTitleResource(R.string.withdraw);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.ItemTouchListener(context));
        accountAdapter = createAccountAdapter(context);
        recyclerView.setAdapter(accountAdapter);
    }

    private RecyclerAdapter createAccountAdapter(BaseActivity activity) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, accountList, R.layout.item_withdraw_account) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int size, final int position, LinkedTreeMap<String, Object> accountInfo) {
                // Rows with lockSlide true show the arrow instead of tvDeleteItem, and they are
                // the only rows whose click opens the bind dialog. Other rows show the delete
                // action and ignore clicks on llItemAccount.
                boolean lockSlide = MapUtil.getBoolean(accountInfo, "lockSlide");
                holder.setVisibility(R.id.ivWithdrawArrowRight, lockSlide ? View.VISIBLE : View.GONE);
                holder.setVisibility(R.id.tvDeleteItem, lockSlide ? View.GONE : View.VISIBLE);
                holder.setText(R.id.tvIsBind, MapUtil.getString(accountInfo, "accountDesr"));
                holder.setVisibility(R.id.tvAccountInfo, ObjectUtil.isNotEmpty(MapUtil.getString(accountInfo, "account")) ? View.VISIBLE : View.GONE);
                holder.setText(R.id.tvAccountInfo, MapUtil.getString(accountInfo, "account"));
                String iconPath = MapUtil.getString(accountInfo, "accountIcon");
                // A value starting with "http" is loaded from the network. Any other value is a
                // local name resolved by IconUtil, such as "withdraw_bind" or "withdraw_alipay"
                // set in this class.
                if (iconPath.startsWith("http")) {
                    ImageLoaderUtil.loadImage(activity, iconPath, (ImageView) holder.getView(R.id.ivCurrType));
                } else {
                    holder.setImageResource(R.id.ivCurrType, IconUtil.getResId(iconPath));
                }
                holder.setOnClickListener(R.id.tvDeleteItem, v -> showUnbindDialog(activity, accountInfo, v));
                holder.getView(R.id.llItemAccount).setOnClickListener(view -> onBindAccountClick(lockSlide, activity, accountInfo, view));
            }

            private void showUnbindDialog(BaseActivity activity, LinkedTreeMap<String, Object> accountInfo, View v) {
                // The confirm message fills the account into the is_account_unbind format string.
                new MessageDialog.Builder(activity, MessageDialog.Type.TYPE_SIMPLE).setMessage(String.format(ViewUtils.getString(activity, R.string.is_account_unbind), MapUtil.getString(accountInfo, "account"))).setPositiveButton(R.string.confirm, (view, text) -> onUnbindConfirm(accountInfo, view, text)).setNegativeButton(R.string.cancel, (View.OnClickListener) null).build().show();
            }

            private void onUnbindConfirm(LinkedTreeMap<String, Object> accountInfo, View view, String text) {
                // Only the row's id is sent. The row disappears because unbindAccount reloads the
                // whole info, not because it is removed here.
                unbindAccount(MapUtil.getLong(accountInfo, "id"));
            }

            private void onBindAccountClick(boolean lockSlide, BaseActivity activity, LinkedTreeMap<String, Object> finalAccount, View view) {
                if (!lockSlide) {
                    return;
                }
                new BottomDialog.BottomSheetBuilder(activity, R.layout.pv_bind_account, (dialog, dialogHolder, object) -> fillBindDialog(finalAccount, dialog, dialogHolder, object))
                        .setCancelable(false).setAnimationStyle(R.style.AnimationBottomInOut).build().show();
            }

            private void fillBindDialog(LinkedTreeMap<String, Object> accountInfo, BottomDialog dialog, ViewHolder dialogHolder, Object object) {
                final EditText etNewAccount = (EditText) dialogHolder.getView(R.id.etNewAccount);
                dialogHolder.setOnClickListener(R.id.tvConfirm, v -> saveNewAccount(etNewAccount, accountInfo, dialog, v));
                dialogHolder.setOnClickListener(R.id.ivBindClose, v -> dismissDialog(dialog, v));
            }

            private void saveNewAccount(EditText etNewAccount, LinkedTreeMap<String, Object> accountInfo, BottomDialog dialog, View v) {
                // Empty input returns before anything changes.
                if (AppUiHelper.isEmptyInput(etNewAccount, R.string.input_alipay_account)) {
                    return;
                }
                // The placeholder map is edited in place and no request is sent. The entered
                // account lasts only until the next loadAccountInfo rebuilds the list, and
                // lockSlide stays true, so the row keeps opening this dialog.
                accountInfo.put("account", etNewAccount.getText().toString());
                accountInfo.put("accountDesr", getResources().getString(R.string.account_alipay));
                accountInfo.put("accountIcon", "withdraw_alipay");
                accountAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }

            private static void dismissDialog(BottomDialog dialog, View v) {
                dialog.dismiss();
            }
        };
    }

    private void loadAccountInfo() {
        requestData("hiapp/user/withdraw.htm", null, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                onAccountLoaded((DataClass) o);
            }

            public void onAccountLoaded(DataClass dc) {
                // The balance is wrapped in a font tag and rendered as HTML, so only the amount is
                // coloured.
                accountInfo = (LinkedTreeMap<String, Object>) MapUtil.getObject(dc.object, "data");
                String strBalance = getResources().getString(R.string.balance_available) + " <font color='#04d197'>￥" + MapUtil.getString(accountInfo, "balance") + "</font>";
                ViewUtils.setHtmlText(tvBalanceAvailable, strBalance);
                // This local variable shadows the field, which is why the field is reached through
                // WithdrawActivity.this.
                List<LinkedTreeMap<String, Object>> accountList = (List<LinkedTreeMap<String, Object>>) MapUtil.getList(accountInfo, "accountList");
                WithdrawActivity.this.accountList.clear();
                // A missing or empty account list becomes a single placeholder row with lockSlide
                // true, so after any load the list holds at least one row.
                if (ObjectUtil.isEmpty(accountList)) {
                    LinkedTreeMap<String, Object> account = new LinkedTreeMap<>();
                    account.put("lockSlide", true);
                    account.put("accountDesr", getResources().getString(R.string.account_new));
                    account.put("accountIcon", "withdraw_bind");
                    WithdrawActivity.this.accountList.add(account);
                } else {
                    WithdrawActivity.this.accountList.addAll(accountList);
                }
                accountAdapter.notifyDataSetChanged();
            }
        });
    }

    private void unbindAccount(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // After a successful unbind the server message is toasted and the whole info is fetched
        // again, which redraws both the balance and the list.
        postData("hiapp/user/unbindWdAccount.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object o) {
                onUnbound((DataClass) o);
            }

            public void onUnbound(DataClass dc) {
                showToast(MapUtil.getString(dc.object, "message"));
                loadAccountInfo();
            }
        });
    }

    private void submitWithdraw(String account, String amount, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("amount", amount);
        params.put("token", token);
        submitData("hiapp/order/withdraw.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // After a failure the withdraw info is fetched again only to refresh the token in
                // accountInfo, so the next submit sends the new token. Balance and list stay as
                // they were.
                requestData("hiapp/user/withdraw.htm", null, new LoadingObserver(context, true) {
                    @Override
                    public void onSuccess(Object o) {
                        onTokenLoaded((DataClass) o);
                    }

                    public void onTokenLoaded(DataClass dc) {
                        Object object = MapUtil.getObject(dc.object, "data");
                        String token = MapUtil.getString(object, "token");
                        accountInfo.put("token", token);
                    }
                });
            }

            @Override
            public void onSuccess(Object o) {
                onWithdrawn((DataClass) o);
            }

            public void onWithdrawn(DataClass dc) {
                showToast(MapUtil.getString(dc.object, "message"));
                // Posted before finish so that subscribers listening for this event name can
                // reload.
                EventBus.getDefault().post(new Event("event_action_refresh_center"));
                finish();
            }
        });
    }

    @OnClick(R.id.tvSubmit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                String amount = etWithdraw.getText().toString();
                // Amounts below 100 are refused. For example, "99.5" parses to 99.5 and shows the
                // hint, while "100" passes on.
                if (ViewUtils.parseDouble(amount) < 100) {
                    showToast(R.string.balance_available_hint);
                    return;
                }
                if (ObjectUtil.isEmpty(accountList)) {
                    return;
                }
                // Only the first row is submitted. A placeholder row with no entered account has
                // no "account", so account_new_hint is shown instead.
                String account = MapUtil.getString(accountList.get(0), "account");
                if (ObjectUtil.isEmpty(account)) {
                    showToast(R.string.account_new_hint);
                    return;
                }
                submitWithdraw(account, amount, MapUtil.getString(accountInfo, "token"));
                break;
        }
    }
}
