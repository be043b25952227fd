package app.core;

public interface ResponseHandler {

    String getKey();

    void handle(EventRequest request, EventChannel channel, HandlerContext context);

}
