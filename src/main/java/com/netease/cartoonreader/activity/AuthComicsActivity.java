/*
 * Shows a pull-to-refresh list of comics for one auth entry, loaded page by page from the URL
 * given in the launching intent. launch starts the screen, and onCreate reads the extras and
 * builds the views. loadData asks TaskManager for a page and keeps the returned request id.
 * EventBus callbacks accept only events that carry that id, then either replace the list or append
 * to it, as loadingMore decides. The title-bar button opens a popup of ordering tabs, built on
 * first use.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.event.BusEvent;
import com.valtazo.util.ErrorMessageEvent;
import app.core.EventBus;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.constants.IntentExtraKeys;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.model.TaskManager;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.transaction.local.SubscribeGroups;
import com.netease.cartoonreader.util.AppUtils;
import app.core.ToastUtil;
import com.netease.cartoonreader.view.adapter.TopicSubscribeAdapter;
import com.netease.cartoonreader.view.navigation.CategoryOrderNavigationBar;
import com.netease.cartoonreader.view.background.ViewBackgroundUtil;
import com.netease.cartoonreader.widget.ComicPullListView;

import java.util.ArrayList;
import java.util.List;

public class AuthComicsActivity extends BaseActivity {
	
	ComicPullListView listView;
	TextView rightButton;
	private ImageView leftButton;
	private TextView middleTitle;
	TopicSubscribeAdapter adapter;
	
	SubscribeGroups subscribeData;
	
	/**
	 * Id of the latest routed request, -1 until loadData assigns it; bus events are matched
	 * against it.
	 */
	int requestId = -1;
	int pageIndex = 1;
	private String authTitle;
	private int authType;
	private View.OnClickListener clickListener = new AuthComicsClickListener(this);
	private List<Subscribe> subscribeList;
	
	/**
	 * Chooses between appending a matched result and replacing the list. loadData clears it, and
	 * the field is package-visible.
	 */
	boolean loadingMore;
	String hitLabel;
	CategoryOrderNavigationBar tabMenu;
	PopupWindow popupWindow;
	String authUrl;
	
	/**
	 * Starts the screen only when both auth and authUrl are non-empty; otherwise it silently does
	 * nothing. It writes the same three keys that onCreate reads.
	 */
	public static void launch(Context context, String auth, String authUrl, int authType) {
		if (!TextUtils.isEmpty(auth)) {
			if (!TextUtils.isEmpty(authUrl)) {
				Intent intent = new Intent(context, AuthComicsActivity.class);
				intent.putExtra(IntentExtraKeys.EXTRA_COMIC_AUTH, auth);
				intent.putExtra(IntentExtraKeys.EXTRA_COMIC_AUTH_TYPE, authType);
				intent.putExtra(IntentExtraKeys.EXTRA_COMIC_AUTH_URL, authUrl);
				context.startActivity(intent);	
			}
		}
	}
	
	/**
	 * Registration here is paired with the unregister in onDestroy. Extras are read before
	 * initViews because it puts authTitle in the title bar; authType falls back to -1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.register(this);
		
		setContentView(R.layout.auth_comics_layout);
		authTitle = extractString(IntentExtraKeys.EXTRA_COMIC_AUTH);
		authType = extractInt(IntentExtraKeys.EXTRA_COMIC_AUTH_TYPE, -1);
		authUrl = extractString(IntentExtraKeys.EXTRA_COMIC_AUTH_URL);
		
		initViews();
	}
	
	private void initViews() {
		leftButton = (ImageView) findViewById(R.id.title_left);
        middleTitle = (TextView)findViewById(R.id.title_middle);
        rightButton = (TextView) findViewById(R.id.title_right);
        
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
        
        hitLabel = getString(R.string.home_category_order_hit);
		middleTitle.setText(authTitle);
		rightButton.setText(R.string.home_category_order_hit);
		
		listView = (ComicPullListView) findViewById(R.id.listview);
		((ListView)listView.getRefreshableView()).setSelector(new BitmapDrawable(getResources()));
		
		bindListeners();
		subscribeList = new ArrayList<Subscribe>();
		adapter = new TopicSubscribeAdapter(this, subscribeList, pageIndex, 1);
		listView.setAdapter(adapter);
		listView.loadMore();
	}
	
	private void bindListeners() {
		listView.setOnLoadingListener(new AuthComicsRefreshListener(this));
		listView.setOnItemClickListener(new AuthComicsItemClickListener(this));
	}
	
	/** 加载订阅data列表 */
	final void loadData() {
		// Clearing loadingMore makes the reply a full replacement. Storing the new id makes
		// replies to any earlier request fail the id check.
		loadingMore = false;
		requestId = TaskManager.getInstance().routeRequest(authUrl, pageIndex);
		showLoading();
	}
	
	/**
	 * Example: loadData stored id 7 and a late reply for id 6 arrives, so it is dropped. A matched
	 * reply is kept in subscribeData even when null.
	 */
	public void onEventMainThread(BusEvent event) {
		switch (event.type) {
			case 363:
			case 364:{
				if (requestId == event.requestId) {
					subscribeData = (SubscribeGroups) event.data;
					if (loadingMore) {
						appendResult(subscribeData);
					} else {
						showResult(subscribeData);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Always installs a new adapter. A null response, a null list and an empty list each give an
	 * empty adapter, no further paging and the no-content text. Otherwise hasMore controls further
	 * loading.
	 */
	private void showResult(SubscribeGroups data) {
		rightButton.setText(hitLabel);
		if (tabMenu != null) {
			tabMenu.updateSelection();
		}
		
		hideLoading();
		
		if (data == null || data.getSubscribes() == null) {
			adapter = new TopicSubscribeAdapter(AuthComicsActivity.this, new ArrayList<Subscribe>(), pageIndex, 1);
			listView.setAdapter(adapter);
			listView.onRefreshComplete(false);
			listView.setEmptyText(R.string.home_category_detail_no_content);
		} else if (data.getSubscribes().size() == 0) {
			adapter = new TopicSubscribeAdapter(this, new ArrayList<Subscribe>(), pageIndex, 1);
			listView.setAdapter(adapter);
			listView.onRefreshComplete(false);
			listView.setEmptyText(R.string.home_category_detail_no_content);
		} else {
			adapter = new TopicSubscribeAdapter(this, data.getSubscribes(), pageIndex, 1);
			listView.setAdapter(adapter);
			listView.onRefreshComplete(data.hasMore());
		}
	}
	
	private void appendResult(SubscribeGroups data) {
		adapter.appendData(data.getSubscribes());
		listView.onLoadMoreComplete(data.hasMore());
	}
	
	public void onEventMainThread(ErrorMessageEvent event) {		
		switch (event.type) {
			case 363:
			case 364: {
				if (requestId == event.requestId) {
					showError(event);
				}
			}
			default:
				break;
		}
	}
	
	/**
	 * While subscribeData is null, the error is shown in the list itself. Once data is kept, only
	 * a toast appears and the list stays as it is. Codes -61410 and -61408 are told apart; every
	 * other code takes the default branch.
	 */
	private void showError(ErrorMessageEvent error) {
		hideLoading();
		
		if (subscribeData == null) {
			switch (error.code) {
				case -61410:
					listView.showNoMore();
					break;
				case -61408:
					listView.showNoNetwork();
					break;
				default:
					listView.showNoMore();
					break;
			}
		} else {
			switch (error.code) {
				case -61410: {
					ToastUtil.showToast(this, R.string.common_error_network);
				}
				break;
				case -61408: {
					ToastUtil.showToast(this, R.string.common_error_no_network);
				}
				break;
				default: {
					ToastUtil.showToast(this, R.string.common_error_load_error);
				}
				break;
			}
		}
	}
	
	/**
	 * Builds the popup on the first call and reuses it afterwards. It is anchored below
	 * rightButton, shifted 120 dp left and 25 dp up.
	 */
	final void showPopupMenu() {
		if (popupWindow == null) {
			LinearLayout contentView = new LinearLayout(this);
			contentView.setOrientation(LinearLayout.VERTICAL);
			contentView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			ViewBackgroundUtil.setBackground(contentView, getResources().getDrawable(R.drawable.popup_menu_bg));
			
			initTabMenu();
			
			contentView.removeAllViews();
			contentView.addView(tabMenu);
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable together with focus and outside touch lets a tap outside
			// dismiss the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		
		popupWindow.showAsDropDown(rightButton, -AppUtils.dpToPx(this, 120.0F), -AppUtils.dpToPx(this, 25.0F));
	}
	
	/**
	 * Builds the tab bar once. A tab selection goes to the order listener, and a reselection goes
	 * to the category listener.
	 */
	private void initTabMenu() {
		if (tabMenu == null) {
			tabMenu = new CategoryOrderNavigationBar(this);
			tabMenu.setHandleSelected(false);
			tabMenu.setTabSelectedListener(new AuthComicsOrderListener(this));
			tabMenu.setTabReselectedListener(new AuthComicsCategoryListener(this));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.unregister(this);
	}
}
