/*
 * Wraps one AdItem and exposes its data to callers, mostly through direct delegating getters. A
 * few members add their own logic: display time is converted from seconds to milliseconds with a
 * fallback, expiry becomes a Date, the sponsor name falls back to extra data, and video loading is
 * chosen by style. onClick, addShow, onDownload and onGifPlayStart report to the AdCounter
 * singleton with event codes 0 to 3. onClick, addShow, OnPlayStart and OnPlayEnd also forward the
 * item's monitor URLs to MMATracking. The static toAdInfo and toAdInfoList methods build instances
 * from JSON through AdUtil.fromJSON and return null instead of throwing.
 */
package com.netease.ad;

import app.core.ByteStringDecoder;

import android.text.TextUtils;

import com.netease.ad.document.AdAction;
import com.netease.ad.document.AdCounter;
import com.netease.ad.document.AdItem;
import com.netease.ad.document.DetailElement;
import com.netease.ad.document.ExtraData;
import com.netease.ad.document.ImageManager;
import com.netease.ad.document.MMATracking;
import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.listener.RequestVideoListener;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;
import com.netease.ad.util.AdUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**   
 * 广告信息
 */
public class AdInfo {
	/**
	 * 广告的样式，广告样式接口请查看 {@link #getAdType()}
	 */
	public static final int STYLE_BANNER_TEXT = 0;
    /**
     * 广告的样式，广告样式接口请查看 {@link #getAdType()}
     */
    public static final int STYLE_BANNER_PIC = 1;
    /**
     * 广告的样式，广告样式接口请查看 {@link #getAdType()}
     */
    public static final int STYLE_FULL_SCREEN = 2;
    /**
     * 广告的样式，广告样式接口请查看 {@link #getAdType()}
     */
    public static final int STYLE_BLOCK_PIC = 3;
    /**
     * 无效广告索引
     */
    public static final int INDEX_INVALID = -2;
    /**
     * 随机显示广告
     */
    public static final int INDEX_RANDOM = -1;

    //对应的广告对象
    private AdItem adItem;

    /**
     * Copied from the item once in the constructor and then independent of it. getVideoReq
     * branches on this field, while getHtml reads adItem.getStyle() directly, so a later setStyle
     * affects only the former.
     */
    private int style;

    public String getVideoURL() {
        return adItem.getVideoURL();
    }

    public String getCategory() {
        return adItem.getCategory();
    }

    /**
	 * @return 获取广告样式（类型）
	 */
	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public AdInfo(AdItem adItem) {
        this.adItem = adItem;
        // adItem must be non-null, because its style is read here and every other member
        // dereferences it as well.
        this.setStyle(adItem.getStyle());
	}

    /**
     * 获取图片/视频资源的URL地址
     *
     * @return URL地址
     */
    public String getResUrl() { return this.adItem.getImgURL(); }

    /**
     * 获取广告的多个图片URL地址
     *
     * @return
     */
    public String[] getAllResUrls() {
        return adItem.getAllImageUrl();
    }

    /**
     * 获取各资源URL资源的描述
     *
     * @return
     */
    public List<DetailElement> getResUrlDetail() {
        return adItem.getResUrlDetail();
    }

    /**
     * 获取视频/图片的显示时间
     *
     * @return 毫秒级长整型数值
     */
    public long getShowMills() {
        // The item's show time is parsed as seconds in float form and scaled to milliseconds, then
        // truncated by the cast; for example "1.5" becomes 1500. A null or non-numeric string
        // makes parseFloat throw out of this method.
        long showTime = (long) (1000 * Float
                .parseFloat(this.adItem.getShowTime()));
        // Any result of 10 ms or less, including zero and negatives, is logged and replaced by
        // 2000 ms; for example "0.005" gives 5, which becomes 2000.
        if (showTime <= 10) {
            AppLog.w(ByteStringDecoder.decode(new byte[]{}) + showTime);
            showTime = 2000;
        }
        return showTime;
    }

    /**
     * 获取图片/视频资源的URL地址
     *
     * @return URL地址
     */
    public String getImgUrl() {
        return adItem.getImgURL();
    }

    /**
     * 获取广告的多个图片URL地址
     *
     * @return
     */
    public String[] getAllImgUrls() {
        return adItem.getAllImageUrl();
    }

	/**
	 * 获取广告的响应行为类型
	 * 
	 * @return 广告对应的的行为类型
	 *         <p>
	 *         <p>
	 *         比如标识广告是一个 <b>浏览器</b>、<b>下载应用</b>、<b>下载视频</b>等等
	 */
	public int getActionType() {
		return this.adItem.getAction();
	}

