/*
 * Provides static helpers for an ad SDK: checking that the host app grants the needed permissions
 * and declares AdActivity with the right configChanges flags, loading bitmaps from classpath
 * resources, building a NinePatch from a hand-made chunk, and converting AdItem to and from JSON.
 * fromJSON and toJson are near inverses: toJson writes the scalar fields, monitor list, video
 * monitors, image URLs, detail elements, extra data and action params that fromJSON reads back.
 * JSON keys come from ByteStringDecoder or from AdResponse.TAG_VIDEO_MONITOR. The only shared
 * state is the public static LOG_TAG, used by every error log here, and API_LEVEL.
 */
package com.netease.ad.util;

import app.core.ByteStringDecoder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ad.AdActivity;
import com.netease.ad.document.AdItem;
import com.netease.ad.document.DetailElement;
import com.netease.ad.document.ExtraData;
import com.netease.ad.document.MMATracking;
import com.netease.ad.document.Monitor;
import com.netease.ad.response.AdResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告SDK工具类
 * 
 */
public class AdUtil {

    /** 调试log TAG. */
    public static String LOG_TAG = ByteStringDecoder.decode(new byte[]{});

    /** android sdk版本. */
    public static int API_LEVEL = Build.VERSION.SDK_INT;

    /**
     * 检查权限
     * 
     * @param ctx context
     * @return 权限是否合法
     */
    public static boolean checkPrmission(Context ctx) {

        // Four permissions are checked in a fixed order; the first denied one logs its own error
        // and returns false, so later checks never run and only one problem is reported per call.
        PackageManager pm = ctx.getPackageManager();
        String pkg = ctx.getPackageName();

        if (pm.checkPermission(ByteStringDecoder.decode(new byte[]{}), pkg) == PackageManager.PERMISSION_DENIED) {
            AppLog.error(LOG_TAG, ByteStringDecoder.decode(new byte[]{}));
            return false;
        }
        if (pm.checkPermission(ByteStringDecoder.decode(new byte[]{}), pkg) == PackageManager.PERMISSION_DENIED) {
            AppLog.error(LOG_TAG, ByteStringDecoder.decode(new byte[]{}));
            return false;
        }
        if (pm.checkPermission(ByteStringDecoder.decode(new byte[]{}), pkg) == PackageManager.PERMISSION_DENIED) {
            AppLog.error(LOG_TAG, ByteStringDecoder.decode(new byte[]{}));
            return false;
        }
        if (pm.checkPermission(ByteStringDecoder.decode(new byte[]{}), pkg) == PackageManager.PERMISSION_DENIED) {
            AppLog.error(LOG_TAG, ByteStringDecoder.decode(new byte[]{}));
            return false;
        }
        return true;
    }

