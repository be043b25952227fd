/*
 * Caches whether the current account is a VIP, reading the account store only when a refresh has
 * been flagged. register subscribes to the event bus and starts a VIP request, keeping its task
 * id. A success event of type 464 with that id marks the cache stale and unsubscribes, while a
 * matching error event only unsubscribes. isVip then rereads the stored account once per stale
 * flag, and clears an expired stored time.
 */
package com.netease.cartoonreader.data;

import com.common.event.BusEvent;
import com.common.event.ErrorEvent;
import com.common.event.EventCenter;
import app.core.AppContext;
import com.netease.cartoonreader.database.AccountDao;
import com.netease.cartoonreader.model.AccountState;
import com.netease.cartoonreader.model.TaskManager;

public class MembershipManager {

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;

    private static MembershipManager instance = null;

    public static MembershipManager getInstance() {
        if (instance == null) {
            instance = new MembershipManager();
        }
        return instance;
    }

    public void register() {
        EventCenter.register(this);
        // The returned task id is kept so that bus events from other requests of the same type are
        // ignored.
        sessionId = TaskManager.getInstance().requestUserVip();
    }

    public void saveVipToken(String expiry) {
        AccountDao.updateVipTime(AppContext.getContext(), AccountDao.getCurrentAccountId(), expiry);
    }

    public void setNeedsRefresh(boolean refresh) {
        needsRefresh = refresh;
    }

    public boolean isVip() {
        // The store is read only when the flag is set, and the flag is reset at once, so later
        // calls return the cached vipActive until the flag is set again.
        if (needsRefresh) {
            needsRefresh = false;
            AccountState data = AccountDao.getCurrentAccount();
            if (data != null && data.isVip()) {
                // 还没到期可以认为是VIP
                if (data.getVipExpireTime() >= System.currentTimeMillis()) {
                    vipActive = true;
                }
                // 时间到期了，需要清空cache中的时间
                else {
                    // Writes an empty expiry for the current account, so the stored account no
                    // longer holds the old time.
                    saveVipToken("");
                    vipActive = false;
                }
            } else {
                vipActive = false;
            }
        }

        return vipActive;
    }

    public void onEventMainThread(BusEvent event) {
        if (event.type == 464) {
            if (sessionId == event.tid) {
                // 服务器返回了vip信息，下次查询时重新检查
                needsRefresh = true;
                EventCenter.unregister(this);
            }
        }
    }

    public void onEventMainThread(ErrorEvent event) {
        if (event.type == 464) {
            if (sessionId == event.tid) {
                EventCenter.unregister(this);
            }
        }
    }

    private boolean vipActive;
    /**
     * Stays -1 until register stores a real task id.
     */
    private int sessionId = -1;
    /**
     * Starts true so the first isVip call reads the account store.
     */
    private boolean needsRefresh = true;

    private MembershipManager() {
    }
}
