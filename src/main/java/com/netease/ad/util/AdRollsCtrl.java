package com.netease.ad.util;

import app.core.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ad.AdManager;
import com.netease.ad.document.AdConfig;
import com.netease.ad.tool.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Do these control: <p/>
 * 1. All ads rolls should be random before they are displayed.<p/>
 * 2. Filter the same ads while rotation requesting.<p/>
 * 3. Do load balance between all ads, calculate by their loop-time.    <p/>
 * <p/>
 * 该类处理一些广告的轮播控制<p/>
 * 1. 不能每次都按数据中的顺序展示，否则将导致每次的数据相同，而不是随机的<p/>
 * 2. 多次轮播的情况下，应该过滤展示过的数据<p/>
 * 3. 负载均衡处理<p/>
 */
public class AdRollsCtrl {

    protected static List<RollsItem> lItem = new ArrayList<RollsItem>();

    public static RollsItem getRolls(String category, String location) {
        synchronized (lItem) {
            for (RollsItem item : lItem) {
                if (item.equal(category, location)) {
                    return item;
                }
            }
            RollsItem res = new RollsItem(category, location);
            lItem.add(res);
            return res;
        }
    }

    public static void remove(RollsItem item) {
        item.clear();
        lItem.remove(item);
    }

    public static void clear() {
        synchronized (lItem) {
            for (RollsItem item : lItem) {
                item.clear();
            }
            lItem.clear();
        }
    }

    /**
     * 清除缓存数据,包括轮回控制(RollsItem)信息
     */
    public static void clearCache() {
        SharedPreferences pref = AdManager.getInstance().getContent().getSharedPreferences(StringDecoder.decode(new byte[]{}) + Tools.getMD5(AdConfig.getAppID()), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
