package app.core;

/** A check of a name. Its address and argument names are hidden strings. */
public class NameRequest extends BaseRequest {

    public NameRequest(String name) {
        super(372);
        args.put("name", name);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
