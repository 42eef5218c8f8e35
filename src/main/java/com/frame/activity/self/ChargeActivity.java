/*
 * Shows point-price options loaded from the server, plus a fixed grid of ways to earn points, and
 * starts a recharge payment. onResume loads prices while the list is empty. Tapping a price marks
 * it as the only focused entry and remembers it. The charge button reads the focused id and opens
 * the payment-mode dialog. The first payment uses the token from the initial load; later attempts
 * reload first to get a new token. orderParams gathers token, id and payment type across these
 * steps, and onActivityResult handles the payment outcome.
 */
package com.frame.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

public class ChargeActivity extends BaseTitleActivity {
	@BindView(R.id.tvChargeNow) TextView tvChargeNow;
	@BindView(R.id.rvChargeWater) RecyclerView rvChargeWater;
	@BindView(R.id.rvCharge) RecyclerView mRecyclerView;
	private RecyclerAdapter priceAdapter;
	/**
	 * The same list backs the price adapter. Its maps are changed in place through the "focus"
	 * key.
	 */
	private List<LinkedTreeMap<String, Object>> priceList = new ArrayList<>();
	/**
	 * Set on each price tap and passed to handlePayment along with orderParams.
	 */
	private LinkedTreeMap<String, Object> selectedItem;
	/**
	 * Reused across attempts; each step overwrites its own key ("token", "id", "paymentType").
	 */
	private LinkedTreeMap<String, Object> orderParams = new LinkedTreeMap<>();
	private String paymentType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		initViews();
	}

	protected void initViews() {
		setTitleResource(R.string.charge);
		rvChargeWater.setLayoutManager(new LinearLayoutManager(context));
		rvChargeWater.setAdapter(priceAdapter = createPriceAdapter(priceList));
		mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
		mRecyclerView.setAdapter(createChargeAdapter(buildChargeItems()));
	}

	@Override
	public void onResume() {
		// Loads only while empty, so coming back from the payment screen does not reload the list
		// and lose the current selection.
		if (CollectionUtils.isEmpty(priceList)) loadPriceList(false);
		super.onResume();
	}

	@OnClick({R.id.tvChargeNow})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tvChargeNow:
				// 0 means no focused entry; for example, a loaded list with nothing tapped shows
				// the please_choose toast.
				long priceId = 0;
				for (int i = 0; i < priceList.size(); i++) {
					if (JsonUtils.getBoolean(priceList.get(i), "focus")) {
						priceId = JsonUtils.getLong(priceList.get(i), "id");
						break;
					}
				}
				if (priceId == 0) {
					showToast(R.string.please_choose);
					return;
				}
				orderParams.put("id", priceId);
				AppUiHelper.showPayModeDialog(context, o -> onPaymentTypeSelected(o));
				break;
		}
	}

	private void onPaymentTypeSelected(Object object) {
		orderParams.put("paymentType", object);
		paymentType = (String) object;
		// An empty tag means no payment has run yet. The button is marked and the token from the
		// initial load is used. Any later attempt reloads with fromPaid true and pays once a new
		// token arrives.
		if (CollectionUtils.isEmpty(tvChargeNow.getTag())) {
			tvChargeNow.setTag("used");
			AppUiHelper.handlePayment(context, orderParams, selectedItem, "hiapp/order/recharge.htm");
		} else {
			loadPriceList(true);
		}
	}

	private void loadPriceList(boolean fromPaid) {
		request("hiapp/user/pointPrice.htm", null, new LoadingObserver(context, true) {
			@Override
			public void onSuccess(Object o) {
				handleResponse((DataClass) o);
			}

			public void handleResponse(DataClass dataClass) {
				LinkedTreeMap<String, Object> objMap = (LinkedTreeMap<String, Object>) JsonUtils.getObject(dataClass.object, "data");
				// The token is refreshed in orderParams on both paths before anything else runs.
				orderParams.put("token", JsonUtils.getString(objMap, "token"));
				if (fromPaid) {
					AppUiHelper.handlePayment(ChargeActivity.this.context, orderParams, selectedItem, "hiapp/order/recharge.htm");
				} else {
					// Only the plain load replaces the list. The payment reload keeps the list and
					// its focus flags as they are.
					priceList.clear();
					priceList.addAll((Collection<? extends LinkedTreeMap<String, Object>>) JsonUtils.getList(objMap, "pointPriceList"));
					priceAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public RecyclerAdapter createPriceAdapter(List<LinkedTreeMap<String, Object>> items) {
		return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, items, R.layout.item_charge_water) {
			@Override
			public void bindItem(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
				// The label is pointValue followed by the unit string; the price is shown with a
				// "$" prefix.
				holder.setText(R.id.tvExpireTime, JsonUtils.getInt(item, "pointValue")+ ViewUtils.getString(ChargeActivity.this.context, R.string.charge_water_unit));
				holder.setText(R.id.tvChargeNumber, "$"+ JsonUtils.getString(item, "price"));
				holder.setVisibility(R.id.ivIsChoosed, JsonUtils.getBoolean(item, "focus") ? View.VISIBLE : View.INVISIBLE);
				// Only the price text is clickable, not the whole row.
				holder.setOnClickListener(R.id.tvChargeNumber, view -> selectItem(item, position, view));
			}

			private void selectItem(LinkedTreeMap<String, Object> item, int position, View view) {
				selectedItem = item;
				for (int i = 0; i < priceList.size(); i++) {
					// Focus is exclusive. Tapping position 2 of four entries leaves the focus
					// flags as false, false, true, false. The position indexes priceList because
					// the adapter shows that same list.
					priceList.get(i).put("focus", i == position);
				}
				priceAdapter.notifyDataSetChanged();
				// For a price "9.99" the button reads "$9.99 " followed by the charge_now string.
				tvChargeNow.setText("$"+ JsonUtils.getString(priceList.get(position), "price") +" "+ ViewUtils.getString(ChargeActivity.this.context, R.string.charge_now));
			}
		};
	}

	/**
	 * A display-only grid with no click handling; each row shows icon, title and point text from
	 * the built map.
	 */
	public RecyclerAdapter createChargeAdapter(List<LinkedTreeMap<String, Object>> items) {
		return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, items, R.layout.item_charge) {
			@Override
			public void bindItem(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
				holder.setImageResource(R.id.ivChargeIcon, JsonUtils.getInt(item, "resId"));
				holder.setText(R.id.tvChargeTitle, JsonUtils.getString(item, "title"));
				holder.setText(R.id.tvChargeWater, JsonUtils.getString(item, "addWater"));
			}
		};
	}

	/**
	 * The first and last entries are always present. The three middle ones are added only when the
	 * "type" extra is not "TEACHER", which gives 2 or 5 items. A missing extra gives 5.
	 */
	private List<LinkedTreeMap<String, Object>> buildChargeItems() {
		List<LinkedTreeMap<String, Object>> items = new ArrayList<>();

		LinkedTreeMap<String, Object> item = new LinkedTreeMap<>();
		item.put("title", ViewUtils.getString(context, R.string.charge_reg));
		item.put("addWater", ViewUtils.getString(context, R.string.charge_reg_water));
		item.put("resId", R.drawable.charge_1);
		items.add(item);

		if (!"TEACHER".equals(getIntent().getStringExtra("type"))) {
			item = new LinkedTreeMap<>();
			item.put("title", ViewUtils.getString(context, R.string.charge_login));
			item.put("addWater", ViewUtils.getString(context, R.string.charge_login_water));
			item.put("resId", R.drawable.charge_2);
			items.add(item);

			item = new LinkedTreeMap<>();
			item.put("title", ViewUtils.getString(context, R.string.charge_sign_7));
			item.put("addWater", ViewUtils.getString(context, R.string.charge_sign_7_water));
			item.put("resId", R.drawable.charge_3);
			items.add(item);

			item = new LinkedTreeMap<>();
			item.put("title", ViewUtils.getString(context, R.string.charge_sign_21));
			item.put("addWater", ViewUtils.getString(context, R.string.charge_sign_21_water));
			item.put("resId", R.drawable.charge_4);
			items.add(item);
		}

		item = new LinkedTreeMap<>();
		item.put("title", ViewUtils.getString(context, R.string.charge_recomm_friend));
		item.put("addWater", ViewUtils.getString(context, R.string.charge_recomm_friend_water));
		item.put("resId", R.drawable.charge_5);
		items.add(item);

		return items;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only these two request codes count as a successful payment. A non-OK result for any
			// request code shows the pay_failed toast.
			if (requestCode == 11000 || requestCode == 11001) {
				setResult(RESULT_OK);
				showToast(R.string.pay_success);
				finish();
			}
		} else {
			showToast(R.string.pay_failed);
		}
	}
}
