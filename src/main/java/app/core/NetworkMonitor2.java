/*
 * Collects channel statistics for the whole process and packs them into size-limited upload
 * packets. Points go into the shared StatsStore through addStatsPoint. enableDot opens a time
 * window, and pollUploadPacket yields a packet only while that window is open and the store holds
 * entries. init must run first, because newStatsPoint, pollUploadPacket and buildStatsPacket read
 * connection.pkgName. The synchronized methods and getConnection all lock the one instance.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class NetworkMonitor2 {
    private Connection connection;

    private boolean enabled = false;
    /**
     * The window start is in epoch milliseconds and its length in milliseconds; enabled stays true
     * until expireIfTimedOut sees the window pass.
     */
    private long enableStartTime;
    private int enableDuration;
    private StatsStore statsStore = StatsStore.getInstance();
    private String pkgName;
    /**
     * The singleton is created on first use of the holder class.
     */
    private static class InstanceHolder {
        static final NetworkMonitor2 INSTANCE = new NetworkMonitor2();
    }
    private StatsPoint toStatsPoint(StatsStore.Entry entry) {
        // Type 0 entries carry a ready StatsPoint; any other value yields null, and the loop skips
        // it. Other types become a counter point whose value is the type number itself.
        if (entry.type == 0) {
            if (entry.value instanceof StatsPoint) {
                return (StatsPoint) entry.value;
            }
            return null;
        }
        StatsPoint statsPoint = newStatsPoint();
        statsPoint.setCode(StatsKey.CHANNEL_STATS_COUNTER.getCode());
        statsPoint.setValue(entry.type);
        statsPoint.setExtra(entry.extra);
        return statsPoint;
    }
    public static NetworkMonitor2 getInstance() {
        return InstanceHolder.INSTANCE;
    }
    public static Connection getConnection() {

        synchronized (getInstance()){
            Connection connection = getInstance().connection;
            return connection;
        }
    }
    boolean shouldUpload() {
        expireIfTimedOut();
        return enabled && statsStore.count() > 0;
    }

    private void expireIfTimedOut() {
        if (!this.enabled) {
            return;
        }
        long t = System.currentTimeMillis();
        // For example, a 60000 ms window started at T is closed by the first check after T+60000.
        if (t - enableStartTime > enableDuration) {
            this.enabled = false;
            this.enableStartTime = 0L;
        }
    }

    private UploadPacket buildStatsPacket(int length) {
        StatsPoint statsPoint;
        List<StatsPoint> points = new ArrayList<>();
        UploadPacket uploadPacket = new UploadPacket(pkgName, points);
        // The device id is added only when not on Wi-Fi.
        boolean wifi = NetUtils.isWifi(connection.pkgName);
        if (!wifi) {
            uploadPacket.add(DeviceIds.getDeviceId(connection.pkgName));
        }
        ByteBufferStream stream = new ByteBufferStream(length);
        Blob blob = new BlobHelper.Builder().build(stream);
        try {
            // A failed header write is ignored, and the packet is still built.
            uploadPacket.write(blob);
        } catch (PacketException e) {
        }
        LinkedList<StatsStore.Entry> entries = statsStore.getEntries();
        // Either caught exception ends the loop early, and what was collected so far is returned.
        try {
            // newest entries first, until the serialized size exceeds the limit
            while (entries.size() > 0) {
                statsPoint = toStatsPoint(entries.getLast());
                if (statsPoint != null) {
                    // The point is serialized before the size check. The point that pushes the
                    // stream past length is therefore neither added nor removed from the list.
                    statsPoint.write(blob);
                }
                if (stream.size() > length) {
                    break;
                }
                if (statsPoint != null) {
                    points.add(statsPoint);
                }
                // Entries that give no usable point are still removed from the list.
                entries.removeLast();
            }
        } catch (NoSuchElementException e) {
        } catch (PacketException e2) {
        }
        return uploadPacket;
    }

    synchronized UploadPacket pollUploadPacket() {
        // The byte budget is 375 on other networks and doubles to 750 on Wi-Fi.
        int length = 375;
        if (shouldUpload()) {
            boolean isWifi = NetUtils.isWifi(connection.pkgName);
            if (isWifi) {
                length = 750;
            }
            return buildStatsPacket(length);
        }
        return null;
    }

    synchronized StatsPoint newStatsPoint() {
        StatsPoint sp = new StatsPoint();
        sp.setNetworkName(NetUtils.getNetworkName(connection.pkgName));
        sp.type = 0;
        sp.kind = 1;
        // The timestamp is seconds since the epoch, narrowed to int.
        sp.setTimestamp((int) (System.currentTimeMillis() / 1000L));
        return sp;
    }

    public void enableDot(int duration) {
        // Zero or negative durations are ignored; they never disable the window.
        if (duration > 0) {
            // Converts seconds to milliseconds, capped at 604800000 ms (7 days). The long multiply
            // keeps a value such as 3000000 s from overflowing int before the cap applies.
            duration = (int) Math.min(duration * 1000L, 604800000L);
            // Calling again with the same duration while enabled keeps the original start time, so
            // the window is not extended.
            if (enableDuration != duration || !this.enabled) {
                this.enabled = true;
                this.enableStartTime = System.currentTimeMillis();
                this.enableDuration = duration;
                Logger.log("enable dot duration = " + duration + " start = " + enableStartTime);
            }
        }
    }

    synchronized void addStatsPoint(StatsPoint point) {
        statsStore.add(point);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void init(XMPushService pushService) {
        connection = new Connection(pushService);
        pkgName = "";
        ConfigManager.getInstance().register(new StatsConfigListener(this));
    }


}
