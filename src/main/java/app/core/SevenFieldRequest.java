package app.core;

/** A form of six texts and a number sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class SevenFieldRequest extends BaseRequest.JsonPostRequest {

    public SevenFieldRequest(String a, String b, String c, String d, String e, String f, int g) {
        super(375);
        args.put("a", a);
        args.put("b", b);
        args.put("c", c);
        args.put("d", d);
        args.put("e", e);
        args.put("f", f);
        args.put("g", g);
    }
}
