/*
 * Keeps an ad rotation for one category and location. init splits a batch into direct-rotation
 * items (positive loop time) and CPM items, and builds a list of direct UIDs that starts at a
 * random item. getLoopItem walks that list by loop_index, falls back to a weighted random CPM pick
 * once the list is used up, and restarts after rolls_cnt calls. The list, the index and the batch
 * hash are stored in preferences and restored by load() in the constructor.
 */
package com.netease.ad.util;

import app.core.StringDecoder;

import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdItem;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 轮播控制,在广告源轮播的空位或者占用率较大
 *
 * 注意：没有和页面绑定关系
 * 思考轮播负载均衡算法.目前仅支持直接轮播优先,其次是正常cpm展现的广告类型
 */
public class RollsItem {
    /**
     * These keys are reassigned in the constructor, which must happen before load() reads them.
     */
    private String ROLL_KEY = StringDecoder.decode(new byte[]{});
    private String LOOP_KEY = StringDecoder.decode(new byte[]{});
    private String HASH_KEY = StringDecoder.decode(new byte[]{});

    private List<AdItem> loopCache = new ArrayList<AdItem>();  // 直接轮播缓存
    private List<AdItem> cpmCache = new ArrayList<AdItem>();  // cpm缓存
    private List<String> rollList = new ArrayList<String>();    // 轮播数据

    private Random rand = new Random();
    private String save_key = "";

    private String category;
    private String location;

    /**
     * Number of calls in one cycle; getLoopItem resets loop_index when it reaches this.
     */
    protected int rolls_cnt = 0;     // 轮播计数
    private String AdHash = "";
    private int loop_index = 0;           // 去rollList中取数据的下标

    /**
     * CPM picks are weighted against 100 minus this sum.
     */
    protected int loop_ration_sum = 0;  // 直接轮播中总的比例
    protected int loop_cnt = 0;    // 直接轮播广告的轮播次数总和

    public RollsItem(String category,String location){
        this.category = category;
        this.location = location;

        // save_key is the same for every slot of one app, while the three entry keys differ per
        // category and location.
        String md5 = Tools.getMD5(category+location);
        save_key = StringDecoder.decode(new byte[]{}) + Tools.getMD5(AdConfig.getAppID());
        ROLL_KEY = StringDecoder.decode(new byte[]{}) + md5;
        LOOP_KEY = StringDecoder.decode(new byte[]{}) + md5;
        HASH_KEY = StringDecoder.decode(new byte[]{}) + md5;

        // 尝试加载数据
        load();
    }

    public boolean equal(String cat,String loc){
        return category.equals(cat) && location.equals(loc);
    }

    /**
     * 初始化轮播列表
     * @param lData 从调用处传递过来的原始数据
     * @param hash  获得者一批数据的唯一标识
     * @param rcnt  总轮播数
     */
    public void init(List<AdItem> lData,String hash,int rcnt){
        // Empty data or a non-positive count leaves all state as it was.
        if(lData.size() == 0 || rcnt <= 0){
            AppLog.i(StringDecoder.decode(new byte[]{}) + rcnt + StringDecoder.decode(new byte[]{}) + lData.size());
            return;
        }

        AppLog.i(StringDecoder.decode(new byte[]{}) + hash + StringDecoder.decode(new byte[]{}) + rcnt);
        rolls_cnt = rcnt;
        boolean bNew = false;
        // 确保是新的一投数据
        if(!AdHash.equals(hash)){
            AppLog.i(StringDecoder.decode(new byte[]{}));

            // A different hash means a new batch, so the caches, list, index and counters all
            // restart.
            AdHash = hash;
            loopCache.clear();
            cpmCache.clear();
            rollList.clear();
            loop_index = 0;
            loop_ration_sum = 0;
            loop_cnt = 0;
            bNew = true;
        }

        // 确保只初始化一次.直接轮播缓存和cpm缓存
        if(loopCache.size() == 0){
            AppLog.i(StringDecoder.decode(new byte[]{}));

            cpmCache.clear();
            loop_ration_sum = 0;
            loop_cnt = 0;
            // Loop time of zero or less goes to CPM; other items become direct items and add their
            // rate and loop time to the totals.
            for(AdItem item : lData){
                if(item.getLoopTime() <= 0){
                    cpmCache.add(item);
                } else {
                    loopCache.add(item);
                    loop_ration_sum += item.getRate();
                    loop_cnt += item.getLoopTime();
                }
            }
        }

        // 只初始化一次,除非一投数据只有cpm轮播,不然不应该出现新的一投数据而缓存数据尚未重置
        if(bNew || rollList.size() == 0){
            // 初始化直接轮播广告的顺序
            initLoopItem();

            // 先简单保存
            saveRolls();
            // With the same hash and a list restored by load(), no rebuild happens, so the saved
            // position is kept.
            saveLoopIndex();
        }
    }