	/**
	 * 获取对应的广告对象
	 * 
	 * @return
	 */
	public AdItem getAdItem() {
		return this.adItem;
	}

	/**
	 * 获取广告的ID号
	 * 
	 * @return 广告ID号
	 */
	public String getId() {
		return this.adItem.getId();
	}

	/**
     * 获取广告id
     * @return
     */
    public String getAdId() {
        return adItem.getAdId();
    }

	/**
	 * 获取广告的响应地址
	 * 
	 * @return 广告的响应地址
	 */
	public String getActionUrl() {

		// Looks up the action-parameter map under a fixed decoded key and returns the value's
		// string form, or null when no entry exists.
		Object ret = this.adItem.getActionParams().get(ByteStringDecoder.decode(new byte[]{}));
		return ret != null ? ret.toString() : null;

	}

	/**
	 * 获取与广告相关的其他参数
	 * 
	 * @param paramKey 参数名
	 * @return 指定参数的值
	 */
	public String getActionParam(String paramKey) {
		Object ret = this.adItem.getActionParams().get(paramKey);
		return ret != null ? ret.toString() : null;
	}

	/**
	 * 获取广告的Json对象
	 * 
	 * @return AdItem的Json
	 */
	public String getJSON() {
		return AdUtil.toJson(this.adItem);
	}

	/**
	 * 广告描述，阅读广告描述接口请查看 {@link #getMainTitle()}
	 * 
	 * @return 描述文本
	 */
    @Deprecated
    public String getDesc() {
		return this.adItem.getMainTitle();
	}

    /**
     * 广告主标题
     * @return
     */
    public String getMainTitle() {
        return this.adItem.getMainTitle();
    }

    /**
     * 广告副标题
     * @return
     */
    public String getSubTitle() {
        return this.adItem.getSubTitle();
    }

    /**
     * 获取广告主文描
     * @return
     */
    public String getContent() {
        return this.adItem.getContent();
    }

    /**
     * 广告下载地址
     * @return
     */
    public String getDownloadUrl() {
        return Tools.getString(this.adItem.getDownloadUrl());
    }

    /**
     * 广告下载详情页标题
     * @return
     */
    public String getDetailTitle() {
        return this.adItem.getDetailTitle();
    }

    /**
     * 获取gif广告地址
     * @return
     */
    public String getGifUrl() {
        return Tools.getString(this.adItem.getGifUrl());
    }

    /**
     * 获取广告主
     *
     * @return
     */
    public String getSponsor() { return this.adItem.getSponsor(); }

    /**
     * 获取作者头像
     *
     * @return
     */
    public String getSponsorAvatar() { return this.adItem.getSponsorAvatar(); }

    /**
     * 获取发广告作者名称
     * @return
     */
    public String getSponsorName() {

		// Resolution order is the item's own sponsor name if non-empty, then the name held in
		// ExtraData, and finally "" when there is no extra data.
		if (!TextUtils.isEmpty(adItem.getSponsorName()))
			return adItem.getSponsorName();

		ExtraData extraData = adItem.getExtraData();
		if (extraData != null) {
			return extraData.getSponsorName();
		} else
			return "";
	}

	/**
	 * 获取广告的背景图链接
	 * 
	 * @return 广告的背景图链接
	 */
	public String getCoverUrl() {
		return this.adItem.getCoverUrl();
	}

	/**
	 * 获取广告样式（类型）
	 * 
	 * @return 广告样式(类型)
	 */
	public int getAdType() {
		return this.adItem.getAdType();
	}

	/**
	 * 记录视频开始播放
	 */
	public void OnPlayStart() {
        // The START easy-monitor URLs are always sent first. The START third-party monitors then
        // go through OnExpose or doOthers, depending on whether the item's monitor type equals a
        // decoded constant; a null monitor type would fail at equals.
        MMATracking.doOthers(ByteStringDecoder.decode(new byte[]{}), this.adItem.getVideoMonitor(AdItem.START_EASY_MONITOR), null);
		String ret = this.adItem.getMonitor();
		if (ret.equals(ByteStringDecoder.decode(new byte[]{})))
			MMATracking.OnExpose(ret, this.adItem.getVideoMonitor(AdItem.START_THIRD_MONITOR));
		else
			MMATracking.doOthers(ret, this.adItem.getVideoMonitor(AdItem.START_THIRD_MONITOR));
	}

	/**
	 * 记录视频播放完毕
	 */
	public void OnPlayEnd() {
        // Mirrors OnPlayStart with the END monitor sets, but uses the two-argument doOthers
        // overload for the easy monitors.
        MMATracking.doOthers(ByteStringDecoder.decode(new byte[]{}), this.adItem.getVideoMonitor(AdItem.END_EASY_MONITOR));
		String ret = this.adItem.getMonitor();
		if (ret.equals(ByteStringDecoder.decode(new byte[]{})))
			MMATracking.OnExpose(ret, this.adItem.getVideoMonitor(AdItem.END_THIRD_MONITOR));
		else
			MMATracking.doOthers(ret, this.adItem.getVideoMonitor(AdItem.END_THIRD_MONITOR));
	}

