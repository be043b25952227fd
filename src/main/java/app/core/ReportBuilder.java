package app.core;

/** A report of three texts sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ReportBuilder extends BaseRequest {

    public static ReportBuilder create(String first, String second, String third) {
        ReportBuilder request = new ReportBuilder(410);
        request.args.put("first", first);
        request.args.put("second", second);
        request.args.put("third", third);
        return request;
    }

    protected ReportBuilder(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
