/*
 * Scans ConnectivityManager.getAllNetworkInfo in array order and returns the first entry that is
 * available and connected or connecting.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {
    /** 获取第一个可用且已连接或正在连接的网络信息 */
    @Nullable2
    public static NetworkInfo getActiveNetworkInfo(@Nullable2 Context context) {
        // A null context, a null service, a null array, or no matching entry all return null. Null
        // array entries are skipped.
        if(context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{
        }));
        if(cm == null) return null;
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if(infos == null) return null;

        for (int i = 0; i < infos.length; ++i) {
            NetworkInfo info = infos[i];
            if (info != null) {
                if (info.isAvailable() &&
                        info.isConnectedOrConnecting())
                    return info;
            }
        }


        return null;
    }


}