	/**
	 * Package-private. It is created lazily on the first onClick(true) and reused for every later
	 * click on this instance.
	 */
	AdAction action;

	/**
	 * 广告的响应内容(自定义广告响应时调用此方法，自定义响应需要实现AdAction中的 <src>doAction( )
	 * </src> 方法)
	 * 
	 * @param doAction 如果为false，将只对响应行为进行计数
	 */
	public void onClick(final boolean doAction) {
		// With doAction true, the response is delegated to AdAction.doAction(null) and no counter
		// event is added here. With false, a click is counted directly as event code 1.
		if (doAction) {
			if (action == null)
				action = new AdAction(this.adItem);
			action.doAction(null);
		} else {
			AdCounter.getInstance().AddEvent(this.adItem.getId(),
					this.adItem.getFlightId(), 1);
		}
		// Click monitors are reported in both branches, so third-party tracking sees every click
		// whether or not the action runs.
		MMATracking.OnClickList(this.adItem.getMonitorList());
	}

	/**
	 * 记录广告展现
	 */
	public void addShow() {
		// Event code 0 marks a show; the same monitor list used for clicks is reported as
		// exposures.
		AdCounter.getInstance().AddEvent(this.adItem.getId(),
				this.adItem.getFlightId(), 0);
		MMATracking.OnExposeList(this.adItem.getMonitorList());
	}

	/**
	 * 记录广告下载
	 */
	public void onDownload() {
		// Event code 2 marks a download; unlike show and click, no monitor URLs are sent.
		AdCounter.getInstance().AddEvent(this.adItem.getId(),
				this.adItem.getFlightId(), 2);
	}
	
	/**
	 * 记录广告GIF播放
	 */
    public void onGifPlayStart() {
    	// Event code 3 marks the start of GIF playback; it is counted only, with no monitor call.
    	AdCounter.getInstance().AddEvent(this.adItem.getId(),this.adItem.getFlightId(),3);
    }