    public AdItem getLoopItem(){
        int rlSize = rollList.size();
        AppLog.i(StringDecoder.decode(new byte[]{}) + loop_index + StringDecoder.decode(new byte[]{}) + rlSize + StringDecoder.decode(new byte[]{}) + rolls_cnt);
        // With rolls_cnt 5 and three UIDs, indexes 0–2 return direct items and indexes 3–4 go to
        // CPM. The next call sees 5, resets to 0 and starts over.
        if(loop_index == rolls_cnt){    // 轮播完成,重置计数。下次重新取直接轮播的广告顺序
            AppLog.i(StringDecoder.decode(new byte[]{}));
            doLoopIndex(0);
        }

        if(loop_index >= rlSize){   // 轮播的广告全部挂掉,需要处理cpm广告了
            AppLog.i(StringDecoder.decode(new byte[]{}) + loop_index + StringDecoder.decode(new byte[]{}) + loop_ration_sum);
            doLoopIndex(1);
            // The index still advances so the cycle reaches rolls_cnt.
            return getRandItem(cpmCache, 100 - loop_ration_sum);
        }

        // 从轮播列表中取数据
        String uid = rollList.get(loop_index);
        AdItem item = getItemByUID(uid);
        // The index advances before the checks, so a style 14 item or an unknown UID still uses up
        // its slot and returns null.
        doLoopIndex(1);
        // 检查取到的数据
        if(item != null){
            int style = item.getStyle();
            if(style == 14) {
                AppLog.w(StringDecoder.decode(new byte[]{}) + item.getMainTitle());
                return null;
            }

            AppLog.i(StringDecoder.decode(new byte[]{}) + item.getMainTitle() + StringDecoder.decode(new byte[]{}) + item.getLoopTime());
            return item;
        }

        AppLog.w(StringDecoder.decode(new byte[]{}) + uid + StringDecoder.decode(new byte[]{}));
        return null;
    }

    /**
     * 直接轮播控制和数据缓冲.
     * 将直接轮播的广告按剩余轮播次数(lp_back)分配
     */
    protected void initLoopItem(){
        int lpSize = loopCache.size();
        if(lpSize <= 0){
            return;
        }

        rollList.clear();
        AppLog.i(StringDecoder.decode(new byte[]{}) + rolls_cnt);
        // 随机找出第一个要滚动的直接轮播广告
        int lpIndex = rand.nextInt(lpSize);
        for(int i=0;i<loop_cnt;){
            AdItem item = loopCache.get(lpIndex);
            if(item.lp_back > 0){
                rollList.add(item.toUID());
                --item.lp_back;
                ++i;
            }

            // 轮播到了列表尽头,重新开始
            ++lpIndex;
            lpIndex %= lpSize;
        }
    }

    protected AdItem getRandItem(List<AdItem> lData,int rateMax){
        int listSize = lData.size();
        // A draw in 0–99 is reduced by each item's weight in list order. The first item that
        // brings it to zero or below wins; if the list runs out first, null is returned.
        int tempRand = rand.nextInt(100);

        for(int i=0; i<listSize; ++i){
            AdItem item = lData.get(i);
            tempRand -= (item.getRate() / rateMax) * 100.0F;
            if(tempRand <= 0){
                AppLog.i(StringDecoder.decode(new byte[]{}) + item.getMainTitle() + StringDecoder.decode(new byte[]{}) + item.getRate());
                return item;
            }
        }

        AppLog.i(StringDecoder.decode(new byte[]{}));
        return null;
    }

    protected AdItem getItemByUID(String uid){
        // Only direct items are searched, so UIDs from a restored list resolve only after init has
        // refilled loopCache.
        for(AdItem item : loopCache){
            if(item.equal(uid)){
                return item;
            }
        }
        return null;
    }

    protected void saveRolls(){
        // UIDs are joined with single spaces, which load() splits on. The hash is stored with them
        // so init can tell whether a saved list belongs to the incoming batch.
        StringBuffer sb = new StringBuffer();
        for(String item : rollList){
            sb.append(item);
            sb.append(" ");
        }
        Tools.setPreference(save_key, ROLL_KEY, sb.toString().trim());
        Tools.setPreference(save_key, HASH_KEY, AdHash);
    }

    protected void doLoopIndex(int index){
        // 0 resets and 1 advances; every call saves the index, so any other value just re-saves
        // it.
        if(index == 0){
            loop_index = 0;
        } else if(index == 1){
            ++loop_index;
        }
        saveLoopIndex();
    }

    protected void saveLoopIndex(){
        Tools.setPreference(save_key, LOOP_KEY, loop_index);
    }

    /**
     * 加载本地缓存的RollsItem数据
     */
    protected void load(){
        try{
            // Missing or empty values keep the defaults; a parse failure is logged and stops
            // loading at that point.
            String lpData = Tools.getPreference(save_key, ROLL_KEY);
            if(!Tools.isEmpty(lpData)){
                AppLog.i(StringDecoder.decode(new byte[]{}) + category + "] [" + location + "] = " + lpData);
                String[] arr = lpData.split(" ");
                for (String aArr : arr) {
                    rollList.add(aArr);
                }
            }

            String lpIndex = Tools.getPreference(save_key, LOOP_KEY);
            if(!Tools.isEmpty(lpIndex)){
                loop_index = Integer.parseInt(lpIndex);
            }

            AdHash = Tools.getPreference(save_key, HASH_KEY);
            AppLog.i(StringDecoder.decode(new byte[]{}) + AdHash + StringDecoder.decode(new byte[]{}) + loop_index);
        } catch (Exception e) {
            AppLog.e(StringDecoder.decode(new byte[]{}), e);
        }
    }

    public void clear(){
        // Saving only a non-empty list keeps an uninitialised item from overwriting stored
        // rotation data.
        if(rollList.size() > 0) {
            // 保存
            saveRolls();
            saveLoopIndex();
        }
        // Counters and the index stay as they are, but the caches are empty until init runs again.
        loopCache.clear();
        rollList.clear();
        cpmCache.clear();
    }
}
