package app.core;

/** An analytics event sent to the server: plain, formatted or titled. Its address is a hidden string; its arguments go as a JSON body. */
public class AnalyticsTask extends BaseRequest.JsonPostRequest {

    public static AnalyticsTask createBasic(String event) {
        return withArgs(new AnalyticsTask(411), "event", event);
    }

    public static AnalyticsTask createFormatted(String event, String format) {
        return withArgs(new AnalyticsTask(411), "event", event, "format", format);
    }

    public static AnalyticsTask createTitled(String title) {
        return withArgs(new AnalyticsTask(411), "title", title);
    }

    protected AnalyticsTask(int type) {
        super(type);
    }
}
