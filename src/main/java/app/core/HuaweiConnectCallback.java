/*
 * Connection callback that only logs the result code, appended to the prefix given at
 * construction, as HmsAgentLog debug output.
 */
package app.core;

import com.huawei.android.hms.agent.common.IClientConnectCallback;
import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiConnectCallback implements IClientConnectCallback {

    private String prefix;

    public HuaweiConnectCallback(String prefix){
        this.prefix = prefix;
    }

	@Override
	public void onConnect(int rst, HuaweiApiClient client) {
		HmsAgentLog.debug(this.prefix + rst);
	}

}
