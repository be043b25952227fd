/*
 * Builds a text summary of the current Wi-Fi environment for an AbstractInfo subtype that reports
 * the WIFI connection type. getScanSummary uses WifiManager to add the connected network's SSID
 * and hashed BSSID, when Wi-Fi is enabled, followed by up to ten scan results in the order given
 * by ScanResultComparator. BSSIDs are always passed through Md5Util.md5 before they are added.
 */
package app.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiScanInfo extends AbstractInfo {

    /**
     * The comparator is given this instance and decides which ten scan results are kept after
     * sorting.
     */
    private Comparator<ScanResult> comparator = new ScanResultComparator(this);

    public WifiScanInfo(Context context, int action) {
        super(context, action);
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public ConnectionType getNetworkType() {
        return ConnectionType.WIFI;
    }

    @Override
    public String getScanSummary() {
        StringBuilder builder = new StringBuilder();
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connInfo = null;
            // Connection info is read only while Wi-Fi is enabled. Scan results are read in either
            // case.
            if (manager.isWifiEnabled()) {
                connInfo = manager.getConnectionInfo();
                if (connInfo != null) {
                    builder.append(connInfo.getSSID());
                    builder.append(',');
                    builder.append(Md5Util.md5(connInfo.getBSSID()));
                    // The '|' ends the connected-network part, for example "home,h0|". Without a
                    // connection the string starts directly with scan entries.
                    builder.append('|');
                }
            }
            List<ScanResult> scanResults = manager.getScanResults();
            if (!CollectionUtils.isEmpty(scanResults)) {
                // Sorts the list returned by getScanResults in place, before the first ten entries
                // are taken.
                Collections.sort(scanResults, comparator);
                // Example: with 15 results, len is 10 and only the first ten after sorting appear.
                for (int i = 0, len = Math.min(10, scanResults.size()); i < len; i++) {
                    ScanResult sr = scanResults.get(i);
                    // The separator comes before every entry after the first, even a null one,
                    // which leaves an empty segment, for example "a,h1,-40;;c,h3,-70".
                    if (i > 0) {
                        builder.append(';');
                    }
                    if (sr != null) {
                        builder.append(sr.SSID);
                        builder.append(',');
                        builder.append(Md5Util.md5(sr.BSSID));
                        builder.append(',');
                        builder.append(sr.level);
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }

        // Because any Throwable is caught, the result is whatever was built before the failure,
        // such as just the connected part, or an empty string if nothing was appended.
        return builder.toString();
    }

}
