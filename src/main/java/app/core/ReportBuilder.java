package app.core;

/** A report of three texts sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ReportBuilder extends BaseRequest.JsonPostRequest {

    public static ReportBuilder create(String first, String second, String third) {
        return withArgs(new ReportBuilder(410), "first", first, "second", second, "third", third);
    }

    protected ReportBuilder(int type) {
        super(type);
    }
}
