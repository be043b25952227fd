package app.core;

/** An analytics event sent to the server: plain, formatted or titled. Its address is a hidden string; its arguments go as a JSON body. */
public class AnalyticsTask extends BaseRequest {

    public static AnalyticsTask createBasic(String event) {
        AnalyticsTask request = new AnalyticsTask(411);
        request.args.put("event", event);
        return request;
    }

    public static AnalyticsTask createFormatted(String event, String format) {
        AnalyticsTask request = new AnalyticsTask(411);
        request.args.put("event", event);
        request.args.put("format", format);
        return request;
    }

    public static AnalyticsTask createTitled(String title) {
        AnalyticsTask request = new AnalyticsTask(411);
        request.args.put("title", title);
        return request;
    }

    protected AnalyticsTask(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
