/*
 * Collects shared constants: string keys for Intent extras and saved state, plus numeric flags,
 * action codes, file suffixes, and time, cache and paging values. Every field is public static
 * final, so it can be read without an instance. An extra key only works in pairs: the code that
 * puts the extra and the code that reads it must name the same constant.
 */
package com.netease.cartoonreader.constants;

/** Intent Extra Key 及其他常量 */
public class IntentExtraKeys {
	
	/**
	 * Each extra key's value is its constant name in lowercase. Keys must be unique, or two extras
	 * in one Intent would overwrite each other.
	 */
	public static final String EXTRA_COMIC_NODE = "extra_comic_node";
	public static final String EXTRA_ACTION_TYPE = "extra_action_type";
	public static final String EXTRA_COMIC_ID = "extra_comic_id";
	public static final String EXTRA_COMIC_SUBSCRIBE = "extra_comic_subscribe";
	public static final String EXTRA_COMIC_CONTINUE_READ = "extra_comic_continue_read";
	public static final String EXTRA_COMIC_SECTION = "extra_comic_section";
	public static final String EXTRA_COMIC_INDEX = "extra_comic_index";

	public static final String EXTRA_COMIC_HOT_URL = "extra_comic_hot_url";

	public static final String EXTRA_COMIC_TMP_URL = "extra_comic_tmp_url";
	
	public static final String EXTRA_CARD_SET = "extra_card_set";

	public static final String EXTRA_CARD_ID = "extra_card_id";
	
	public static final String EXTRA_COMIC_COMMENT_INFO = "extra_comic_comment_info";

	public static final String EXTRA_COMIC_USER_AVATAR_PATH = "extra_comic_user_avatar_path";

	/**
	 * AuthComicsActivity.launch writes these three keys and its onCreate reads them back. Renaming
	 * a value breaks that pairing only if one side uses a literal string in place of the constant.
	 */
	public static final String EXTRA_COMIC_AUTH = "extra_comic_auth";
	
	public static final String EXTRA_COMIC_AUTH_URL = "extra_comic_auth_url";
	
	public static final String EXTRA_COMIC_AUTH_TYPE = "extra_comic_auth_type";
	
	public static final String EXTRA_COMIC_COMMENT_NUM = "extra_comic_comment_num";

	public static final String EXTRA_COMMON_COMIC_DATA = "extra_common_comic_data";
	
	public static final String EXTRA_YUEPIAO_LOGIN = "extra_yuepiao_login";
	
	public static final String EXTRA_YUEPIAO_COMICID = "extra_yuepiao_comicid";
	
	public static final String EXTRA_YUEPIAO_CUR_MONTH_COUNT = "extra_yuepiao_cur_month_count";

	public static final String EXTRA_COMIC_RTL = "extra_comic_rtl";

	public static final String EXTRA_COMIC_CATALOGS = "extra_comic_catalogs";

	public static final String EXTRA_BOOK_LIST_ID = "extra_book_list_id";

	public static final String EXTRA_BOOK_LIST_SUBJECT_TITLE = "extra_book_list_subject_title";

	public static final String EXTRA_BOOKLIST_FROM_TYPE = "extra_booklist_from_type";

	public static final String EXTRA_CATEGORY_INFO = "extra_category_info";

	public static final String EXTRA_CAMPAGIN_URL = "extra_campagin_url";
	public static final String EXTRA_WAP_TYPE = "extra_wap_type";
	public static final String EXTRA_ACCOUNT_INFO_WAP_URL = "extra_account_info_wap_url";

	public static final String EXTRA_CHARGE_ACTION_PARAM_ACTIONTYPE = "extra_charge_action_param_actiontype";

	public static final String EXTRA_CHARGE_ACTION_PARAM_DAYS = "extra_charge_action_param_days";

	public static final String EXTRA_CHARGE_ACTION_PARAM_AUTO = "extra_charge_action_param_auto";

	public static final String EXTRA_BOOK_LIST_URL = "extra_book_list_url";

	public static final String EXTRA_MSG_ID = "extra_msg_id";
	
	public static final String EXTRA_SEARCH_LOCAL = "extra_search_local";
	
	public static final String EXTRA_ORIENTATION = "extra_orientation";
	
	public static final String EXTRA_MOBILE_TYPE = "extra_mobile_type";
	
	public static final String EXTRA_MOBILE_NUMBER = "extra_mobile_number";
	
	public static final String EXTRA_TOPIC_ID = "extra_topic_id";
	
	public static final String EXTRA_TOPIC_JID = "extra_topic_jid";
	