	/**
	 * 获取广告的Html内容，阅读接口请查看 {@link #getAdType()}
	 * 
	 * @return 广告的容器广告对应的的Html内容
	 */
	@Deprecated
	public String getHtml() {
		// Registers the item with Js4Ad before building markup from decoded fragments. For style
		// 4, if the charset lookup throws UnsupportedEncodingException, the trace is printed and
		// the id fragment is skipped, so only the prefix is returned.
		Js4Ad.putAdItem(this.adItem);
		StringBuffer adContent = new StringBuffer();
		if (adItem.getStyle() == 4) {
			adContent
					.append(ByteStringDecoder.decode(new byte[]{}));
			try {
				new String(adItem.getMainTitle().getBytes(ByteStringDecoder.decode(new byte[]{})),
						ByteStringDecoder.decode(new byte[]{}));
				adContent
				.append(ByteStringDecoder.decode(new byte[]{})
						+ adItem.getId() + "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {
			adContent
					.append(ByteStringDecoder.decode(new byte[]{}));
			// For other styles, the image URL, the literal "JSAD" and the ad id are joined between
			// decoded fragments.
			adContent
					.append(this.adItem.getImgURL()
							+ ByteStringDecoder.decode(new byte[]{})
							+ "JSAD"
							+ ByteStringDecoder.decode(new byte[]{})
							+ this.adItem.getId()
							+ ByteStringDecoder.decode(new byte[]{}));
		}
		return adContent.toString();
	}

	/**
	 * 获取本地或网络图片资源
	 * 
	 * @param imgReq
	 *            获取图片完成后的回调函数
	 */
	public void getImgReqEx(RequestImageListener imgReq, boolean debug) {
		// Both image loaders pass getImgUrl() to ImageManager, which reports the result through
		// the listener; this variant also forwards the debug flag.
		ImageManager.getImageEx(getImgUrl(), imgReq, debug);
	}
	/**
	 * 获取本地或网络图片资源
	 * 
	 * @param imgReq
	 *            获取图片完成后的回调函数
	 */
	public void getImgReq(RequestImageListener imgReq) {
		ImageManager.getImage(getImgUrl(), imgReq);
	}

	/**
	 * 获取本地或网络视频资源
	 * 
	 * @param videoReq
	 *            获取资源完成后的回调函数
	 */
	public void getVideoReq(RequestVideoListener videoReq) {
        // Uses the style field, not the item's style. Style 12 loads an image URL and style 13
        // loads the video URL; any other style does nothing, and the listener is never called.
        int mmaAdStyle = getStyle();

		if (mmaAdStyle == 12) {
			String imgUrl = getImgUrl();
			// When the device agent type matches a decoded constant, a non-empty second image URL
			// replaces the first. For example, {"a","b"} loads "b", while {"a",""} and {"a"} keep
			// "a".
			if (DeviceInfo.getAgentType().equals(ByteStringDecoder.decode(new byte[]{}))) {
				// 有第二个地址时改用第二个地址
				String[] imgUrls = this.adItem.getAllImageUrl();
				if (imgUrls.length >= 2) {
					if (imgUrls[1].length() > 0) {
						AppLog.i(ByteStringDecoder.decode(new byte[]{}));
						imgUrl = imgUrls[1];
					}
				}
			}
				ImageManager.getImage(imgUrl, videoReq);
		} else if (mmaAdStyle == 13) {
            String videoUrl = getVideoURL();
			ImageManager.getImage(videoUrl, videoReq);
		}
	}

	/**
	 * 广告的过期时间
	 * 
	 * @return 广告的过期时间，没有有效的过期时间时返回null
	 */
	public Date getExpireTime() {
		// A positive value is treated as epoch milliseconds. The Locale.CHINA formatter is used
		// only for the log line; zero or negative values log a warning and return null.
		long expire = this.adItem.getExpireTime();
		if (expire > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat(ByteStringDecoder.decode(new byte[]{}),
					Locale.CHINA);
			Date date = new Date(expire);
			AppLog.i(ByteStringDecoder.decode(new byte[]{}) + this.getId()
					+ ByteStringDecoder.decode(new byte[]{})
					+ this.getMainTitle()
					+ ByteStringDecoder.decode(new byte[]{})
                    + sdf.format(date));
			return date;
		} else {
			AppLog.w(ByteStringDecoder.decode(new byte[]{}));
			return null;
		}
	}

	/**
	 * 广告的过期时间
	 * 
	 * @return 广告的过期时间 (毫秒)
	 */
	public long getExpireTimeInMillis() {
		// Returns the raw value, so callers also receive zero or negative values that
		// getExpireTime maps to null.
		return adItem.getExpireTime();
	}

	/**
	 * 将JSON对象转换为广告对象
	 * 
	 * @param json
	 *            JSON对象
	 * @return AdInfo
	 */
	public static AdInfo toAdInfo(JSONObject json) {
		// Null input, or any exception from AdUtil.fromJSON or the constructor, is logged and
		// yields null.
		try {
			if (json != null) {
                return  new AdInfo(AdUtil.fromJSON(json));
			}
		} catch (Exception ex) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}),
					ex);
		}
		return null;
	}

	/**
	 * 将JSON字符串转换为广告对象
	 * 
	 * @param json
	 *            JSON字符串
	 * @return AdInfo
	 */
	public static AdInfo toAdInfo(String json) {
		try {
			if (json != null) {
				// Malformed JSON text is caught here and logged, so callers get null rather than a
				// JSONException.
				return toAdInfo(new JSONObject(json));
			}
		} catch (Exception ex) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}),
					ex);
		}
		return null;
	}

	/**
	 * 将JSON对象转换为广告对象列表
	 * 
	 * @param jsonArray
	 *            JSON对象
	 * @return 广告列表
	 */
	public static List<AdInfo> toAdInfoList(JSONArray jsonArray) {

		try {
			// A null or empty array returns null, not an empty list.
			if (jsonArray != null && jsonArray.length() != 0) {
				List<AdInfo> ret = new ArrayList<AdInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is taken in string form and parsed again through
					// toAdInfo(String). Elements that fail are skipped, so three elements with one
					// bad entry give a list of two.
					AdInfo ad = toAdInfo(jsonArray.getString(i));
					if (ad != null)
						ret.add(ad);
				}
				return ret;
			}
		} catch (Exception ex) {
			AppLog.e(
					ByteStringDecoder.decode(new byte[]{}),
					ex);
		}
		return null;
	}

	/**
	 * 将JSON字符串转换为广告对象列表
	 * 
	 * @param jsonArrayStr
	 *            JSON字符串
	 * @return 广告列表
	 */
	public static List<AdInfo> toAdInfoList(String jsonArrayStr) {

		try {
			// Any failure to parse the text as an array, as well as anything thrown while
			// converting its elements, is logged and returns null.
			return toAdInfoList(new JSONArray(jsonArrayStr));
		} catch (Exception ex) {
			AppLog.e(
					ByteStringDecoder.decode(new byte[]{}),
					ex);
		}

		return null;
	}
}
