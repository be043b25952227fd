/*
 * Shows a table of purchasable products with the user's balance and an auto-renew toggle, and
 * sends a purchase for the chosen product. Requests go out through `SettingsManager`, and each
 * returns an id. Replies come back as `SuccessMessageEvent` or `ErrorMessageEvent` on the
 * `EventBus`, and they are acted on only when their `requestId` matches the id stored for that
 * request. The screen registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.ByteStringDecoder;
import app.core.ColumnGridLayout;
import app.core.EventBus;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.ProductInfo;
import app.core.UserManager;
import app.core.SettingsManager;
import app.core.ToastUtils;
import app.core.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.MonthInfoTableView;

import java.util.List;

public class MonthInfoActivity extends BaseActivity2 {

	/**
	 * Id of the product-list request; -1 until it is sent, so no reply matches it before then.
	 */
	private int currentRequestId = -1;
	/**
	 * Id of the purchase request; -1 until the user confirms a purchase.
	 */
	private int pendingOrderId = -1;

	private boolean autoContinue;

	private ProgressBar loadingBar;
	private ImageView closeButton;
	private MonthInfoTableView tableView;

	private LinearLayout balanceLayout;
	private TextView balanceText;

	private LinearLayout autoContinueLayout;
	private ImageView autoContinueCheck;
	private TextView autoContinueText;

	private TextView confirmBuyButton;

	@Nullable2
	private UserInfo account;

	private List<ProductInfo> products;

	@NonNull
	private ColumnGridLayout.OnItemSelectedListener itemSelectedListener = new ColumnGridLayout.OnItemSelectedListener() {
		@Override
		public void onItemSelected(int row, int column) {
			// The column picks the product and the row is ignored; out-of-range columns are
			// skipped.
			if (column >= 0 && column < products.size()) {
				updateConfirmButton(products.get(column));
			}
		}
	};

	@Nullable2
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.close:
					finish();
					break;
				case R.id.check_auto_continue:
					autoContinue = !autoContinue;
					autoContinueCheck.setSelected(autoContinue);
					break;
				case R.id.confirm_buy: {
					// The table's current index is used directly as an index into `products`.
					ProductInfo curProduct = products.get(tableView.getCurIndex());
					if (curProduct == null) {
						return;
					}

					int continueFlag = autoContinue ? 1 : 0;

					// A purchase is sent only when the balance covers the discounted price;
					// otherwise the screen just closes and nothing is sent.
					if (account.getMoney() >= curProduct.discountmoney) {
						requestPurchase(curProduct.type, continueFlag);
					} else {
						finish();
					}
				}
				break;
			}
		}
	};

	public static void start(@NonNull Context context) {
		Intent intent = new Intent(context, MonthInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Registration happens before the account check, so the early finish below still relies on
		// onDestroy to unregister.
		EventBus.register(this);

		setContentView(R.layout.a4);

		account = UserManager.getCurrentUser();
		if (account == null) {
			finish();
			return;
		}

		initViews();
	}

	private void initViews() {
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		closeButton = (ImageView) findViewById(R.id.close);

		tableView = (MonthInfoTableView) findViewById(R.id.month_info_table);
		tableView.setOnItemSelectedListener(itemSelectedListener);

		balanceLayout = (LinearLayout) findViewById(R.id.balance_layout);
		balanceText = (TextView) findViewById(R.id.account_balance);

		autoContinueLayout = (LinearLayout) findViewById(R.id.auto_continue_layout);
		autoContinueCheck = (ImageView) findViewById(R.id.check_auto_continue);
		// Auto-renew starts on, and the field and the check icon are set together so they agree.
		autoContinueCheck.setSelected(true);
		autoContinue = true;
		autoContinueText = (TextView) findViewById(R.id.auto_continue);
		autoContinueText.setText(Html.fromHtml(ByteStringDecoder.decode(new byte[]{})));

		confirmBuyButton = (TextView) findViewById(R.id.confirm_buy);
		confirmBuyButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		autoContinueCheck.setOnClickListener(clickListener);

		loadPurchaseInfo();
	}

	private void loadPurchaseInfo() {
		currentRequestId = SettingsManager.getInstance().sendNoArgQ();
	}

	private void requestPurchase(int type, int autoContinue) {
		pendingOrderId = SettingsManager.getInstance().sendIntInt(type, autoContinue);
	}

	private void updateConfirmButton(@Nullable2 ProductInfo product) {
		if (product == null) {
			return;
		}

		// E.g. a balance of 10 against a discounted price of 12 shows the charge-and-buy label.
		if (account.getMoney() >= product.discountmoney) {
			confirmBuyButton.setText(R.string.buy_confirm_buy);
		} else {
			confirmBuyButton.setText(R.string.buy_charge_and_buy);
		}
	}

	private void showProducts(@Nullable2 List<ProductInfo> products) {
		// An empty or null list leaves the loading bar up and the rest hidden.
		if (products == null || products.size() == 0) return;

		loadingBar.setVisibility(View.GONE);
		confirmBuyButton.setVisibility(View.VISIBLE);
		balanceLayout.setVisibility(View.VISIBLE);
		autoContinueLayout.setVisibility(View.VISIBLE);

		balanceText.setText(String.valueOf(account.getMoney()));

		tableView.populate(products);
		// The label starts out matching the first product, before the user selects anything.
		updateConfirmButton(products.get(0));
	}

	public void onEventMainThread(@NonNull SuccessMessageEvent event) {
		switch (event.type) {
			// Type 462 replies answer the product-list request; the payload is cast unchecked to a
			// product list.
			case 462:
				if (currentRequestId == event.requestId) {
					products = (List<ProductInfo>) event.data;
					showProducts(products);
				}
				break;
			case 463:
				// On a matching purchase reply, other listeners are told through `BuySuccessEvent`
				// before the screen closes.
				if (pendingOrderId == event.requestId) {
					ToastUtils.showResourceToast(this, R.string.buy_str_buy_success);
					EventBus.getInstance().post(new BuySuccessEvent());
					finish();
				}
				break;
		}
	}

	public void onEventMainThread(@NonNull ErrorMessageEvent event) {
		switch (event.type) {
			case 462:
				if (currentRequestId == event.requestId) {
					// Only error 300 is handled for the list request; control then continues into
					// the purchase case, which acts only if the id also equals `pendingOrderId`.
					if (event.errorCode == 300) {
						ToastUtils.showResourceToast(this, R.string.buy_user_un_login);
						finish();
					}
				}
				// falls through
			case 463:
				if (pendingOrderId == event.requestId) {
					switch (event.errorCode) {
						case 300:
							ToastUtils.showResourceToast(this, R.string.buy_user_un_login);
							finish();
							break;
						// Error 620 keeps the screen open so the user can choose again.
						case 620:
							ToastUtils.showResourceToast(this, R.string.buy_balance_not_enough);
							break;
						default:
							ToastUtils.showResourceToast(this, R.string.buy_buy_fail);
							break;
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish() so it applies to this screen's closing transition.
		overridePendingTransition(-1, -1);
	}
}