    /**
     * 检查Activity声明(AndroidManifest.xml)中是否包含 keyboard/keyboardHidden/orientation 属性
     * 
     * @param ctx context
     * @return 是否包含
     */
    public static boolean checkAdActivity(Context ctx) {

        // An explicit Intent for AdActivity resolves only if the host manifest declares that
        // activity; otherwise resolveActivity gives null and the else branch reports it.
        ResolveInfo info = ctx.getPackageManager().resolveActivity(new Intent(ctx, AdActivity.class),
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null && info.activityInfo != null) {
            // Unlike the permission check, all three flags are tested before returning, so every
            // missing flag is logged in a single call.
            boolean result = true;

            // configChanges is a bitmask; for example a manifest declaring only orientation fails
            // this test and the next one, logs two errors and returns false.
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_KEYBOARD) == 0) {
                AppLog.error(LOG_TAG, ByteStringDecoder.decode(new byte[]{}));
                result = false;
            }
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_KEYBOARD_HIDDEN) == 0) {
                AppLog.error(LOG_TAG, ByteStringDecoder.decode(new byte[]{}));
                result = false;
            }
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_ORIENTATION) == 0) {
                AppLog.error(LOG_TAG, ByteStringDecoder.decode(new byte[]{}));
                result = false;
            }
            return result;
        } else {
            // Either no activity resolved or it carries no ActivityInfo; both are treated as a
            // misconfigured manifest.
            AppLog.error(LOG_TAG, ByteStringDecoder.decode(new byte[]{}));
            return false;
        }
    }

    public static Bitmap getPackageBitmap(String name) {
        // The requested name is appended to a fixed resource prefix and looked up through AdUtil's
        // class, so images must be packaged as classpath resources under that prefix.
        String path = ByteStringDecoder.decode(new byte[]{});
        InputStream inputStream = AdUtil.class.getResourceAsStream(path + name);
        if(inputStream == null)
            return null;
        Bitmap bitmap = null;
        try{
            // decodeStream returns null for data it can't decode; any thrown exception is printed
            // and null is returned too, so callers must handle a null bitmap.
            bitmap = BitmapFactory.decodeStream(inputStream);
        }catch(Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }
    static void putInt(byte[] buffer, int offset, int integer)
    {
        // Writes the int little-endian into four bytes starting at offset; for example 0x01020304
        // becomes 04 03 02 01. The caller must leave offset+3 inside the buffer.
        buffer[offset+0] = (byte)(integer & 0xff);

        // The signed shift keeps the sign bits, but only the low 8 bits are taken each time, so -1
        // still gives FF FF FF FF.
        integer >>= 8;

        buffer[offset+1] = (byte)(integer & 0xff);

        integer >>= 8;

        buffer[offset+2] = (byte)(integer & 0xff);

        integer >>= 8;

        buffer[offset+3] = (byte)(integer & 0xff);
    }
    static public NinePatch getNinePatch1(Bitmap bitmap, int[] xdis, int[] ydis)
    {
        // The chunk is assembled by hand: a 4-byte header of counts, 28 bytes of mostly zero or
        // padding fields, then the x and y divs, then one int per region color. The counts are
        // cast to byte, so they must stay at 127 or less.
        byte  w      = (byte) xdis.length;
        byte  h      = (byte) ydis.length;
        byte  colors = (byte) ((w+1) * (h+1));
        int   d      = 0;
        // The 32 fixed bytes equal the header plus the skip and padding fields written below. For
        // two x divs and two y divs, colors is 3*3=9 and the buffer is 32+8+8+36=84 bytes, which
        // the writes below fill exactly.
        byte[] pbuf  = new byte[32 + w*4 + h*4 + colors*4];

        pbuf[d++] = 0x00;          // was translated  
        pbuf[d++] = w;             // divx
        pbuf[d++] = h;             // divy
        pbuf[d++] = colors;        // div colors

        pbuf[d++] = 0x00;          // skip
        pbuf[d++] = 0x00;          // skip
        pbuf[d++] = 0x00;          // skip
        pbuf[d++] = 0x00;          // skip
        putInt(pbuf, d, 0); d += 4;          // skip

        putInt(pbuf, d, 10);  d += 4;        // dest offset top 10
        putInt(pbuf, d, 10);  d += 4;        // dest offset buttom 10
        putInt(pbuf, d, 10);  d += 4;        // dest offset left 10
        putInt(pbuf, d, 10);  d += 4;        // dest offset right 10
        d += 4;                              // skip

        // Only the first two entries of each array are written, so xdis and ydis each need at
        // least two elements.
        putInt(pbuf, d, xdis[0]);       d += 4;     // slice 1 of x
        putInt(pbuf, d, xdis[1]);       d += 4;     // slice 2 of x 
        putInt(pbuf, d, ydis[0]);       d += 4;     // slice 1 of y
        putInt(pbuf, d, ydis[1]);       d += 4;     // slice 2 of y

        int defaultcolor = 16777185;

        defaultcolor = defaultcolor / colors;

        // Every region's color slot is set to 1.
        for (int n=0;n < colors;n++) {
            putInt(pbuf, d, 1); // color
            d += 4;
        }

        // No source name is given to the NinePatch.
        return new NinePatch(bitmap, pbuf, null);
    }
    /**
     * Json转广告实体
     * 
     * @param json jsonStr
     * @return 广告实体
     */
    public static AdItem fromJSON(String json) {
        try {
            // Any JSONException while parsing the text is printed and null is returned; null is
            // also passed through from the object overload.
            return AdUtil.fromJSON(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Json转广告实体
     * 
     * @param json jsonObj
     * @return 广告实体
     */
    public static AdItem fromJSON(JSONObject json) {

        // Most fields follow the pattern of testing has() and then calling a strict getter. A
        // present key holding the wrong type throws JSONException, and the outer catch turns the
        // whole item into null. The optString and optInt reads fall back to "" or 0 instead.
        AdItem item = new AdItem();
        // Style defaults to 0. If the key is missing or its value isn't an integer string, the
        // inner catch swallows the failure. For example "3" gives style 3 and "abc" gives 0.
        int value = 0;
        try {
            Object obj = null;
            if (json.has(ByteStringDecoder.decode(new byte[]{}))) {
                obj = json.get(ByteStringDecoder.decode(new byte[]{}));
            }

            try {
                value = Integer.parseInt(obj.toString());
            } catch (Exception e) {
            }
            item.setStyle(value);

            if (json.has(ByteStringDecoder.decode(new byte[]{}))) {
                item.setRate((float) json.getDouble(ByteStringDecoder.decode(new byte[]{})));
            }

            if (json.has("")) {
                item.setId(json.getString(""));
            }

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setAdId(json.getString(ByteStringDecoder.decode(new byte[]{})));

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setFlightId(json.getString(ByteStringDecoder.decode(new byte[]{})));

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setShowTime(json.getString(ByteStringDecoder.decode(new byte[]{})));

            // title1
            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setTitle1(json.getString(ByteStringDecoder.decode(new byte[]{})));

            // title2
            if (json.has(ByteStringDecoder.decode(new byte[]{}))) {
                item.setTitle2(json.getString(ByteStringDecoder.decode(new byte[]{})));
            }
            // 广告位置
            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setLocation(json.getString(ByteStringDecoder.decode(new byte[]{})));

            // 类别
            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setCategory(json.getString(ByteStringDecoder.decode(new byte[]{})));

            // 广告展示次数
            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setShowNum(json.getInt(ByteStringDecoder.decode(new byte[]{})));

            // The three standalone monitor strings are kept only briefly; they are folded into the
            // monitor list below.
            if (json.has(ByteStringDecoder.decode(new byte[]{}))) {
                item.setMonitor(json.optString(ByteStringDecoder.decode(new byte[]{})));
            }

            if (json.has(ByteStringDecoder.decode(new byte[]{}))) {
                item.setMonitorShowUrl(json.optString(ByteStringDecoder.decode(new byte[]{})));
            }

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setMonitorClickUrl(json.optString(ByteStringDecoder.decode(new byte[]{})));

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
            {
                try {
                    // The monitor list is read as a string and parsed again as an array. Errors
                    // are caught here, so a bad list doesn't discard the item, and monitors added
                    // before the failure remain.
                    String monitorList = json.getString(ByteStringDecoder.decode(new byte[]{}));
                    JSONArray jsonarr = new JSONArray(monitorList);
                    for (int i = 0; i < jsonarr.length(); i++)
                    {
                        JSONObject json1 = jsonarr.getJSONObject(i);
                        Monitor mon = new Monitor();
                        mon.monitor = json1.optString(ByteStringDecoder.decode(new byte[]{}));
                        mon.monitorShowUrl = json1.optString(ByteStringDecoder.decode(new byte[]{}));
                        mon.monitorClickUrl = json1.optString(ByteStringDecoder.decode(new byte[]{}));
                        item.addMonitor(mon);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            // 将单独的监测字段转入监测列表
            if(TextUtils.isEmpty(item.getMonitor()) && TextUtils.isEmpty(item.getMonitorShowUrl()) && TextUtils.isEmpty(item.getMonitorClickUrl()))
            {}else
            {
                // When at least one standalone monitor field is non-empty, they are appended as
                // one Monitor after any list entries and then cleared to "". A later toJson and
                // fromJSON round trip therefore doesn't add the entry twice.
                Monitor mon = new Monitor();
                mon.monitor = item.getMonitor();
                mon.monitorShowUrl = item.getMonitorShowUrl();
                mon.monitorClickUrl = item.getMonitorClickUrl();
                item.addMonitor(mon);
                item.setMonitor("");
                item.setMonitorShowUrl("");
                item.setMonitorClickUrl("");
            }

            // 广告文本内容
            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setContent(json.getString(ByteStringDecoder.decode(new byte[]{})));

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setAdLoc(json.getInt(ByteStringDecoder.decode(new byte[]{})));

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setAdType(json.getInt(ByteStringDecoder.decode(new byte[]{})));

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setExpireTime(json.getLong(ByteStringDecoder.decode(new byte[]{})));
            // has() ensures the key exists, but optInt still yields 0 for a non-numeric value
            // instead of failing the item.
            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setLoopTime(json.optInt(ByteStringDecoder.decode(new byte[]{})));

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setVideoURL(json.getString(ByteStringDecoder.decode(new byte[]{})));

            if (json.has(ByteStringDecoder.decode(new byte[]{})))
                item.setDetailTitle(json.getString(ByteStringDecoder.decode(new byte[]{})));

            // These six are set whether or not the key exists; a missing key gives an empty string
            // rather than leaving the previous value.
            item.setDownloadUrl(json.optString(ByteStringDecoder.decode(new byte[]{})));
            item.setGifUrl(json.optString(ByteStringDecoder.decode(new byte[]{})));
            item.setSponsor(json.optString(ByteStringDecoder.decode(new byte[]{})));
            item.setSponsorAvatar(json.optString(ByteStringDecoder.decode(new byte[]{})));
            item.setSponsorName(json.optString(ByteStringDecoder.decode(new byte[]{})));
            item.setCoverUrl(json.optString(ByteStringDecoder.decode(new byte[]{})));
            // Video monitor slot i matches position i in AdResponse.TAG_VIDEO_MONITOR; toJson
            // writes them back using the same index.
            for(int i =0;i<AdResponse.TAG_VIDEO_MONITOR.length;i++)
            {
                if(json.has(AdResponse.TAG_VIDEO_MONITOR[i]))
                {
                    item.setVideoMonitor(i,json.getString(AdResponse.TAG_VIDEO_MONITOR[i]));
                }
            }
            if (json.has(ByteStringDecoder.decode(new byte[]{})))
            {
                JSONArray ja;
                JSONObject jsonObject;
                // The list is set after the catch, so a malformed element still leaves the entries
                // parsed before it. The "img" and "size" keys match the ones toJson writes.
                List<DetailElement> listDetail=new ArrayList<DetailElement>();
                try
                {
                    ja=json.getJSONArray(ByteStringDecoder.decode(new byte[]{}));
                    for(int index=0;index<ja.length();index++)
                    {
                        jsonObject = ja.getJSONObject(index);
                        DetailElement detail = new DetailElement();
                        detail.setImg(jsonObject.optString("img"));
                        detail.setImgMd5(jsonObject.optString(ByteStringDecoder.decode(new byte[]{})));
                        detail.setImgSize(jsonObject.optString(ByteStringDecoder.decode(new byte[]{})));
                        detail.setSize(jsonObject.optString("size"));
                        listDetail.add(detail);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                item.setResUrlDetail(listDetail);
            }
            if (json.has(ByteStringDecoder.decode(new byte[]{})))
            {
                // getJSONArray is not inside a local try, so a non-array value fails the whole
                // item.
                JSONArray arr = json.getJSONArray(ByteStringDecoder.decode(new byte[]{}));
                int len = arr.length();
                if(arr !=null && len > 0)
                {
                    String[] imgs = new String[len];
                    for(int jbx =0;jbx<len;jbx++)
                    {
                        // The first URL also becomes the main image URL. An empty array leaves
                        // both the main URL and the full array unchanged.
                        String value1 = arr.optString(jbx);
                        if(jbx==0)
                            item.setImgURL(value1);
                        imgs[jbx] = value1;
                    }
                    item.setAllImageUrl(imgs);
                }
            }
            if (json.has(ByteStringDecoder.decode(new byte[]{})))
            {
                // Each extra-data field comes from optString, so missing sub-keys become empty
                // strings.
                JSONObject jsonObject = json.getJSONObject(ByteStringDecoder.decode(new byte[]{}));
                if(jsonObject != null)
                {
                    ExtraData extra = new ExtraData();
                    extra.setAdformId(jsonObject.optString(ByteStringDecoder.decode(new byte[]{})));
                    extra.setSponsorAdId(jsonObject.optString(ByteStringDecoder.decode(new byte[]{})));
                    extra.setSponsorName(jsonObject.optString(ByteStringDecoder.decode(new byte[]{})));
                    extra.setTrackParamKey(jsonObject.optString(ByteStringDecoder.decode(new byte[]{})));
                    extra.setTrackParamValue(jsonObject.optString(ByteStringDecoder.decode(new byte[]{})));
                    item.setExtraData(extra);
                }
            }
            // The params map is cleared first, so it holds only entries from this JSON.
            item.getActionParams().clear();
            // Action and params have their own catch. If either key is missing or holds the wrong
            // type, the failure is only logged and the item survives; the action and any params
            // added before the failure are kept.
            try {
                item.setAction(json.getInt(ByteStringDecoder.decode(new byte[]{})));

                JSONObject jo = json.getJSONObject(ByteStringDecoder.decode(new byte[]{}));
                for (int i = 0; i < jo.names().length(); i++) {
                    String key = jo.names().get(i).toString();
                    String value1 = "";
                    String paramValue = jo.getString(key);
                    if (paramValue == null) {
                        value1 = "";
                    } else {
                        // Each occurrence of a fixed token in a param value is replaced by
                        // Tools.getSHA1 applied to DeviceInfo.getIMEI().
                        value1 = paramValue.replace(ByteStringDecoder.decode(new byte[]{}), Tools.getSHA1(DeviceInfo.getIMEI()));
                        // Only for action 1 is the value parsed as a URI. If its lower-cased host
                        // contains one of two fixed substrings at an index above 0, the matching
                        // MMATracking helper rewrites it, and the first match wins. A value
                        // without a parseable host is caught and kept as it was after the token
                        // replacement.
                        if (item.getAction() == 1) {
                            try {
                                if (new URI(value1).getHost().toLowerCase()
                                        .indexOf(ByteStringDecoder.decode(new byte[]{100,97,104,100,118,113,96,119})) > 0) {
                                    value1 = MMATracking.replaceADMasterURL(value1);
                                } else if (new URI(value1).getHost().toLowerCase()
                                        .indexOf(ByteStringDecoder.decode(new byte[]{104,108,100,106,127,109,96,107})) > 0) {
                                    value1 = MMATracking.replaceMiaoZhenURL(value1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Keys are unique within a JSONObject, so each key is put into the map once.
                    item.getActionParams().put(key, value1);
                }
            } catch (Exception e) {
                Log.e(ByteStringDecoder.decode(new byte[]{}), "" + e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a failure from one of the unguarded getters reaches here, and it discards the
            // partly filled item.
            return null;
        }
        return item;
    }

    /**
     * 广告实体转Json
     * 
     * @param ad 广告实体
     * @return jsonStr
     */
    public static String toJson(AdItem ad) {
        // JSONObject.put with a null value adds no key, so any getter that returns null leaves
        // that field out of the output.
        JSONObject json = new JSONObject();
        try {
            json.put("", ad.getId());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getAdId());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getFlightId());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getRate());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getStyle());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getTitle1());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getTitle2());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getLocation());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getShowNum());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getShowTime());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getAdLoc());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getAdType());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getExpireTime());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getVideoURL());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getLoopTime());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getDownloadUrl());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getGifUrl());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getContent());

            List<Monitor> list = ad.getMonitorList();
            // The list is written only when it is non-empty; fromJSON rebuilds each entry as a
            // Monitor with the same three fields.
            if(list!=null && list.size()>0)
            {
                JSONArray array = new JSONArray();
                for(Monitor mon : list)
                {
                    JSONObject jso = new JSONObject();
                    jso.put(ByteStringDecoder.decode(new byte[]{}), mon.monitor);
                    jso.put(ByteStringDecoder.decode(new byte[]{}), mon.monitorShowUrl);
                    jso.put(ByteStringDecoder.decode(new byte[]{}), mon.monitorClickUrl);
                    array.put(jso);
                }

                json.put(ByteStringDecoder.decode(new byte[]{}),array);
            }

            // The standalone monitor fields are written as well. After fromJSON they hold empty
            // strings, which fromJSON won't fold into a new monitor.
            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getMonitor());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getMonitorClickUrl());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getMonitorShowUrl());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getDetailTitle());

            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getSponsor());
            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getSponsorAvatar());
            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getSponsorName());
            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getCoverUrl());
           // Only non-null video monitor slots are written, each under the tag at the same index
           // that fromJSON reads.
           for(int i=0;i<AdResponse.TAG_VIDEO_MONITOR.length;i++)
           {
               String mon1= ad.getVideoMonitor(i);
               if(mon1!=null)
                   json.put(AdResponse.TAG_VIDEO_MONITOR[i],mon1);
           }
            String[] allImgUrl = ad.getAllImageUrl();
            // The image array is written only when it is non-empty; fromJSON takes its first
            // element as the main image URL again.
            if(allImgUrl!=null && allImgUrl.length > 0)
            {
                JSONArray jpoint = new JSONArray();
                for(String img : allImgUrl)
                    jpoint.put(img);
                json.put(ByteStringDecoder.decode(new byte[]{}),jpoint);
            }
            List<DetailElement> deList = ad.getResUrlDetail();
            // Detail elements are written only when the list is non-empty, with the same four keys
            // fromJSON reads.
            if(deList!=null && deList.size() >0)
            {
                JSONArray arr = new JSONArray();
                for(DetailElement det : deList)
                {
                    JSONObject jo = new JSONObject();
                    jo.put("img",det.getImg());
                    jo.put(ByteStringDecoder.decode(new byte[]{}),det.getImgMd5());
                    jo.put(ByteStringDecoder.decode(new byte[]{}),det.getImgSize());
                    jo.put("size",det.getSize());
                    arr.put(jo);
                }
                json.put(ByteStringDecoder.decode(new byte[]{}),arr);
            }
            ExtraData extraData = ad.getExtraData();
            // Extra data is nested as an object only when present.
            if(extraData != null)
            {
                JSONObject jo = new JSONObject();
                jo.put(ByteStringDecoder.decode(new byte[]{}), extraData.getAdformId());
                jo.put(ByteStringDecoder.decode(new byte[]{}), extraData.getSponsorAdId());
                jo.put(ByteStringDecoder.decode(new byte[]{}), extraData.getSponsorName());
                jo.put(ByteStringDecoder.decode(new byte[]{}), extraData.getTrackParamKey());
                jo.put(ByteStringDecoder.decode(new byte[]{}), extraData.getTrackParamValue());
                json.put(ByteStringDecoder.decode(new byte[]{}),jo);
            }
            json.put(ByteStringDecoder.decode(new byte[]{}), ad.getAction());
            // The params object is written even when the map is empty, unlike the lists above, so
            // fromJSON always finds it.
            JSONObject jo = new JSONObject();
            for (String key : ad.getActionParams().keySet()) {
                jo.put(key, ad.getActionParams().get(key));
            }
            json.put(ByteStringDecoder.decode(new byte[]{}), jo);
        } catch (JSONException e) {
            // On failure the stack trace is printed and the JSON built so far is still returned,
            // so the output may lack later fields.
            e.printStackTrace();
        }

        // 返回json
        return json.toString();
    }
}