	public static final String EXTRA_TOPIC_CUR_IMG_URL = "extra_topic_cur_img_url";
	
	public static final String EXTRA_TOPIC_REPLY_IMG_PATH = "extra_topic_reply_img_path";
	
	public static final String EXTRA_TOPIC_LOGIN = "extra_topic_login";
	
	public static final String EXTRA_APK_URL = "extra_apk_url";
	
	public static final String EXTRA_APK_DES = "extra_apk_des";
	
	public static final String EXTRA_APK_VER = "extra_apk_ver";
	
	public static final String EXTRA_TITLE = "extra_title";
	
	public static final String EXTRA_TOPIC_DETAIL_IMG_LIST = "extra_topic_detail_img_list";
	
	public static final String EXTRA_IMAGE_BROWSER_INDEX = "extra_image_browser_index";
	
	public static final String EXTRA_CARD_SCAN_URLS = "extra_card_scan_urls";
	
	public static final String EXTRA_CARD_SCAN_START_POSITION = "extra_card_scan_start_position";
	
	public static final String ANALYTICS_APP_KEY_A = "YOUR_ANALYTICS_APP_KEY_A";
	
	public static final String ANALYTICS_APP_KEY_B = "YOUR_ANALYTICS_APP_KEY_B";

	/**
	 * Key strings that share the "save_" prefix, for storing values under.
	 */
	public static final String SAVE_BASE_LOADED = "save_base_loaded";
	public static final String SAVE_BASE_NEEDLOAD = "save_base_needload";
	public static final String SAVE_WIDTH = "save_width";
	public static final String SAVE_TAB = "save_tab";
	public static final String SAVE_DATA_LIST = "save_data_list";
	public static final String SAVE_STATUS = "save_status";

	/**
	 * A 1/0 pair; code comparing against them should use these names, not raw numbers.
	 */
	public static final int FLAG_ON = 1;
	public static final int FLAG_OFF = 0;
	
	/**
	 * Fifteen consecutive action codes, from 1 to 15, with no gaps.
	 */
	public static final int ACTION_CODE_1 = 1;
	public static final int ACTION_CODE_2 = 2;
	public static final int ACTION_CODE_3 = 3;
	public static final int ACTION_CODE_4 = 4;
	public static final int ACTION_CODE_5 = 5;
	public static final int ACTION_CODE_6 = 6;
	public static final int ACTION_CODE_7 = 7;
	public static final int ACTION_CODE_8 = 8;
	public static final int ACTION_CODE_9 = 9;
	public static final int ACTION_CODE_10 = 10;
	public static final int ACTION_CODE_11 = 11;
	public static final int ACTION_CODE_12 = 12;
	public static final int ACTION_CODE_13 = 13;
	public static final int ACTION_CODE_14 = 14;
	public static final int ACTION_CODE_15 = 15;

	/**
	 * MODE_SINGLE is 1 and MODE_NONE is 0.
	 */
	public static final int MODE_SINGLE = 1;

	public static final int MODE_NONE = 0;
	
	/** 漫画文件后缀 */
	public static final String COMIC_FILE_SUFFIX = ".comic";
	/** 临时文件后缀 */
	public static final String TEMP_FILE_SUFFIX = ".tmp";
	/** 时间：一小时 */
	public static final long ONE_HOUR_MILLIS = 60 * 60 * 1000;

	/**
	 * Turning 30 days into milliseconds gives 30 × 24 × ONE_HOUR_MILLIS = 2,592,000,000, which
	 * exceeds the int maximum of 2,147,483,647. The product only stays correct because
	 * ONE_HOUR_MILLIS is a long.
	 */
	public static final int CACHE_EXPIRE_DAYS = 30;
	
	/**
	 * Computed in int arithmetic: 500 × 1024 × 1024 = 524,288,000, which fits. A factor above
	 * about 2047 instead of 500 would overflow before being stored.
	 */
	public static final int CACHE_MAX_BYTES = 500 * 1024 * 1024;
	
	public static final int TIMEOUT_SECONDS = 60;
	
	public static final int RETRY_COUNT = 10;
	
	/**
	 * The prefix ends with "?", so query parameters can be appended directly after it.
	 */
	public static final String SHARE_CALLBACK_PREFIX = "comicapp://shareCallback?";

	public static final int IMAGE_CACHE_LIMIT = 200;
	
	public static final int PAGE_SIZE = 20;
	
	/**
	 * REFRESH_INTERVAL_MS is 1000 and DELAY_MS is 500.
	 */
	public static final int REFRESH_INTERVAL_MS = 1000;

	public static final int DELAY_MS = 500;
}
