/*
 * Wraps two RPC service proxies, built from one factory, behind a process-wide singleton and
 * exposes them through ResourceProvider. sendReport hands a request to a ReportTask on a new
 * thread, then polls the shared static lastResult until it turns non-null or the wait budget runs
 * out. reportJson calls the other proxy directly and reads a boolean "success" field from its JSON
 * reply.
 */
package app.core;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.a.a_2;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportClient2 implements ResourceProvider {
    private static ReportClient2 instance;

    private ReportClient2(Context ctx, String appKey) {
        aa rpcOption = new aa();
        rpcOption.a(appKey);
        rpcFactory = new h(ctx);
        // Both proxies come from the same factory and the same option object, on which a(appKey)
        // has already been called.
        reportService = rpcFactory.a(a_2.class, rpcOption);
        generalReportService = rpcFactory
                .a(com.alipay.tscenter.biz.rpc.report.general.a_2.class, rpcOption);
    }


    static volatile DataReportResult lastResult;
    private w rpcFactory = null;
    private a_2 reportService = null;
    com.alipay.tscenter.biz.rpc.report.general.a_2 generalReportService = null;

    /**
     * Only the first call builds the instance; later calls return it and ignore their ctx and
     * appKey.
     */
    public static synchronized ReportClient2 getInstance(Context ctx, String appKey) {
        if (instance == null) {
            instance = new ReportClient2(ctx, appKey);
        }
        return instance;
    }

    @Override
    public synchronized DataReportResult sendReport(DataReportRequest request) throws InterruptedException {
        if (request == null)
            return null;
        if (generalReportService != null) {
            lastResult = null;
            new Thread(new ReportTask(this, request)).start();
            int waitInterval = 50;
            // 60 * 100 * 50 gives 300000 ms, and since the loop also runs at zero, that is up to
            // 6001 sleeps of 50 ms.
            int waitTime = 60 * 100 * waitInterval;
            // 最多等待5分钟
            while ((lastResult == null) && (waitTime >= 0)) {
                Thread.sleep(waitInterval);
                waitTime -= waitInterval;
            }
        }
        return lastResult;
    }

    @Override
    public boolean reportJson(String serviceName) throws JSONException {
        boolean success = false;
        if (StringUtils.isEmpty(serviceName)) {
            return success;
        }
        if (reportService != null) {
            String result = null;
            try {
                StringUtils.setParam(serviceName);
                result = reportService.a();
            } catch (Throwable t) {
                // a failed call leaves the result empty
            }
            if (!StringUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                // A missing key makes JSONObject.get throw JSONException, and a non-boolean value
                // fails the cast.
                success = (Boolean) json.get("success");
            }
        }
        return success;
    }


}
